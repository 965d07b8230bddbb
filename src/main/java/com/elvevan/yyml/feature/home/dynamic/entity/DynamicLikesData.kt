/*
 * Holds one like record, with the liking user's id, nickname, avatar and gender.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class DynamicLikesData(
    val avatar: String,
    val bbs_id: Int,
    val createtime: Int,
    val gender: Int,
    val id: Int,
    val nickname: String,
    val status: Int,
    val user_id: Int
)

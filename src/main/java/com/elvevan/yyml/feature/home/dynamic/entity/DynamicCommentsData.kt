/*
 * Holds one comment with its author's nickname, avatar, gender and location fields.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

/**
 * Because deletetime is typed Any, it accepts a value of any type; latitude and longitude are
 * strings.
 */
data class DynamicCommentsData(
    val address: String,
    val avatar: String,
    val bbs_id: Int,
    val comment_level: Int,
    val content: String,
    val createtime: Int,
    val deletetime: Any,
    val gender: Int,
    val id: Int,
    val latitude: String,
    val longitude: String,
    val nickname: String,
    val parend_id: Int,
    val state: Int,
    val status: Int,
    val user_id: Int,
    val verifyswitch: Int
)

/*
 * Holds one user entry whose fields are fixed, except status, a var that can be reassigned.
 */
package com.elvevan.yyml.feature.home.me.entity

data class AttentionData(
    val avatar: String,
    val city: String,
    val createtime: Int,
    val follow_id: Int,
    val gender: Int,
    val id: Int,
    val nickname: String,
    var status: Int,
    val user_id: Int
)

/*
 * One user row holding an avatar, a nickname, an integer gender and a total stored as a String.
 */
package com.elvevan.yyml.feature.home.index.entity

data class PopularListData(
    val avatar: String,
    val gender: Int,
    val nickname: String,
    val total: String,
    val user_id: Int
)

/*
 * Holds one record that links user_id to relation_user_id, with a nickname, avatar and gender for
 * each side, plus relation_name and company_value.
 */
package com.elvevan.yyml.feature.home.index.entity

data class CPListData(
    val avatar: String,
    val company_value: String,
    val gender: Int,
    val nickname: String,
    val relation_user_id: Int,
    val ru_avatar: String,
    val ru_gender: Int,
    val ru_nickname: String,
    val user_id: Int,
    val relation_name:String
)

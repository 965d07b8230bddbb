/*
 * Immutable holder for invite figures; invite_scorenum is a String while member_num is an Int.
 */
package com.elvevan.yyml.feature.home.me.entity

data class MyIninviteEntity(
    val invite_scorenum: String,
    val invite_url: String,
    val member_num: Int,
    val rule: String
)

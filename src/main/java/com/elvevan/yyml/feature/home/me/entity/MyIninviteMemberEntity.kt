/*
 * One page of MyIninviteMemberData items plus paging counts; per_page is kept as a String, unlike
 * the other counts.
 */
package com.elvevan.yyml.feature.home.me.entity

data class MyIninviteMemberEntity(
    val current_page: Int,
    val data: List<MyIninviteMemberData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

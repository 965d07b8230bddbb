/*
 * Holds a gift page; per_page is text, other paging fields Int.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class PersonalCenterGiftEntity(
    val current_page: Int,
    val data: List<PersonalCenterGiftData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

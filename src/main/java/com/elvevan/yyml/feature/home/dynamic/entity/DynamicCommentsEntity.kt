/*
 * Wraps one page of DynamicCommentsData with paging counts; per_page is a String.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class DynamicCommentsEntity(
    val current_page: Int,
    val data: List<DynamicCommentsData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

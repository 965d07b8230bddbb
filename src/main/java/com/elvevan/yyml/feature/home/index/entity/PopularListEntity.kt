/*
 * Wraps a list of PopularListData with page fields; per_page is a String while total is an Int.
 */
package com.elvevan.yyml.feature.home.index.entity

data class PopularListEntity(
    val current_page: Int,
    val data: List<PopularListData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

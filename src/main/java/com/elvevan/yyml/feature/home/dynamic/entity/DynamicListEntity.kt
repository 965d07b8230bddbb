/*
 * Wraps one page of DynamicListData entries with their page and total counts.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class DynamicListEntity(
    val current_page: Int,
    val data: List<DynamicListData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

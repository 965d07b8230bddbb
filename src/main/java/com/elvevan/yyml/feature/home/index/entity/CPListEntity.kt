/*
 * One page of CPListData records with paging counts; per_page is typed String.
 */
package com.elvevan.yyml.feature.home.index.entity

data class CPListEntity(
    val current_page: Int,
    val `data`: List<CPListData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

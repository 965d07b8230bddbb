/*
 * One page of IndexBannerData with current_page, last_page, total and a String per_page.
 */
package com.elvevan.yyml.feature.home.index.entity

data class IndexBannerEntity(
    val current_page: Int,
    val `data`: List<IndexBannerData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

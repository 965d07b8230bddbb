/*
 * Holds one page of DynamicLikesData together with its paging fields.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class DynamicLikesEntity(
    val current_page: Int,
    val `data`: List<DynamicLikesData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

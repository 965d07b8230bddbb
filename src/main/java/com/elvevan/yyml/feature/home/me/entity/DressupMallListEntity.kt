/*
 * Same page shape as AttentionEntity but with DressupMallData rows, again with per_page a String.
 */
package com.elvevan.yyml.feature.home.me.entity

data class DressupMallListEntity(
    val current_page: Int,
    val data: List<DressupMallData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

/*
 * One page of IndexRoomItem records with the same paging fields as the banner page.
 */
package com.elvevan.yyml.feature.home.index.entity

data class IndexRoomEntity(
    val current_page: Int,
    val `data`: List<IndexRoomItem>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

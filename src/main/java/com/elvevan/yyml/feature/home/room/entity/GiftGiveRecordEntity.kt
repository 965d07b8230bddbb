/*
 * Holds one page of GiftGiveRecordData records together with paging numbers.
 */
package com.elvevan.yyml.feature.home.room.entity

data class GiftGiveRecordEntity(
    val current_page: Int,
    val data: List<GiftGiveRecordData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

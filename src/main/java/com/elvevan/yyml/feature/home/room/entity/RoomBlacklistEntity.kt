/*
 * One page of RoomBlackData rows with page counters; per_page is a String, not an Int.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomBlacklistEntity(
    val current_page: Int,
    val data: List<RoomBlackData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

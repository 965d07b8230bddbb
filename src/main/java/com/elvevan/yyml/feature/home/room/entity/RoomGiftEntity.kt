/*
 * One page of RoomGiftData; data is a MutableList, so entries can change in place.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomGiftEntity(
    val current_page: Int,
    val data: MutableList<RoomGiftData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

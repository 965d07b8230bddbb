/*
 * Pairs a room_id with the is_onroom Int flag for one user.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomOnlineStatus(
    val is_onroom: Int,
    val room_id: Int
)

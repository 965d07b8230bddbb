/*
 * Holds one user's profile fields plus a nested RoomOnlineStatus carrying room_id and is_onroom.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomOnlineUser(
    val avatar: String,
    val city: String,
    val gender: Int,
    val id: Int,
    val nickname: String,
    val room_online_status: RoomOnlineStatus
)

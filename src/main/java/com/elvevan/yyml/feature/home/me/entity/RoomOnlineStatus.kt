/*
 * Carries three integer presence fields (online, on phone, in room) and a room id.
 */
package com.elvevan.yyml.feature.home.me.entity

data class RoomOnlineStatus(
    val is_online: Int,
    val is_onphone: Int,
    val is_onroom: Int,
    val room_id: Int
)

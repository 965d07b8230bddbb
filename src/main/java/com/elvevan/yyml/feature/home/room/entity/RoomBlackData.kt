/*
 * Holds one user's avatar, city, gender and nickname with room and user ids.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomBlackData(
    val avatar: String,
    val city: String,
    val gender: Int,
    val nickname: String,
    val room_id: Int,
    val user_id: Int
)

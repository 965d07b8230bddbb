package com.elvevan.yyml.feature.home.room.entity

/**
 * Posted on "XTaost_close_enter_room" to switch from the floating room to another one.
 */
data class EnterRoomEntity(
    var room_id: Int = 0,
    var room_name: String = ""
)

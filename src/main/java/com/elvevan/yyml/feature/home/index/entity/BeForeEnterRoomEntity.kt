/*
 * Holds a room password and a room user id, both plain integers.
 */
package com.elvevan.yyml.feature.home.index.entity

data class BeForeEnterRoomEntity(
    val room_password: Int,
    val room_userid: Int
)

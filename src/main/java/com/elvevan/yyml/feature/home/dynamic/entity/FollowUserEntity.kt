/*
 * Immutable value of user display fields plus a nested RoomOnlineStatus value.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class FollowUserEntity(
    val age: Int,
    val avatar: String,
    val gender: Int,
    val id: Int,
    val nickname: String,
    val room_online_status: RoomOnlineStatus
)

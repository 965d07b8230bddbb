/*
 * One member record; createtime is a Long, and room_online_status nests a RoomOnlineStatus value.
 */
package com.elvevan.yyml.feature.home.me.entity

data class MyIninviteMemberData(
    val avatar: String,
    val createtime: Long,
    val id: Int,
    val nickname: String,
    val room_online_status: RoomOnlineStatus,
    val unique_id: Int
)

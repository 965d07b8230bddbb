package com.elvevan.yyml.feature.home.dynamic.entity

/**
 *    desc   : 判断房间是否在线实体
 */
data class RoomOnlineStatus(val is_online: Int,val is_onroom: Int,  val room_id: Int)

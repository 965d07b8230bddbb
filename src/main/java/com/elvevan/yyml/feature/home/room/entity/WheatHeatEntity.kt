package com.elvevan.yyml.feature.home.room.entity

// 上麦心动值
data class WheatHeatEntity(
    // 主播id
    val anchor_id: Int,
    // 心动值
    val heart_num: Int,
    // 房间id
    val room_id: Int,
    // 麦位index
    val wheat_num: Int
)

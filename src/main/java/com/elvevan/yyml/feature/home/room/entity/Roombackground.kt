package com.elvevan.yyml.feature.home.room.entity

// 房间背景
data class Roombackground(
    // 背景图片地址
    val background_image: String,
    // 是否默认使用 0 无 1 使用
    val default_switch: Int,
    // 房间背景编号
    val id: Int,
    // 背景图名称
    val name: String,
    // 房间背景状态。 0 禁用 1启用
    val state: Int
)

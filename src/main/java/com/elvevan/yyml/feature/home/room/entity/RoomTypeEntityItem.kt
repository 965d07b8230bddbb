/*
 * Room category record; only isSelected is mutable, holding selection state and starting false.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomTypeEntityItem(
    // 创建时间
    val createtime: Int,
    // 分类ID
    val id: Int,
    // 分类名称
    val name: String,

    val state: Int,
    // 类型
    val type: Int,
    // 是否选中
    var isSelected: Boolean = false,
)

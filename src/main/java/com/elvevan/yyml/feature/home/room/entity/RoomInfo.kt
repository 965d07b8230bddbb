/*
 * Holds one room's fields as a data class: mostly Int values, with a few String fields and one
 * nested Roombackground.
 */
package com.elvevan.yyml.feature.home.room.entity

/**
 * Only room_notice is a var with a default, so callers may omit or reassign it; changing it alters
 * equals and hashCode.
 */
data class RoomInfo(
    val createtime: Int,
    val is_allow: Int,
    val is_exists: Int,
    val id: Int,
    val is_ban: Int,
    val is_guild: Int,
    val is_live: Int,
    val is_recommend: Int,
    val last_open_time: Int,
    val open_time: Int,
    val room_amount: String,
    val room_background_id: Int,
    val room_boss_wheat: Int,
    val room_heart_rate: Int,
    val room_hot: Int,
    val room_image: String,
    val room_name: String,
    var room_notice: String = "",
    val room_password: Int,
    val room_screen_information: Int,
    val room_sort: Int,
    val room_type_id: Int,
    val room_type_name: String,
    val room_unique_id: Int,
    val roombackground: Roombackground,
    val state: Int,
    val user_id: Int
)

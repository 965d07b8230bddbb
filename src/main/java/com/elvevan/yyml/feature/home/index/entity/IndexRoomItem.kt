/*
 * Immutable data class describing one room entry: integer ids, flags and timestamps, with text and
 * image fields kept as Strings (room_amount included).
 */
package com.elvevan.yyml.feature.home.index.entity

/**
 * Being a data class, it gets value-based equals, hashCode, toString and copy; no property is
 * nullable, so every value must be supplied at construction.
 */
data class IndexRoomItem(
    val background_id: Int,
    val background_image: String,
    val background_name: String,
    val createtime: Int,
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
    val room_notice: String,
    val room_password: Int,
    val room_screen_information: Int,
    val room_sort: Int,
    val room_type_id: Int,
    val room_type_name: String,
    val room_unique_id: Int,
    val state: Int,
    val type_ico: String,
    val user_id: Int
)

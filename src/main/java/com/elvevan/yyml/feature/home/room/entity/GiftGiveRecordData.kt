/*
 * Describes one gift given from one user to another in a room, with gift count, price and time;
 * price and percentage are kept as strings, not numbers.
 */
package com.elvevan.yyml.feature.home.room.entity

data class GiftGiveRecordData(
    val createtime: Long,
    val gift_id: Int,
    val gift_num: Int,
    val gift_price: String,
    val give_user_id: Int,
    val id: Int,
    val is_mypurchased: Int,
    val mypurchased_id: Int,
    val percentage: String,
    val receive_user_id: Int,
    val room_id: Int,
    val state: Int,
    val thumbimage: String,
    val type: Int,
    val ugu_nickname: String,
    val uru_nickname: String,
    val giftname: String,
)

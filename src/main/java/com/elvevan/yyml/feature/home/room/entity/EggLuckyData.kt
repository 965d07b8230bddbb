/*
 * Holds one record pairing a user with a gift, where createtime is a Long and gift_price is text.
 */
package com.elvevan.yyml.feature.home.room.entity

data class EggLuckyData(
    val avatar: String,
    val createtime: Long,
    val gift_price: String,
    val name: String,
    val nickname: String,
    val thumbimage: String,
    val user_id: Int
)

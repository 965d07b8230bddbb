/*
 * Holds a gift name, thumbnail, text price and Long createtime, with none of the user fields
 * EggLuckyData has.
 */
package com.elvevan.yyml.feature.home.room.entity

data class EggWinData(
    val createtime: Long,
    val gift_price: String,
    val name: String,
    val thumbimage: String
)

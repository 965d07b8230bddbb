/*
 * Describes one gift entry, with price kept as a String and switch flags as Ints.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomGiftData(
    val createtime: Int,
    val egg_only: Int,
    val hotswitch: Int,
    val id: Int,
    val gift_id: Int,
    val image: String,
    val name: String,
    val openswitch: Int,
    val playswitch: Int,
    val price: String,
    val specialswitch: Int,
    val state: Int,
    val thumbimage: String,
    val weigh: Int,
    var isCheck: Boolean = false,
    var gift_num: Int = 0
)

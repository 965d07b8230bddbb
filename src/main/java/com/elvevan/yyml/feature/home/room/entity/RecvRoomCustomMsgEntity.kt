/*
 * Not a data class, so instances compare by reference and have no copy().
 */
package com.elvevan.yyml.feature.home.room.entity

class RecvRoomCustomMsgEntity(
    val user_id:String,
    val nickname:String,
    val index: Int,
    val users: List<String>,
    val gif_url: String,
    val svga_url: String,
    val png_url: String,
    val prop_name:  String,
    val status :Int
)

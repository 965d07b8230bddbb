/*
 * Immutable holder of six fields; the gift count is text and the room ids are integers.
 */
package com.elvevan.yyml.feature.login.entity

data class AppBroadcastNoticEntity(val gift_name:String,  val gift_num:String,val nickname:String,val room_name:String,val room_unique_id:Int,val room_id:Int)

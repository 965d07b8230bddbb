package com.elvevan.yyml.feature.home.me.entity

/**
 * 我的背包
 */
data class MypacksackData(
    val buy_price: String,
    val endtime: Long,
    val gift_id: Int,
    val gift_num: Int,
    val id: Int,
    val name: String,
    val price: String,
    val prop_id: Int,
    val prop_name: String,
    val prop_image: String,
    val prop_thumbimage: String,
    val specialswitch: Int,
    val starttime: Int,
    val status: Int,
    val thumbimage: String
)

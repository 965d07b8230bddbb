package com.elvevan.yyml.feature.home.me.entity

/**
 * 我的背包
 */
data class MypacksackEntity(
    val current_page: Int,
    val data: List<MypacksackData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

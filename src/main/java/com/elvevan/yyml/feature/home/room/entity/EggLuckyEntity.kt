/*
 * Wraps one page of EggLuckyData rows with paging counts; per_page is a String while the other
 * counts are Int.
 */
package com.elvevan.yyml.feature.home.room.entity

data class EggLuckyEntity(
    val current_page: Int,
    val data: List<EggLuckyData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

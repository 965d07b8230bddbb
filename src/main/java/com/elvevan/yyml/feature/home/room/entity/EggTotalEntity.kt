/*
 * Wraps one page of EggTotalData rows, with the same paging fields and String per_page as
 * EggLuckyEntity.
 */
package com.elvevan.yyml.feature.home.room.entity

data class EggTotalEntity(
    val current_page: Int,
    val data: List<EggTotalData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

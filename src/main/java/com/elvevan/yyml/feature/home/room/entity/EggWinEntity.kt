/*
 * Holds one page of EggWinData items together with paging numbers.
 */
package com.elvevan.yyml.feature.home.room.entity

data class EggWinEntity(
    val current_page: Int,
    val data: List<EggWinData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

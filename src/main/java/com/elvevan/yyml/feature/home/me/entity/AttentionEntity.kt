/*
 * One page of AttentionData rows, with per_page a String and the other counters Int.
 */
package com.elvevan.yyml.feature.home.me.entity

data class AttentionEntity(
    val current_page: Int,
    val data: List<AttentionData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)

/*
 * Holds one user row whose total is kept as text rather than a number.
 */
package com.elvevan.yyml.feature.home.room.entity

data class EggTotalData(
    val avatar: String,
    val nickname: String,
    val total: String,
    val user_id: Int
)

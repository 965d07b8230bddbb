/*
 * Immutable data class carrying a single integer, room_userid.
 */
package com.elvevan.yyml.feature.home.index.entity

data class IntoExitEntity(
    val room_userid: Int
)

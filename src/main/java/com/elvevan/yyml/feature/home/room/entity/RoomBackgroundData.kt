/*
 * Describes a room background option; select is its only mutable field and defaults to false.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomBackgroundData(
    val background_image: String,
    val default_switch: Int,
    val id: Int,
    val name: String,
    val state: Int,
    var select:Boolean = false
)

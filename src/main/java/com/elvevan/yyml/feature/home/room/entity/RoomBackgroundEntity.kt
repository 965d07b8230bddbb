/*
 * Wraps a list of RoomBackgroundData entries as a single object.
 */
package com.elvevan.yyml.feature.home.room.entity

data class RoomBackgroundEntity(
    val list: List<RoomBackgroundData>
)

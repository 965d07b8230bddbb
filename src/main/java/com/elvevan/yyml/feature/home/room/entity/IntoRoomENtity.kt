/*
 * Holds a prop's image, name and integer type code.
 */
package com.elvevan.yyml.feature.home.room.entity

data class IntoRoomENtity(
    val prop_image: String,
    val prop_name: String,
    val prop_type: Int
)

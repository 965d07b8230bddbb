/*
 * Holds a gift's id, name, thumbnail and count as text.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class PersonalCenterGiftData(
    val gift_id: Int,
    val gift_num: String,
    val giftname: String,
    val thumbimage: String
)

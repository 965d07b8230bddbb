/*
 * Holds one prop item with name, image and thumbnail, where prop_price is a String rather than a
 * number.
 */
package com.elvevan.yyml.feature.home.me.entity

data class DressupMallData(
    val createtime: Int,
    val id: Int,
    val prop_image: String,
    val prop_name: String,
    val prop_price: String,
    val prop_thumbimage: String,
    val prop_type: Int,
    val state: Int
)

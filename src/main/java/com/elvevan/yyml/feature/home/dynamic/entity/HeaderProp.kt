/*
 * Holds one prop's name, price as text, image links, type and state.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class HeaderProp(
    val createtime: Int,
    val id: Int,
    val prop_image: String,
    val prop_name: String,
    val prop_price: String,
    val prop_thumbimage: String,
    val prop_type: Int,
    val state: Int
)

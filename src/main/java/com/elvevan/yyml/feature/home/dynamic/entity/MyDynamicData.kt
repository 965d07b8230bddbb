/*
 * Holds one entry with text, counters, location and images; latitude, longitude and state are
 * typed Any, so callers must check their runtime type.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class MyDynamicData(
    val address: String,
    val comments: Int,
    val content: String,
    val createtime: Int,
    val id: Int,
    val images: String,
    val images_url: List<String>,
    val is_hidden: Int,
    val is_verify: Int,
    val latitude: Any,
    val likes: Int,
    val longitude: Any,
    val openswitch: Int,
    val state: Any,
    val time_str: String,
    val user_id: Int,
    val views: Int,
    val viewswitch: Int
)

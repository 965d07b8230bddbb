/*
 * Holds one entry of a paged list; all fields are fixed except is_follow, is_like and likes, which
 * can be changed in place.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

/**
 * equals and hashCode include the var fields, so changing likes alters how the entry compares.
 */
data class DynamicListData(
    val address: String,
    val avatar: String,
    val comments: Int,
    val content: String,
    val createtime: Int,
    val gender: Int,
    val id: Int,
    val images: String,
    val images_url: List<String>,
    var is_follow: Int,
    val is_hidden: Int,
    var is_like: Int,
    val is_recommend: Int,
    val is_verify: Int,
    val latitude: String,
    var likes: Int,
    val longitude: String,
    val nickname: String,
    val openswitch: Int,
    val sort: Int,
    val state: Int,
    val time_str: String,
    val user_id: Int,
    val views: Int,
    val viewswitch: Int
)

/*
 * Immutable value holding a user's display fields and a url string.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class DynamicUser(
    val avatar: String,
    val gender: Int,
    val id: Int,
    val nickname: String,
    val url: String
)

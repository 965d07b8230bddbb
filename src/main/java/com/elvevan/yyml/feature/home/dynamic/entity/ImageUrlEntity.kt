/*
 * Wraps one image address string as an immutable value.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class ImageUrlEntity(
    val url: String
)

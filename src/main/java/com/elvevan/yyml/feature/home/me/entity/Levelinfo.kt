/*
 * Holds one level entry with its min_needexp and max_needexp bounds as immutable values.
 */
package com.elvevan.yyml.feature.home.me.entity

data class Levelinfo(
    val id: Int,
    val images: String,
    val level: Int,
    val max_needexp: Int,
    val min_needexp: Int,
    val name: String
)

/*
 * Holds one egg record, with price and max_gift kept as text and several Int switch fields.
 */
package com.elvevan.yyml.feature.home.room.entity

/**
 * Every property is read-only except number, which can be changed in place; because it is a
 * constructor property, equals and hashCode change with it.
 */
data class EggEntity(
    val createtime: Int,
    val egg_only: Int,
    val hotswitch: Int,
    val id: Int,
    val image: String,
    val max_gift: String,
    val name: String,
    val openswitch: Int,
    val playswitch: Int,
    val price: String,
    val specialswitch: Int,
    val state: Int,
    val thumbimage: String,
    val weigh: Int,

    var number:Int
)

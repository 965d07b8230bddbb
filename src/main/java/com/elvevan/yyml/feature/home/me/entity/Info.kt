/*
 * Immutable record of user-linked fields; every property is non-null, and msg and updatetime are
 * typed Any, so they take any non-null value.
 */
package com.elvevan.yyml.feature.home.me.entity

data class Info(

    val aimage: String,

    val bimage: String,

    val createtime: Int,

    val id: Int,

    val idcard: String,

    val invite_code: String,

    val mobile: String,

    val holdimage: String,

    val msg: Any,

    val status: String,

    val truename: String,

    val updatetime: Any,

    val user_id: Int
)

/*
 * One visit record; createtime is a Long, unlike the Int ids and counts.
 */
package com.elvevan.yyml.feature.home.me.entity

data class VisitorData(
	val avatar: String,
	val createtime: Long,
	val gender: Int,
	val guest_id: Int,
	val guest_num: Int,
	val id: Int,
	val nickname: String,
	val user_id: Int
)

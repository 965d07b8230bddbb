/*
 * Holds a user's profile, counters and session token as immutable values, with equality and copy
 * from the data class.
 */
package com.elvevan.yyml.feature.home.me.entity

/**
 * Every property is non-null, so each value must be present when an instance is built.
 */
data class UserCenterEntity(
	val avatar: String,
	val giftnum: Int,
	val expires_in: Int,
	val expiretime: Int,
	val fans_num: Int,
	val follow_num: Int,
	val gender: Int,
	val id: Int,
	val mobile: String,
	val money: String,
	val nickname: String,
	val score: String,
	val token: String,
	val token_creatime: Int,
	val unique_id: Int,
	val user_id: Int,
	val visit_num: Int,
	val is_guild_leader: Int,
	val guild_id: Int
)

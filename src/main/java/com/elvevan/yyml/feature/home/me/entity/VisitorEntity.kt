/*
 * One page of VisitorData; per_page is a String, other paging fields Int.
 */
package com.elvevan.yyml.feature.home.me.entity

data class VisitorEntity(
	val current_page: Int,
	val data: List<VisitorData>,
	val last_page: Int,
	val per_page: String,
	val total: Int
)

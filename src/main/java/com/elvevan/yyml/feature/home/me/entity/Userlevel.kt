/*
 * Level min and max needexp are Long, while wealth and charm experience are String.
 */
package com.elvevan.yyml.feature.home.me.entity

data class Userlevel(
	val images: String,
	val level: Int,
	val max_needexp: Long,
	val min_needexp: Long,
	val name: String,
	val wealth_exp: String,
	val wealth_level: Int,
	val charm_exp: String,
	val charm_level: Int
)

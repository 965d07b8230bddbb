/*
 * Holds a payment reply: a pay URL, a data string and an integer status.
 */
package com.elvevan.yyml.feature.home.me.entity

data class PayAmountEntity(
    val pay_url: String,
    val data: String,
    val status: Int
)

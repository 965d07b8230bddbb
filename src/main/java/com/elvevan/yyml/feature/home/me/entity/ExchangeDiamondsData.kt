/*
 * Pairs a diamonds amount with an integral amount, both kept as String.
 */
package com.elvevan.yyml.feature.home.me.entity

data class ExchangeDiamondsData(
    val diamonds: String,
    val integral: String
)

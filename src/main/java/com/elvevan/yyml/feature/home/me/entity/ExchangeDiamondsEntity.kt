/*
 * Holds an explain text along with the list of ExchangeDiamondsData pairs.
 */
package com.elvevan.yyml.feature.home.me.entity

data class ExchangeDiamondsEntity(
    val explain: String,
    val list: List<ExchangeDiamondsData>
)

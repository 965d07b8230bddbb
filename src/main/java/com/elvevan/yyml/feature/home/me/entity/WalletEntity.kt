/*
 * Immutable holder for a wallet's money and score, both kept as strings.
 */
package com.elvevan.yyml.feature.home.me.entity

data class WalletEntity constructor(
    val money:String,
    val score:String
)

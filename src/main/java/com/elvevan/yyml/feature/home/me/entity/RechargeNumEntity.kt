package com.elvevan.yyml.feature.home.me.entity

/**
 * Fields are var, so isSelect can be toggled on the same instance.
 */
data class RechargeNumEntity(
    var diamonds: String,
    var money: String,
    var isSelect: Boolean
)

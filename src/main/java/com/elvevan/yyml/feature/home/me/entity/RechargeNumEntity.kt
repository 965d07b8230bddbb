package com.elvevan.yyml.feature.home.me.entity

/**
 * Fields are var, so isSelect can be toggled on the same instance.
 */
data class RechargeNumEntity(
    var diamonds: String,
    var money: String,
    @set:JvmName("setIsSelect") var isSelect: Boolean
) {
    // Java-style setter that RechargeActivity calls from Kotlin
    fun setSelect(select: Boolean) {
        isSelect = select
    }
}

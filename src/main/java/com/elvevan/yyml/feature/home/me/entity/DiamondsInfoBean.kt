package com.elvevan.yyml.feature.home.me.entity

/**
 * One page of diamond/points records. createtime is in seconds.
 */
data class DiamondsInfoBean(
    val data: List<DataBean>
) {
    data class DataBean(
        val createtime: Long,
        val record_type: Int,
        val record_mode: Int,
        val record_price: String
    )
}

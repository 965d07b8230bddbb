/*
 * Bundles one page of MyDynamicData with page number and total.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class MyDynamicListEntity(
    val list: List<MyDynamicData>,
    val now: String,
    val page: Int,
    val total: Int
)

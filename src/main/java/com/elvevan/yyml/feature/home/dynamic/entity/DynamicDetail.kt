/*
 * Wraps a single DynamicInfo in the field info and holds nothing else.
 */
package com.elvevan.yyml.feature.home.dynamic.entity

data class DynamicDetail(
    val info: DynamicInfo
)

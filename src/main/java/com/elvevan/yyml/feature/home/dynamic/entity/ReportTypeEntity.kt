package com.elvevan.yyml.feature.home.dynamic.entity

/**
 * desc 举报原因选择实体类
 */
data class ReportTypeEntity(@get:JvmName("name") val name: String, var isSelected: Boolean = false) {
    // Java-style getter that ReportActivity calls from Kotlin
    fun getName(): String = name
}

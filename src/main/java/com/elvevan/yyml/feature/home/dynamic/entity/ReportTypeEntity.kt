package com.elvevan.yyml.feature.home.dynamic.entity

/**
 * desc 举报原因选择实体类
 */
data class ReportTypeEntity( val name: String,var isSelected: Boolean= false)

package com.elvevan.yyml.feature.home.dynamic.entity

/**
 *    desc   : 相册实体类
 */
data class PhotoEntity(
        val current_page: Int,
        val data: List<PhotoData>,
        val is_allowed: Int,
        val last_page: Int,
        val per_page: String,
        val total: Int)

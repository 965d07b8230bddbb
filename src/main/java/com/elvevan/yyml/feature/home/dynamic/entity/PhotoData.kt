package com.elvevan.yyml.feature.home.dynamic.entity

/**
 *    desc   : 相册实体类
 */
data class PhotoData(
        val createtime: Int,
        val file_path_image: String,
        val id: Int,
        val security: Int,
        val state: Int,
        val type: String,
        val user_id: Int)

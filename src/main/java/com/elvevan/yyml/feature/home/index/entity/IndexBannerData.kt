/*
 * Holds one banner's image, title and url, plus integer id, sort, state, status and createtime.
 */
package com.elvevan.yyml.feature.home.index.entity

data class IndexBannerData(
    val banner_image: String,
    val banner_title: String,
    val banner_url: String,
    val createtime: Int,
    val id: Int,
    val sort: Int,
    val state: Int,
    val status: Int
)

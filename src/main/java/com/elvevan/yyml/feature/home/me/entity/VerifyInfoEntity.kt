package com.elvevan.yyml.feature.home.me.entity

/**
 * 实名信息
 *  verify_status 认证状态
 */
data class VerifyInfoEntity(
    val verify_status: Int,
    val info: Info
)

package com.elvevan.yyml.feature.home.room.entity

// 用户关注状态
data class UserFollowStatusEntity(
    // 是否关注
    val is_follow: Int
)

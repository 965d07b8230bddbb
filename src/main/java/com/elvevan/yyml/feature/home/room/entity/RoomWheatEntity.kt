package com.elvevan.yyml.feature.home.room.entity

// 麦位信息实体类
data class RoomWheatEntity(
    // 用户id
    var userId: String ?= null,
    // 用户昵称
    var userName: String = "",
    // 用户头像
    var userAvatar: String = "",
    // 麦位礼物分数
    var userAttention: String = "",
    // 是否排在贡献榜序列
    var isGiftIndex: String ?= null,
    // 麦位是否被占用
    var isUsed: Boolean = false,
    // 麦位是否被关
    var isClose: Boolean = false,
    // 是否禁言
    var isMute: Boolean = false,
    // 是否点亮爱心
    var isCardiac: Boolean = false,
    // 爱心数量
    var cardiacNum: Int = 0,
    // 麦主是否被占用
    var isBoss: Boolean = false,
    // 送礼选中标识
    var isGiftCheck: Boolean = false,
    // 禁言标识
    var isMuteVISIBLE: Boolean = false,
    // 用户头像
    var faceUrl: String = "",
    // 发声 用于是否显示语音边框
    var volume: Int = 0
) {
    // The room screen's older names: the seat label (shown as userName) and the heartbeat flag,
    // Status 3 for a locked seat, RoomUserId for the seat's user, and Java-style accessors.
    constructor(roomWheatTex: String, heartBeat: Boolean) : this(userName = roomWheatTex, isCardiac = heartBeat)
    val Status: Int get() = if (isClose) 3 else 0
    val RoomUserId: String? get() = userId
    @JvmName("usedNow") fun isUsed() = isUsed
    @JvmName("closeNow") fun isClose() = isClose
    @JvmName("muteNow") fun isMute() = isMute
    @JvmName("cardiacNow") fun isCardiac() = isCardiac
    @JvmName("faceUrlTo") fun setFaceUrl(url: String) { faceUrl = url }
}

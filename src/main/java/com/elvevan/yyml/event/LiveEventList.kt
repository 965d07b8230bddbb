/*
 * Defines the string keys that name event bus channels; LiveEventUtils looks up its channels by
 * these keys, so a sender must use the same constant for an observer to receive the message.
 */
package com.elvevan.yyml.event

object LiveEventList {

    // 更新动态
    const val UPDATE_DYNAMIC = "update_dynamic"

    // 刷新房间列表
    const val UPDATE_INDEX_ROOM_LIST = "update_index_room_list"

    // 离开房间
    const val ROOM_EXIT = "room_exit"

    // 关闭房间
    const val ROOM_CLOSE = "room_close"

    //首页消息提醒
    const val INDEX_SHOW_TOAST = "index_show_toast"

    //公告消息
    const val APP_BROADCAST = "app_broadcast"

    //房间内管理员操作
    const val ROOM_ADMIN = "room_admin"

    //消息刷新
    const val MSG_UPDATA = "msg_updata"
    /**
     * These three values keep their mixed-case spellings, so a sender must match these exact
     * strings.
     */
    const val XTAOST_CLOSE_ENTER_ROOM = "XTaost_close_enter_room"//关闭首页提示房间进入
    const val XTAOST_CLOSE_CREAT_ROOM = "XTaost_close_creat_room"//关闭首页提示创建房间
    const val XTAOST_CLOSE_OPEN = "XTaost_close_Open"//关闭弹窗

    //交友首页切换
    const val MAKE_FRIEND_SCREEN = "make_friend_screen"

    const val SHOW_BOTTOM = "show_bottom"
}

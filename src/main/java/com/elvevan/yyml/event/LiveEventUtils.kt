/*
 * Wraps LiveEventBus subscriptions to named app events. Each method takes the channel for one
 * LiveEventList key with a fixed payload type and attaches the caller's observer, bound to the
 * given lifecycle owner. A sender must post with the same key and type to reach it.
 */
package com.elvevan.yyml.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus

import kotlin.jvm.JvmStatic

object LiveEventUtils {


    /**
     * 更新动态列表
     */
    fun updateDdynamic(lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        // The class argument fixes the channel's payload type and matches the Observer's type
        // parameter.
        LiveEventBus
            .get(LiveEventList.UPDATE_DYNAMIC, String::class.java)
            .observe(lifecycleOwner, observer)
    }

    /**
     * 更新房间列表
     */
    fun updateIndexRoomList(lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        LiveEventBus
            .get(LiveEventList.UPDATE_INDEX_ROOM_LIST, String::class.java)
            .observe(lifecycleOwner, observer)
    }

    /**
     * 退出房间
     */
    fun exitRoom(lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        LiveEventBus
            .get(LiveEventList.ROOM_EXIT, String::class.java)
            .observe(lifecycleOwner, observer)
    }

    /**
     * 关闭房间
     */
    fun closeRoom(lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        LiveEventBus
            .get(LiveEventList.ROOM_CLOSE, String::class.java)
            .observe(lifecycleOwner, observer)
    }

    /**
     * 首页提示房间选择
     */
    fun showIndexToast(lifecycleOwner: LifecycleOwner, observer: Observer<RoomToastEntity>) {
        // This channel carries RoomToastEntity, the nested data class below, rather than a String.
        LiveEventBus
            .get(LiveEventList.INDEX_SHOW_TOAST, RoomToastEntity::class.java)
            .observe(lifecycleOwner, observer)
    }

    /**
     * 房间内管理员操作通知
     */
    fun noticeAdminRoom(lifecycleOwner: LifecycleOwner, observer: Observer<RoomAdminNoticEntity>) {
        LiveEventBus
            .get(LiveEventList.ROOM_ADMIN, RoomAdminNoticEntity::class.java)
            .observe(lifecycleOwner, observer)
    }

    /**
     * 刷新消息
     */
    @JvmStatic
    fun updateMsg(lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        // @JvmStatic makes this method a static on the class for Java callers, while Java reaches
        // the other methods through INSTANCE.
        LiveEventBus
            .get(LiveEventList.MSG_UPDATA, String::class.java)
            .observe(lifecycleOwner, observer)
    }


    /**
     * Payload of the INDEX_SHOW_TOAST channel; as a data class, two instances with equal fields
     * compare equal.
     */
    data class RoomToastEntity(
        var roomId: Int,//房间id
        var roomUniqueId: Int,//房间uId
        var roomName: String,//房间名字
        var roomImage: String,//房间头像
        var type: String//房间状态
    )

    /**
     * Payload of the ROOM_ADMIN channel, pairing a user id with an integer state.
     */
    data class RoomAdminNoticEntity(
        var userid: String,
        var state: Int
    )
}

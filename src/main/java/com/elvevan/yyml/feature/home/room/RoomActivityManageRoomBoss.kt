/*
 * Runs after the server accepts a boss-seat change. It broadcasts the new state to the room as a
 * RoomBoss custom message. RoomActivityManageRoomBossCallback acts on how that send turns out.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class RoomActivityManageRoomBoss(
    internal val activity: RoomActivity,
    val enabled: Boolean,
    listener: OnHttpListener<*>?
) : HttpCallback<HttpData<*>>(listener) {
    override fun onSucceed(result: HttpData<*>?) {
        if (result!=null){
            activity.mTRTCVoiceRoom.sendRoomCustomMsg("RoomBoss",
                activity.getMsgStateStr(enabled),RoomActivityManageRoomBossCallback(this))
        }
    }
}

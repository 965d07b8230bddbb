/*
 * Once the server accepts turning the heart rate feature on or off, it broadcasts a RoomHeartBeat
 * custom message with the state string from getMsgStateStr. Only after that send reports code 0
 * does it show a toast and call updataRoomHeartRate with the same string. A null result skips all
 * of this, and the wrapped listener is handed to HttpCallback.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class ManageRoomHeartRateCallback(
    private val activity: RoomActivity,
    private val isOpen: Boolean,
    listener: OnHttpListener<*>?
) : HttpCallback<HttpData<Any?>>(listener) {
    override fun onSucceed(result: HttpData<Any?>?) {
        if (result != null) {
            activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                "RoomHeartBeat",
                activity.getMsgStateStr(isOpen),
                object : TRTCVoiceRoomCallback.ActionCallback {
                    override fun onCallback(code: Int, message: String?) {
                        if (code == 0) {
                            if (isOpen) {
                                activity.toast("心动值开启成功")

                            } else {
                                activity.toast("心动值关闭成功")

                            }
                            activity.updataRoomHeartRate(activity.getMsgStateStr(isOpen))
                        }
                    }

                })
        }
    }
}

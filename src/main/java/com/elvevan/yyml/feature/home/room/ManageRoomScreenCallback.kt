/*
 * Once the server accepts opening or closing the public screen, it broadcasts a RoomScreen custom
 * message carrying getMsgStateStr(isOpen). The toast and the updataRoomScreen call happen only
 * after that send returns code 0, so a failed broadcast leaves the activity's screen state
 * unchanged.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class ManageRoomScreenCallback(
    private val activity: RoomActivity,
    private val isOpen: Boolean,
    listener: OnHttpListener<*>?
) : HttpCallback<HttpData<Any?>>(listener) {
    override fun onSucceed(result: HttpData<Any?>?) {
        // A null result does nothing, not even a toast.
        if (result != null) {
            activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                "RoomScreen",
                activity.getMsgStateStr(isOpen),
                object : TRTCVoiceRoomCallback.ActionCallback {
                    override fun onCallback(code: Int, message: String?) {
                        if (code == 0) {
                            if (!isOpen) {
                                activity.toast("公屏已关闭")

                            } else {
                                activity.toast("公屏已开启")
                            }
                            activity.updataRoomScreen(
                                activity.getMsgStateStr(isOpen)
                            )
                        }
                    }

                })
        }
    }
}

/*
 * Reacts to a successful room member update according to the event name. Only the blacklist event
 * has a follow-up: the affected user ID is broadcast as a RoomBlackListInform message. Other
 * events and null results do nothing, and failures go to HttpCallback's default handling.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class SetRoomMemberCallback(
    private val activity: RoomActivity,
    private val event: String,
    private val userId: String,
    listener: OnHttpListener<*>?
) : HttpCallback<HttpData<Any?>>(listener) {
    override fun onSucceed(result: HttpData<Any?>?) {
        if (result != null) {
            when (event) {
                "blacklist" -> {
                    activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                        "RoomBlackListInform",
                        userId,
                        null
                    )
                }
            }
        }
    }

    override fun onFail(e: Exception) {
        super.onFail(e)
    }
}

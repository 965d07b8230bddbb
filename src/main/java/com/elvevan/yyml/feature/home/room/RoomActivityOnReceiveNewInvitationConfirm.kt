/*
 * Stays silent when accepting the invitation succeeds. Any non-zero code is shown in a toast,
 * without the message.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback

internal class RoomActivityOnReceiveNewInvitationConfirm(private val owner: RoomActivityOnReceiveNewInvitation) :
    TRTCVoiceRoomCallback.ActionCallback {

    override fun onCallback(code: Int, msg: String?) {
        if (code != 0) {
            owner.activity.toast("接受请求失败:$code")
        }
    }
}

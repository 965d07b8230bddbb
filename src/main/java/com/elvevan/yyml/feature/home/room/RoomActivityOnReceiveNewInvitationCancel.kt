/*
 * Shows a "request refused" toast once the rejection returns, whatever the code or message.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback

internal class RoomActivityOnReceiveNewInvitationCancel(private val owner: RoomActivityOnReceiveNewInvitation) :
    TRTCVoiceRoomCallback.ActionCallback {

    override fun onCallback(code: Int, msg: String?) {
        owner.activity.toast("你拒绝上麦申请")
    }
}

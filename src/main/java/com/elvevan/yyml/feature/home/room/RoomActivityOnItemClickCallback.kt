/*
 * Runs after an earlier seat action. When that action reports code 0, the user enters the clicked
 * seat, whose view position is first converted to the model's seat index. Any other code shows a
 * leave-seat failure toast with the message.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback

internal class RoomActivityOnItemClickCallback(
    private val activity: RoomActivity,
    private val position: Int
) : TRTCVoiceRoomCallback.ActionCallback {

    override fun onCallback(code: Int, msg: String?) {
        if (code == 0) {
            activity.mTRTCVoiceRoom.enterSeat(activity.changeSeatIndexToModelIndex(position),
                null)
        } else {
            activity.toast("下麦失败:$msg")
        }
    }
}

/*
 * Acts on the menu choice for an empty seat at index, using the item text to pick locking, muting,
 * taking the seat, or opening the user list to invite someone. Lock and mute call mTRTCVoiceRoom
 * directly only when mRoomUserId equals mSelfUserId; otherwise the seat index is sent as a custom
 * room message. isMute and isClose are Ref holders read when an item is selected, so the caller's
 * current values decide which way each toggle goes.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.ui.dialog.MenuDialog
import com.hjq.base.BaseDialog
import kotlin.jvm.internal.Ref

/**
 * 空麦位操作Dialog监听
 */
class EmptyWheatDialogListener(
    private val activity: RoomActivity,
    private val index: Int,
    private val isMute: Ref.BooleanRef,
    private val isClose: Ref.BooleanRef
) : MenuDialog.OnListener<String> {
    override fun onCancel(dialog: BaseDialog) {

    }

    override fun onSelected(dialog: BaseDialog?, position: Int, text: String?) {
        // Matching is on exact display text, so menu labels must equal these strings; any other
        // text does nothing.
        when (text) {
            "此座位封锁","此座位解锁"->{
                closeOrOpen()
            }
            "此座位禁麦", "此座位解除禁麦" -> {
                muteOrUnmute()
            }
            "上麦" -> {
                // 已在麦上时先下麦，再上到所选座位
                if (activity.mCurrentRole == 20) {
                    // The new seat is only requested after leaveSeat reports code 0; on failure
                    // the user stays put and sees the error.
                    activity.mTRTCVoiceRoom.leaveSeat(object :
                        TRTCVoiceRoomCallback.ActionCallback {
                        override fun onCallback(code: Int, msg: String?) {
                            if (code == 0) {
                                activity.mTRTCVoiceRoom.enterSeat(
                                    activity.changeSeatIndexToModelIndex(index),
                                    null
                                )
                            } else {
                                activity.toast("下麦失败:$msg")
                            }
                        }

                    })
                } else {
                    activity.mTRTCVoiceRoom.enterSeat(
                        activity.changeSeatIndexToModelIndex(index),
                        null
                    )
                }
            }
            "抱ta上麦" -> {
                activity.showRoomUserListDialog()
            }
        }
    }

    private fun muteOrUnmute() {
        if (activity.mRoomUserId == activity.mSelfUserId) {
            // Passes the inverse of the current state, so a muted seat is unmuted and an unmuted
            // one muted.
            activity.mTRTCVoiceRoom.muteSeat(
                activity.changeSeatIndexToModelIndex(index),
                !isMute.element,
                null
            )
        } else {
            // The custom message carries the raw UI index, while direct voice room calls use
            // changeSeatIndexToModelIndex(index).
            activity.mTRTCVoiceRoom.sendRoomCustomMsg("RoomAdminMuteSeat", index.toString(), null)
        }
    }

    private fun closeOrOpen() {
        if (activity.mRoomUserId == activity.mSelfUserId) {
            activity.mTRTCVoiceRoom.closeSeat(
                activity.changeSeatIndexToModelIndex(index),
                !isClose.element,
                null
            )
        } else {
            activity.mTRTCVoiceRoom.sendRoomCustomMsg("RoomAdminCloseSeat", index.toString(), null)
        }
    }
}

/*
 * Receives text from InputTextMsgDialog and adds it to the room message list straight away as the
 * user's own speech entry, then scrolls to it. The text is then sent through mTRTCVoiceRoom, and
 * success or the failure code is reported by toast.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.R
import com.elvevan.yyml.feature.home.room.dialog.InputTextMsgDialog
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.sp.SpConfigUtils
import com.hjq.widget.layout.WrapRecyclerView

class InputTextSendListener : InputTextMsgDialog.OnTextSendListener {
    private val activity: RoomActivity

    constructor(activity: RoomActivity) {
        this.activity = activity
    }

    /**
     * Nothing is done when the input dialog closes.
     */
    override fun dismiss() {
    }

    override fun onTextSend(msg: String?) {
        // A null message is ignored without feedback, while an empty one shows a prompt toast and
        // stops before anything is added or sent.
        if (msg != null) {
            if (msg.length == 0) {
                activity.toast("请输入内容")
                return
            }
            // The entry uses the own user id, a fixed display name, the stored avatar and
            // TYPE_ROOM_USER_SPEAK; the fifth field is left null.
            val roomMesEntity: RoomMesEntity = RoomMesEntity(
                activity.mSelfUserId,
                "我",
                SpConfigUtils.getAvatar(),
                msg,
                null,
                activity.TYPE_ROOM_USER_SPEAK
            )
            // The entry is added before sending, so it stays in the list whatever the send result.
            activity.mMesListAdapter.addItem(roomMesEntity)
            activity.findViewById<WrapRecyclerView>(R.id.rv_attention_list)
                .smoothScrollToPosition(activity.mMesListAdapter.getItemCount())
            activity.mTRTCVoiceRoom.sendRoomTextMsg(msg, object : TRTCVoiceRoomCallback.ActionCallback {
                public override fun onCallback(code: Int, msg: String?) {
                    // Code 0 counts as success; any other code is shown together with the returned
                    // message.
                    if (code == 0) {
                        activity.toast("发送成功")
                    } else {
                        activity.toast("发送消息失败[" + code + "]" + msg)
                    }
                }
            })
        }
    }
}

/*
 * Handles actions from the info dialog for a member on a seat, identified by the seat index and
 * their UserInfoEntity. The profile, gift and follow buttons pass the member's ID to
 * PersonalCenterActivity or the activity, while the message and friend buttons only show a toast.
 * Menu items are dispatched by type and, for seat moves, by title. For seat kicks and picks, the
 * anchor user type calls mTRTCVoiceRoom directly and other user types send custom messages
 * carrying the converted model index.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.feature.home.room.dialog.RoomSelectWheatDialog
import com.elvevan.yyml.feature.home.room.dialog.UserInfoDialog
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.google.gson.JsonObject
import com.hjq.base.BaseDialog

/**
 * 麦位上的成员操作Dialog监听
 */
class UserInfoDialogListener(
    private val activity: RoomActivity,
    private val index: Int,
    private val entity: UserInfoEntity
) : UserInfoDialog.OnListener<RoomActivity.WheatOperate> {

    override fun onUserInfo(dialog: BaseDialog?) {
        PersonalCenterActivity.start("room", entity.id.toString())
    }

    override fun onGift(dialog: BaseDialog?) {
        activity.getRoomGiftList(1, 1, entity.id.toString())
    }

    override fun onSend(dialog: BaseDialog?) {
        activity.toast("发送消息")
    }

    override fun onAddFriend(dialog: BaseDialog?) {
        activity.toast("添加好友")
    }

    override fun onAttentionFriend(dialog: BaseDialog?) {
        activity.setFollow(entity.id.toString())
    }

    override fun onSelected(dialog: BaseDialog?, position: Int, item: RoomActivity.WheatOperate?) {
        // A null item matches no branch, so nothing happens.
        when (item?.type) {
            "mute" -> {
                // The toast is shown before sending, and the callback is null, so it appears
                // whatever the send result.
                activity.toast("已对Ta开启禁言")
                activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                    "RoomMute",
                    entity.id.toString(),
                    null
                )
            }
            "kickout" -> {
                // As with mute, success is reported before the message is sent and is not checked
                // afterwards.
                activity.toast("踢出成功")
                activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                    "RoomKickOut",
                    entity.id.toString(),
                    null
                )
            }
            "wheat" -> {
                // Titles other than the two below fall through to seat selection, so any new wheat
                // title opens the picking dialog.
                when (item.title) {
                    "下麦" -> {
                        // leaveSeat is given no index or user ID, unlike kickSeat in the branch
                        // below.
                        activity.mTRTCVoiceRoom.leaveSeat(object :
                            TRTCVoiceRoomCallback.ActionCallback {
                            override fun onCallback(code: Int, msg: String?) {
                                if (code == 0) {
                                    activity.toast("下麦成功")
                                } else {
                                    activity.toast("下麦失败:$msg")
                                }
                            }

                        })
                    }
                    "抱Ta下麦" -> {
                        // Only the anchor user type calls kickSeat directly; any other type sends
                        // the converted model index as text instead.
                        if (activity.mRoomUserType == activity.mRoomUserTypeAnchor) {
                            activity.mTRTCVoiceRoom.kickSeat(
                                activity.changeSeatIndexToModelIndex(index),
                                null
                            )
                        } else {
                            activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                                "RoomKickSeat",
                                activity.changeSeatIndexToModelIndex(index).toString(),
                                null
                            )
                        }
                    }
                    else -> {
                        // The dialog lists mRoomWheatList and returns a UI seat index, which is
                        // converted with changeSeatIndexToModelIndex before use.
                        RoomSelectWheatDialog.Builder(activity)
                            .setName(entity.nickname)
                            .setList(activity.mRoomWheatList)
                            .setListener(object : RoomSelectWheatDialog.OnListener {
                                override fun onConfirm(dialog: BaseDialog?, seatIndex: Int) {
                                    if (activity.mRoomUserType == activity.mRoomUserTypeAnchor) {
                                        activity.mTRTCVoiceRoom.pickSeat(
                                            activity.changeSeatIndexToModelIndex(seatIndex),
                                            entity.id.toString(),
                                            object : TRTCVoiceRoomCallback.ActionCallback {
                                                override fun onCallback(code: Int, msg: String?) {
                                                    if (code == 0) {
                                                        // Only success gets a toast; a non-zero code is
                                                        // silently ignored.
                                                        activity.toast("抱麦成功啦！")
                                                    }
                                                }
                                            })
                                    } else {
                                        // Non-anchors send the pick as JSON such as
                                        // {"index":2,"user_id":"1001"}, where index is already the
                                        // model index and user_id is a string.
                                        val jsonObject = JsonObject()
                                        jsonObject.addProperty("index", activity.changeSeatIndexToModelIndex(seatIndex))
                                        jsonObject.addProperty("user_id", entity.id.toString())
                                        activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                                            "RoomPickSeat",
                                            jsonObject.toString(),
                                            null
                                        )
                                    }
                                }

                            }).show()
                    }
                }
            }
            "blacklist" -> {
                // The same blacklist event string is what SetRoomMemberCallback answers with a
                // RoomBlackListInform broadcast.
                activity.setRoomMember("blacklist", entity.id.toString())
            }
        }
    }
}

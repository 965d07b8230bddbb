/*
 * Handles the server's admin list response in one of two ways chosen by mode. With mode 0 it
 * fetches the room's users from mTRTCVoiceRoom, refreshes the online count, and opens
 * RoomAdminDialog with the admin IDs, the users and the admin entries. Choosing a user in that
 * dialog broadcasts a RoomSettingAdmin custom message. With any other mode it only checks whether
 * the signed-in user is an admin and, if so, switches the activity to the admin user type and
 * rebuilds the anchor UI. Failures are shown as a toast.
 */
package com.elvevan.yyml.feature.home.room

import androidx.appcompat.widget.AppCompatTextView
import com.elvevan.yyml.R
import com.elvevan.yyml.feature.home.room.dialog.RoomAdminDialog
import com.elvevan.yyml.feature.home.room.entity.RoomBlackData
import com.elvevan.yyml.feature.home.room.entity.RoomBlacklistEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.sp.SpConfigUtils
import com.hjq.base.BaseDialog
import com.hjq.http.listener.OnHttpListener

class AdminListCallback(
    private val activity: RoomActivity,
    private val mode: Int
) : OnHttpListener<HttpData<RoomBlacklistEntity>> {
    override fun onSucceed(result: HttpData<RoomBlacklistEntity>) {
        val list: MutableList<RoomBlackData> = ArrayList()
        // The !! needs a non-null outer data payload; an empty inner list still reaches both
        // branches and gives an empty admin list.
        list.addAll(result.data!!.data)
        if (mode == 0) {
            activity.mTRTCVoiceRoom.getUserInfoList(
                null,
                object : TRTCVoiceRoomCallback.UserListCallback {
                    override fun onCallback(
                        code: Int,
                        message: String?,
                        userList: List<TRTCVoiceRoomDef.UserInfo>
                    ) {
                        // The count and its label are set before code is checked, so they update
                        // even when the user list call fails; with 3 users returned the label
                        // shows 4.
                        activity.mRoomNumberPeople = userList.size + 1
                        activity.findViewById<AppCompatTextView>(R.id.tv_room_online_number)
                            .setText(activity.getString(R.string.room_online_number, activity.mRoomNumberPeople))
                        if (code == 0) {
                            // Collects each admin's user_id as a string, in the same order as
                            // list, to pass alongside userList.
                            val adminIds: MutableList<String> =
                                java.util.ArrayList()
                            for (data in list) {
                                adminIds.add(data.user_id.toString())
                            }
                            RoomAdminDialog.Builder(activity)
                                .setRoomID(activity.mRoomId.toString())
                                .setList(adminIds, userList)
                                .setAdminList(list)
                                .setListener(object : RoomAdminDialog.OnListener {

                                    override fun onSelected(
                                        dialog: BaseDialog?,
                                        userId: String?
                                    ) {
                                        // The selected ID is only broadcast as a room message with
                                        // no callback, so the send result is not checked here.
                                        activity.mTRTCVoiceRoom.sendRoomCustomMsg(
                                            "RoomSettingAdmin",
                                            userId,
                                            null
                                        )
                                    }

                                })
                                .show()
                        }
                    }

                })

        } else {
            for (data in list) {
                // user_id is compared as a string with the stored ID; the loop has no break, so a
                // duplicate entry for the same user runs initAnchorUI again.
                if (data.user_id.toString() == SpConfigUtils.getUserId()) {
                    activity.mRoomUserType = activity.mRoomUserTypeAdmin
                    activity.initAnchorUI()
                }
            }
        }
    }

    override fun onFail(e: Exception) {
        // e.message can be null and is passed to toast unchanged.
        activity.toast(e.message)
    }
}

/*
 * Handles the result of the room's user-list query. It always updates the online label. Only on
 * success does it open RoomUserActivity with the owner's id first, followed by each listed user.
 */
package com.elvevan.yyml.feature.home.room

import androidx.appcompat.widget.AppCompatTextView
import com.elvevan.yyml.R
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef

internal class RoomActivityOnClickUserListCallback(private val activity: RoomActivity) :
    TRTCVoiceRoomCallback.UserListCallback {

    override fun onCallback(code: Int, msg: String?, userList: List<TRTCVoiceRoomDef.UserInfo>) {
        // The count is the listed users plus one, and it is set even when code is not 0. An empty
        // list shows 1.
        activity.mRoomNumberPeople = userList.size + 1
        activity.findViewById<AppCompatTextView>(R.id.tv_room_online_number).text =
            activity.getString(R.string.room_online_number, activity.mRoomNumberPeople)
        if (code == 0) {
            val mUserList: ArrayList<String> = ArrayList()

            // When mRoomUserId is null, the list holds only the returned users.
            if (activity.mRoomUserId != null) mUserList.add(activity.mRoomUserId!!)

            for (i in userList.indices) {
                mUserList.add(userList[i].userId)
            }
            RoomUserActivity.start(mUserList)
        }
    }
}

/*
 * Applies a successful room-settings response to RoomActivity. It copies the fields onto the
 * activity's state, fills the header texts, and loads the background. A changed notice is posted
 * into the message list, and the boss seat, heart rate and user status are refreshed. Numeric
 * flags from the server become booleans, with any non-zero value meaning on; onEnd hides the
 * loading dialog when the request ends.
 */
package com.elvevan.yyml.feature.home.room

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.elvevan.yyml.R
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.entity.RoomSettingInfo
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.other.ConstantUtils
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import okhttp3.Call

class RoomInfoCallback : HttpCallback<HttpData<RoomSettingInfo>?> {
    private val activity: RoomActivity

    constructor(activity: RoomActivity, listener: OnHttpListener<*>?) : super(listener) {
        this.activity = activity
    }

    override fun onSucceed(data: HttpData<RoomSettingInfo>?) {
        if (data != null) {
            activity.mRoomUserId = data.getData().user_id.toString()
            activity.mRoomUniqueId = data.getData().room_unique_id
            activity.mRoomName = data.getData().room_name
            activity.mRoomImage = data.getData().room_image
            activity.mRoomCover = data.getData().background_image
            // Non-zero means enabled; for example, room_password 1 makes mRoomLock true and 0
            // makes it false.
            activity.mScreen = (data.getData().room_screen_information != 0)
            activity.mHeartBeat = (data.getData().room_heart_rate != 0)
            activity.mRoomHot = data.getData().room_hot
            activity.mRoomLock = (data.getData().room_password != 0)
            activity.findViewById<AppCompatTextView>(R.id.tv_room_name).setText(activity.mRoomName)
            activity.findViewById<AppCompatTextView>(R.id.tv_room_id).setText(activity.getString(R.string.room_id, activity.mRoomUniqueId))
            activity.findViewById<AppCompatTextView>(R.id.tv_room_hot).setText(ConstantUtils.toNumber(activity.mRoomHot) + "热度")
            // The online count comes from mRoomNumberPeople, which this response does not set, so
            // it shows whatever value the activity already holds.
            activity.findViewById<AppCompatTextView>(R.id.tv_room_online_number).setText(activity.getString(R.string.room_online_number, activity.mRoomNumberPeople))
            // The cover is loaded through Glide tied to the activity, and the background is
            // replaced only once the drawable is ready.
            Glide.with(activity).load(activity.mRoomCover).into(object : SimpleTarget<Drawable?>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                    activity.findViewById<LinearLayout>(R.id.ll_room_bg).setBackground(resource)
                }
            })
            // An empty notice leaves the current one in place; comparing with mRoomNotice keeps a
            // repeated load from posting the same notice twice.
            if (data.getData().room_notice.length > 0) {
                if (activity.mRoomNotice != data.getData().room_notice) {
                    activity.mRoomNotice = data.getData().room_notice
                    // A notice entry carries no user fields, only the text and TYPE_ROOM_MSG.
                    val roomMesEntity: RoomMesEntity = RoomMesEntity(
                        null,
                        null,
                        null,
                        activity.mRoomNotice,
                        null,
                        activity.TYPE_ROOM_MSG
                    )
                    activity.mMesListAdapter.addItem(roomMesEntity)
                    activity.findViewById<WrapRecyclerView>(R.id.rv_attention_list)
                        .smoothScrollToPosition(activity.mMesListAdapter.getItemCount())
                }
            }
            // The boss-seat and heart-rate values are passed on as strings.
            activity.updataRoomBoss(data.getData().room_boss_wheat.toString())
            activity.updataRoomHeartRate(data.getData().room_heart_rate.toString())
            activity.setUserStatus()
            // mHeartBeat was set from room_heart_rate above, so seat operations rerun only for
            // rooms with that flag on, after the user status update.
            if (activity.mHeartBeat) activity.setRoomOperationWheat()
        }
    }

    /**
     * The loading dialog is hidden here, when the request ends, rather than in onSucceed.
     */
    override fun onEnd(call: Call?) {
        super.onEnd(call)
        activity.hideDialog()
    }
}

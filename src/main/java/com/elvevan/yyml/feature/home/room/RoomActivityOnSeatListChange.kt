/*
 * Fills the seat views with user details once the room reports a change in its seat list. The seat
 * list is fixed at construction and matched by user id against the user list that arrives in the
 * callback. Seat 0 is the anchor: it sets the avatar, an optional SVGA frame, the name, and the
 * activity's room-owner fields. Every other seat i maps to mRoomWheatList[i - 1] and adapter row i
 * - 1.
 */
package com.elvevan.yyml.feature.home.room

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.other.ConstantUtils
import com.opensource.svgaplayer.SVGAParser
import java.net.MalformedURLException
import java.net.URL

internal class RoomActivityOnSeatListChange(val activity: RoomActivity, private val seatInfoList: List<TRTCVoiceRoomDef.SeatInfo>) :
    TRTCVoiceRoomCallback.UserListCallback {
    override fun onCallback(code: Int, message: String?, userInfoList: List<TRTCVoiceRoomDef.UserInfo>) {
        // The map gives each seat a direct lookup by user id. If an id repeats in the list, the
        // later entry wins.
        val userInfoMap: MutableMap<String, TRTCVoiceRoomDef.UserInfo> = HashMap()
        for (userInfo in userInfoList) {
            userInfoMap[userInfo.userId] = userInfo
        }
        for (i in seatInfoList.indices) {
            val seatInfo = seatInfoList[i]
            // Seats whose user is missing from the fetched list are skipped, and their views stay
            // unchanged; an anchor seat not in use has no user, yet still shows the offline label.
            val userInfo = userInfoMap[seatInfo.userId]
                ?: if (i == 0 && seatInfo.status != 1) TRTCVoiceRoomDef.UserInfo() else continue
            // 0号麦位为主播
            if (i == 0) {
                // Only status 1 counts as occupied. A seat with status 1 whose user is missing
                // from the map was already skipped above.
                if (seatInfo.status == 1) {
                    if (userInfo.userAvatar.isEmpty()) {
                        Glide.with(activity.context).load(R.mipmap.ic_app_log).circleCrop()
                            .into(activity.findViewById<AppCompatImageView>(R.id.iv_room_anchor_avatar))
                    } else {
                        // 逗号分隔：头像地址,头像框svga地址
                        if (userInfo.userAvatar.contains(",")) {
                            // Only the first two parts are used. For "a.png,b.svga", the avatar
                            // loads a.png and the frame decodes b.svga, and anything after a
                            // second comma is ignored.
                            val split = userInfo.userAvatar.split(",")
                            Glide.with(activity.context).load(split[0]).circleCrop()
                                .into(activity.findViewById<AppCompatImageView>(R.id.iv_room_anchor_avatar))

                            try {
                                // RoomActivityOnSeatListChangeParseCompletion puts the decoded
                                // frame on the head view. A malformed URL is only logged, and the
                                // plain avatar stays.
                                SVGAParser(activity.context).decodeFromURL(URL(split[1]),
                                    RoomActivityOnSeatListChangeParseCompletion(this))
                            } catch (e: MalformedURLException) {
                                e.printStackTrace()
                            }
                        } else {
                            Glide.with(activity.context).load(userInfo.userAvatar).circleCrop()
                                .into(activity.findViewById<AppCompatImageView>(R.id.iv_room_anchor_avatar))
                        }

                    }
                    activity.findViewById<AppCompatTextView>(R.id.tv_room_anchor_name).text =
                        ConstantUtils.getNickName(userInfo.userName)
                    // The owner fields change only while the anchor seat is occupied. When the
                    // anchor is offline they keep their earlier values.
                    activity.mRoomUserId = userInfo.userId
                    activity.mRoomUserName = userInfo.userName
                    activity.mRoomUserAvatar = userInfo.userAvatar
                } else {
                    activity.findViewById<AppCompatTextView>(R.id.tv_room_anchor_name).text = "主播未上线"
                }
            } else {
                // Seat i in the room list is entry i - 1 here. For example, seat 3 updates
                // mRoomWheatList[2] and adapter row 2.
                val seat = activity.mRoomWheatList[i - 1]
                // If the stored seat now holds another user or is not in use, the row keeps its
                // old name and avatar.
                if (userInfo.userId == seat.userId && seat.isUsed()) {
                    seat.userName = userInfo.userName
                    seat.userAvatar = userInfo.userAvatar
                    activity.mRoomWheatAdapter.setItem(i - 1, seat)
                }
            }
        }
    }
}

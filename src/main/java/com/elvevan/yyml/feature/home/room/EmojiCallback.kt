/*
 * Turns a successful emoji-list response into a FaceDialog and, when the user picks an emoji,
 * shows it on the current user's seat and broadcasts it to the room. On the anchor path the GIF
 * plays once on a dedicated anchor view, which is hidden again when playback ends. Any other user
 * has the URL written into their own seat entry in mRoomWheatAdapter. Both paths send the same
 * "RoomWheatGif" custom message with a seat index and the URL, and all state read or changed lives
 * on the RoomActivity passed in.
 */
package com.elvevan.yyml.feature.home.room

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.elvevan.yyml.R
import com.elvevan.yyml.feature.home.room.dialog.FaceDialog
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.ui.bean.EmojiListBean
import com.google.gson.JsonObject
import com.hjq.base.BaseDialog
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class EmojiCallback : HttpCallback<HttpData<EmojiListBean?>> {
    private val activity: RoomActivity

    constructor(activity: RoomActivity, listener: OnHttpListener<*>?) : super(listener) {
        this.activity = activity
    }

    override fun onSucceed(data: HttpData<EmojiListBean?>) {
        // The response items are copied into a fresh list before being handed to the dialog;
        // data.getData() must be non-null here, and this line sits outside the try block below.
        val emojiList: MutableList<EmojiListBean.DataBean> = ArrayList<EmojiListBean.DataBean>()
        emojiList.addAll(data.getData()!!.getData())
        FaceDialog.Builder(activity).setGiftList(emojiList)
            .setListener(object : FaceDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?, img: String?) {
                    try {
                        // The user type alone chooses the branch: only an anchor uses the
                        // dedicated anchor view and index 0.
                        if (activity.mRoomUserType == activity.mRoomUserTypeAnchor) {
                            // The view is made visible before the GIF loads; the completion
                            // listener sets it back to INVISIBLE, so it keeps its layout space
                            // between plays.
                            activity.findViewById<AppCompatImageView>(R.id.iv_room_anchor_face)
                                .setVisibility(View.VISIBLE)
                            ConstantUtils.loadOneTimeGif(
                                activity.getContext(),
                                img,
                                activity.findViewById<AppCompatImageView?>(R.id.iv_room_anchor_face),
                                object : ConstantUtils.GifListener {
                                    override fun gifPlayComplete() {
                                        // 播放完的回调
                                        activity.findViewById<AppCompatImageView>(R.id.iv_room_anchor_face)
                                            .setVisibility(View.INVISIBLE)
                                    }
                                })
                            val jsonObject: JsonObject = JsonObject()
                            // Index 0 marks the GIF as belonging to the anchor for whoever
                            // receives the message.
                            jsonObject.addProperty("index", 0)
                            jsonObject.addProperty("gif_url", img)
                            activity.mTRTCVoiceRoom.sendRoomCustomMsg("RoomWheatGif", jsonObject.toString(), null)
                        } else {
                            // The seat is found by the position of mSelfUserId in
                            // mRoomWheatUserList, so that list and the adapter's items must stay
                            // in the same order.
                            val roomWheatEntity =
                                activity.mRoomWheatAdapter.getItem(activity.mRoomWheatUserList.indexOf(activity.mSelfUserId))
                            roomWheatEntity.setFaceUrl(img!!)
                            // The changed entity is handed back at the same position so the
                            // adapter holds the new face URL for that seat.
                            activity.mRoomWheatAdapter.setItem(
                                activity.mRoomWheatUserList.indexOf(activity.mSelfUserId),
                                roomWheatEntity
                            )
                            val jsonObject: JsonObject = JsonObject()
                            // Seat positions are sent 1-based so they never clash with the
                            // anchor's 0; for example, a user at list position 2 sends index 3.
                            jsonObject.addProperty("index", (activity.mRoomWheatUserList.indexOf(activity.mSelfUserId) + 1))
                            jsonObject.addProperty("gif_url", img)
                            activity.mTRTCVoiceRoom.sendRoomCustomMsg("RoomWheatGif", jsonObject.toString(), null)
                        }
                    } catch (e: Exception) {
                    }
                }
            }).show()
    }
}

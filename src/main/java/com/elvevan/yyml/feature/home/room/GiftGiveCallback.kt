/*
 * Handles a successful gift-send response: it shows the server message, plays and broadcasts the
 * gift animation when a gift image was given, then refreshes seat operations and the user's
 * properties.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class GiftGiveCallback : HttpCallback<HttpData<*>?> {
    private val activity: RoomActivity
    private val giftImg: String

    constructor(activity: RoomActivity, giftImg: String, listener: OnHttpListener<*>?) : super(listener) {
        this.activity = activity
        this.giftImg = giftImg
    }

    override fun onSucceed(data: HttpData<*>?) {
        if (data != null) {
            activity.toast(data.getMsg())
            // An empty giftImg skips both the local SVGA animation and the "RoomSvgaGift" message,
            // so callers pass "" for gifts without an animation.
            if (giftImg.length > 0) {
                activity.svgaUtils.startAnimator(giftImg)
                activity.mTRTCVoiceRoom.sendRoomCustomMsg("RoomSvgaGift", giftImg, null)
            }
            // setUserProperty is not involved here; setRoomOperationWheat is rerun only when the
            // first seat entry reports isCardiac, while getUserProperty runs on every non-null
            // response.
            if (activity.mRoomWheatList.get(0).isCardiac()) activity.setRoomOperationWheat()
            activity.getUserProperty()
        }
    }
}

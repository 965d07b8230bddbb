/*
 * Finishes the room entry-or-exit request. It acts only when the status is "enter" and the result
 * is not null; any other status does nothing on success. The server's IntoRoomENtity decides
 * whether the entry has a prop. That choice flows into three places: the local "came in" line, the
 * animation played through svgaUtils, and the RoomEnterAnimation custom message sent to the room.
 * The line is then added to the message list and scrolled into view.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.R
import com.elvevan.yyml.feature.home.room.entity.IntoRoomENtity
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.http.model.HttpData
import com.google.gson.JsonObject
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView

class RoomActivityIntoExitRoom(
    private val activity: RoomActivity,
    val status: String,
    listener: OnHttpListener<*>?
) : HttpCallback<HttpData<IntoRoomENtity?>>(listener) {
    override fun onSucceed(result: HttpData<IntoRoomENtity?>?) {
        if (result!=null){
            if (status=="enter"){
                // The default line has no prop. It is replaced below when the server returns a
                // full prop.
                var   roomMesEntity = RoomMesEntity(
                    activity.mSelfUserId,
                    activity.mSelfUserName,
                    null,
                    "来了",
                    null,
                    activity.TYPE_ROOM_USER_INTO
                )
                var jsonObject = JsonObject()
                // The prop is used only when the image and the name are both present. If either is
                // null, the user enters with the plain text and no local animation.
                if (result.data != null && result.data!!.prop_image!=null && result.data!!.prop_name!=null){

                    jsonObject.addProperty("prop_name",result.data!!.prop_name)
                    jsonObject.addProperty("svga_url",result.data!!.prop_image)
                    activity.svgaUtils.startAnimator(result.data!!.prop_image)
                    roomMesEntity = RoomMesEntity(
                        activity.mSelfUserId,
                        activity.mSelfUserName,
                        null,
                        "开着"+result.data!!.prop_name+"来了",
                        null,
                        activity.TYPE_ROOM_USER_INTO
                    )
                }else{
                    // Empty values are still sent, so the broadcast JSON holds both keys in either
                    // case.
                    jsonObject.addProperty("prop_name","")
                    jsonObject.addProperty("svga_url","")
                }
                // The message is sent with a null callback, so its outcome is not checked here.
                activity.mTRTCVoiceRoom.sendRoomCustomMsg("RoomEnterAnimation",
                    jsonObject.toString(),null)
                activity.mMesListAdapter.addItem(roomMesEntity)
                // This runs after addItem, so itemCount already counts the new line.
                activity.findViewById<WrapRecyclerView>(R.id.rv_attention_list).smoothScrollToPosition(activity.mMesListAdapter.itemCount)
            }
        }
    }
}

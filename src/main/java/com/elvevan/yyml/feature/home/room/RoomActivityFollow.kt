/*
 * Handles a successful follow request by showing the server's message text. When the followed
 * userId matches the activity's room owner, it also refreshes the activity's user status. A null
 * result does nothing.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class RoomActivityFollow(
    private val activity: RoomActivity, val userId: String,
    listener: OnHttpListener<*>?
) : HttpCallback<HttpData<*>>(listener) {
    override fun onSucceed(result: HttpData<*>?) {
        if (result!=null){
            activity.toast(result.msg)
            if (userId.toString()==activity.mRoomUserId.toString()){
                activity.setUserStatus()
            }
        }
    }
}

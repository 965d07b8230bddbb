/*
 * Passes a successful user-info response, together with the seat index and seat-operation list
 * given at construction, to RoomActivity.showUserInfoDialog. The activity parameter is nullable
 * but is asserted non-null once a response arrives.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class UserInfoCallback(
    private val activity: RoomActivity?,
    private val index: Int,
    dataEmptyWheat: List<RoomActivity.WheatOperate>,
    listener: OnHttpListener<*>
) :
    HttpCallback<HttpData<UserInfoEntity>?>(listener) {
    /**
     * This list is kept as given and forwarded unchanged with the response.
     */
    private val dataEmptyWheat: List<RoomActivity.WheatOperate>

    init {
        this.dataEmptyWheat = dataEmptyWheat
    }

    override fun onSucceed(data: HttpData<UserInfoEntity>?) {
        if (data != null) {
            activity!!.showUserInfoDialog(data.getData(), index, dataEmptyWheat)
        }
    }
}

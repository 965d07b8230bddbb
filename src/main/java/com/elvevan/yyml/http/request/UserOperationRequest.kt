/*
 * Declares two user requests, following a user and checking follow status, as IRequestApi classes
 * whose private fields are the parameters sent.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

class UserOperationRequest {

    /**
     * 关注用户
     */
    class UserFollowApi : IRequestApi {
        private var id: String? = null
        /**
         * The parameter is named user_ids but is stored in id, so the key sent is id.
         */
        fun setId(user_ids: String?): UserFollowApi {
            this.id = user_ids;
            return this;
        }

        override fun getApi() = "user/follow"
    }

    /**
     * 关注状态
     */
    class UserFollowStatusApi : IRequestApi {
        private var other_userid: String? = null
        fun setId(other_userid: String?): UserFollowStatusApi {
            this.other_userid = other_userid;
            return this;
        }

        override fun getApi() = "user/follow_status"
    }
}

/*
 * Describes the server calls for posts and their likes and comments, deleting content, one user's
 * posts, user info, and a user's pictures and videos. Each nested class implements IRequestApi,
 * and its getApi returns a fixed relative path under bbs/ or user/. Its parameters sit in private
 * nullable fields set through chained setters that return the same object. List calls share one
 * paging pair: list_rows is the page size and page is the page number, both passed as strings. No
 * shown code reads the fields; they are read from the object by the request framework that
 * receives it.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

class DynamicRequest {


    /**
     * 动态列表
     */
    class DynamicListApi : IRequestApi {


        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null
        /**
         * 类型  随机 random ，附近 Near 跟着
         */
        private var type: String? = null

        /**
         * Paging values pass through as strings without conversion. For example, the second page
         * of 20 items is setListRows("20") followed by setPage("2"). Null is accepted and leaves
         * the field unset.
         */
        fun setListRows(list_rows: String?): DynamicListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): DynamicListApi {
            this.page = page
            return this
        }

        /**
         * type picks the feed kind. The field note lists random and Near among its values.
         */
        fun setType(type: String?): DynamicListApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "bbs/list"
        }

    }

    /**
     * 发布动态
     */
    class DynamicAddApi : IRequestApi {

        /**
         * 动态内容
         */
        private var content: String? = null

        /**
         * 图片/视频
         */
        private var images: String? = null

        /**
         * 经度
         */
        private var longitude: String? = null

        /**
         * 纬度
         */
        private var latitude: String? = null

        /**
         * 地址
         */
        private var address: String? = null

        /**
         * 是否实时地理位置 1 开 0关
         */
        private var openswitch: String? = null

        fun setContent(content: String?): DynamicAddApi {
            this.content = content
            return this
        }

        fun setImages(images: String?): DynamicAddApi {
            this.images = images
            return this
        }

        /**
         * Longitude and latitude have separate setters, so the caller must set both from the same
         * location. Nothing here checks that they are set together.
         */
        fun setLongitude(longitude: String?): DynamicAddApi {
            this.longitude = longitude
            return this
        }

        fun setLatitude(latitude: String?): DynamicAddApi {
            this.latitude = latitude
            return this
        }

        fun setAddress(address: String?): DynamicAddApi {
            this.address = address
            return this
        }

        /**
         * openswitch is a string flag: "1" turns live location on and "0" turns it off.
         */
        fun setOpenswitch(openswitch: String?): DynamicAddApi {
            this.openswitch = openswitch
            return this
        }

        override fun getApi(): String {
            return "bbs/add"
        }

    }


    /**
     * 详情
     */
    class DynamicDetailApi : IRequestApi {

        /**
         * 动态id
         */
        private var id: String? = null

        /**
         * id is the post whose detail is fetched. It is the same id used by the likes, like,
         * comments and comment calls.
         */
        fun setId(id: String?): DynamicDetailApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "bbs/detail"
        }

    }


    /**
     * 点赞列表
     */
    class DynamicLikesApi : IRequestApi {


        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null
        /**
         * 动态id
         */
        private var id: String? = null

        /**
         * Pages through the users who liked one post, with the same paging pair as the feed and id
         * naming the post.
         */
        fun setListRows(list_rows: String?): DynamicLikesApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): DynamicLikesApi {
            this.page = page
            return this
        }

        fun setId(id: String?): DynamicLikesApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "bbs/likes"
        }

    }


    /**
     * 点赞
     */
    class DynamicLikeApi : IRequestApi {


        /**
         * 动态id
         */
        private var id: String? = null

        /**
         * Sends only the post id.
         */
        fun setId(id: String?): DynamicLikeApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "bbs/like"
        }

    }


    /**
     * 动态评论列表
     */
    class DynamicCommentsApi : IRequestApi {


        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null
        /**
         * 动态id
         */
        private var id: String? = null

        /**
         * Pages through the comments of the post named by id, with the same paging pair as the
         * feed.
         */
        fun setListRows(list_rows: String?): DynamicCommentsApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): DynamicCommentsApi {
            this.page = page
            return this
        }

        fun setId(id: String?): DynamicCommentsApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "bbs/comments"
        }

    }

    /**
     * 动态评论
     */
    class DynamicCommentApi : IRequestApi {


        /**
         * 动态id
         */
        private var id: String? = null

        /**
         * 内容
         */
        private var content: String? = null

        /**
         * 经度
         */
        private var longitude: String? = null

        /**
         * 纬度
         */
        private var latitude: String? = null

        /**
         * 地址
         */
        private var address: String? = null

        /**
         * A comment carries the post id and the text, plus optional location fields stored as
         * strings, as for a new post.
         */
        fun setId(id: String?): DynamicCommentApi {
            this.id = id
            return this
        }

        fun setContent(content: String?): DynamicCommentApi {
            this.content = content
            return this
        }

        fun setLongitude(longitude: String?): DynamicCommentApi {
            this.longitude = longitude
            return this
        }

        fun setLatitude(latitude: String?): DynamicCommentApi {
            this.latitude = latitude
            return this
        }

        fun setAddress(address: String?): DynamicCommentApi {
            this.address = address
            return this
        }

        override fun getApi(): String {
            return "bbs/comment"
        }

    }

    /**
     * 获取用户信息
     */
    class GetUserInfoApi : IRequestApi {


        /**
         * 用户id
         */
        private var user_id: String? = null

        /**
         * Its path is under user/, not bbs/. user_id picks whose profile is returned.
         */
        fun setUserId(user_id: String?): GetUserInfoApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
            return "user/get_userinfo"
        }

    }

    /**
     * 删除动态或评论
     */
    class DelConApi : IRequestApi {


        /**
         * 是否是视频、图片、文章
         */
        private var type: String? = null
        /**
         *  .内容id
         */
        private var id: String? = null

        /**
         * type tells the server what kind of content id refers to. Per the field note, that is a
         * video, an image or an article.
         */
        fun setType(type: String?): DelConApi {
            this.type = type
            return this
        }

        fun setId(id: String?): DelConApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "bbs/del_con"
        }

    }

    /**
     * 我的动态
     */
    class MyDynamicListApi : IRequestApi {


        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null
        /**
         * 用户ID
         */
        private var user_id: String? = null

        fun setListRows(list_rows: String?): MyDynamicListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyDynamicListApi {
            this.page = page
            return this
        }

        /**
         * user_id chooses whose posts are paged. The class name does not limit it to the current
         * user.
         */
        fun setUserId(user_id: String?): MyDynamicListApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
            return "bbs/posts"
        }

    }

    /**
     * 修改个人头像、背景图片
     */
    class MyVideoImagePersonApi : IRequestApi {


        /**
         * 文件路径
         */
        private var file_path: String? = null
        /**
         * 文件类型
         */
        private var file_type: String? = null
        /**
         * 1公开 0私密
         */
        private var security: String? = null

        /**
         * Takes a path string rather than a File, unlike LocalUploadApi, so no file content is
         * held in this object.
         */
        fun setFilePath(file_path: String?): MyVideoImagePersonApi {
            this.file_path = file_path
            return this
        }

        /**
         * Callers must use this spelling. It stores into file_type.
         */
        fun setFlieType(file_type: String?): MyVideoImagePersonApi {
            this.file_type = file_type
            return this
        }

        fun setSecurity(security: String?): MyVideoImagePersonApi {
            this.security = security
            return this
        }

        override fun getApi(): String {
            return "user/person_videoimg"
        }

    }


    /**
     * 获取用户视频图片列表
     */
    class MyVideoImageApi : IRequestApi {


        /**
         * 被查看 用户id
         */
        private var be_user_id: String? = null
        /**
         * 类型
         */
        private var file_type: String? = null
        /**
         * 1公开 0私密
         */
        private var security: String? = null
        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null

        /**
         * be_user_id is the user being viewed. file_type, security and the paging pair narrow the
         * list for that user.
         */
        fun setBeUserId(be_user_id: String?): MyVideoImageApi {
            this.be_user_id = be_user_id
            return this
        }

        fun setFlieType(file_type: String?): MyVideoImageApi {
            this.file_type = file_type
            return this
        }

        fun setSecurity(security: String?): MyVideoImageApi {
            this.security = security
            return this
        }

        fun setListRows(list_rows: String?): MyVideoImageApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyVideoImageApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/get_videoimg"
        }

    }


    /**
     * 删除用户视频图片
     */
    class MyVideoImageDelApi : IRequestApi {

        /**
         * id
         */
        private var id: String? = null


        /**
         * id names one picture or video, as found in the list that MyVideoImageApi returns.
         */
        fun setId(id: String?): MyVideoImageDelApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/del_videoimg"
        }

    }

}

/*
 * Describes the server calls for gifts: the gift catalogue, giving a gift, and records of gifts
 * given and received. Each nested class implements IRequestApi with a fixed path from getApi. Its
 * parameters sit in private nullable String fields set through chained setters that return the
 * same object. Unlike the other request files, the paging setters here take Int? and convert the
 * value with toString, while every other value is passed through as a string.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

class GiftRequest {


    /**
     * 礼物列表
     */
    class GiftListApi : IRequestApi {


        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null

        /**
         * 礼物类型：RegularGift =常规礼物、LoveNum=爱心、ExclusiveGift=专属礼物、BadgeGift=贴花礼物、CarGift=座驾礼物、RideGift =坐骑礼物
         */
        private var type: String? = null

        /**
         * 是否是热门礼物   1 是
         */
        private var hot: String? = null

        /**
         * 是否是VIP专享礼物
         */
        private var vip_only: String? = null

        /**
         * Converts the number to text, so setListRows(20) stores "20". A null argument is stored
         * as the text "null" rather than as null, because toString on a null Int? returns that.
         */
        fun setListRows(list_rows: Int?): GiftListApi {
            this.list_rows = list_rows.toString()
            return this
        }

        fun setPage(page: Int?): GiftListApi {
            this.page = page.toString()
            return this
        }

        /**
         * type takes one of the names listed on the field, such as RegularGift. hot ("1" for
         * popular) and vip_only narrow the catalogue further.
         */
        fun setType(type: String?): GiftListApi {
            this.type = type
            return this
        }

        fun setHot(hot: String?): GiftListApi {
            this.hot = hot
            return this
        }

        fun setVipOnly(vip_only: String?): GiftListApi {
            this.vip_only = vip_only
            return this
        }

        override fun getApi(): String {
            return "gift/list"
        }
    }


    /**
     * 赠送礼物
     */
    class GiftGiveApi : IRequestApi {

        /**
         * 礼物ID
         */
        private var gift_id: String? = null

        /**
         * 赠送数量
         */
        private var gift_num: String? = null

        /**
         * 接受人id
         */
        private var receive_userid: String? = null


        /**
         * 房间id
         */
        private var room_id: String? = null


        /**
         * 房间类型：living直播间、nightclub夜店房间
         */
        private var gift_kind: String? = null

        fun setGiftId(gift_id: String?): GiftGiveApi {
            this.gift_id = gift_id
            return this
        }

        /**
         * Stores gift_num as a string, so a count of 3 is passed as "3".
         */
        fun setGifeNum(gift_num: String?): GiftGiveApi {
            this.gift_num = gift_num
            return this
        }

        fun setReceiveUserid(receive_userid: String?): GiftGiveApi {
            this.receive_userid = receive_userid
            return this
        }

        /**
         * room_id names the room where the gift is given. Its kind is set through setRoomKind.
         */
        fun setRoomId(room_id: String?): GiftGiveApi {
            this.room_id = room_id
            return this
        }

        /**
         * Writes gift_kind, which holds the room type, living or nightclub, not a gift category.
         */
        fun setRoomKind(gift_kind: String?): GiftGiveApi {
            this.gift_kind = gift_kind
            return this
        }

        override fun getApi(): String {
            return "gift/give"
        }
    }

    /**
     * 赠送记录
     */
    class GiftGiveRecordApi : IRequestApi {


        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null

        /**
         * 进入房间类型：living直播间、nightclub夜店房间
         */
        private var type: String? = null

        /**
         * 直播间或者夜店房间id
         */
        private var relation_id: String? = null

        /**
         * Converts the same way as GiftListApi, so a null page becomes the text "null".
         */
        fun setListRows(list_rows: Int?): GiftGiveRecordApi {
            this.list_rows = list_rows.toString()
            return this
        }

        fun setPage(page: Int?): GiftGiveRecordApi {
            this.page = page.toString()
            return this
        }

        fun setType(type: String?): GiftGiveRecordApi {
            this.type = type
            return this
        }

        /**
         * relation_id is the id of the live room or nightclub room whose kind is given by type.
         */
        fun setRelationId(relation_id: String?): GiftGiveRecordApi {
            this.relation_id = relation_id
            return this
        }

        override fun getApi(): String {
            return "gift/give_record"
        }
    }

    /**
     * 接收记录
     */
    class GiftReceiveRecordApi : IRequestApi {


        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null

        /**
         * 相关人id
         */
        private var user_id: String? = null

        fun setListRows(list_rows: Int?): GiftReceiveRecordApi {
            this.list_rows = list_rows.toString()
            return this
        }

        /**
         * Converts the same way as the other Int paging setters in this file.
         */
        fun setPage(page: Int?): GiftReceiveRecordApi {
            this.page = page.toString()
            return this
        }

        /**
         * user_id names the related user for whom received gifts are listed.
         */
        fun setUserId(user_id: String?): GiftReceiveRecordApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
            return "gift/receive_record"
        }
    }
}

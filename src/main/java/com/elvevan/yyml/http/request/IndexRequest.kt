/*
 * Groups request descriptors for the home-screen endpoints: banners, room-type navigation,
 * popularity lists, user relations, version updates and room search. Each nested class implements
 * IRequestApi, so the HTTP framework takes its relative path from getApi and its parameters from
 * its private fields. Callers create an instance, chain the setters, and pass the object to the
 * framework. Each setter stores one value and returns the same object. Nothing here sends a
 * request or checks a value.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

/**
 * The outer class holds no state and serves only as a namespace, so its nested classes are created
 * directly, as in IndexRequest.BannerApi().
 */
class IndexRequest {

    class BannerApi : IRequestApi {
        private var page: String? = null
        /**
         * Field names such as list_rows are the parameter keys the server sees. Renaming a field
         * therefore changes the request even if the setter keeps its name.
         */
        private var list_rows: String? = null

        fun setPage(page: String?): BannerApi {
            this.page = page
            return this
        }

        fun setListRows(list_rows: String?): BannerApi {
            this.list_rows = list_rows
            return this
        }

        override fun getApi(): String {
            return "frontindex/get_banner"
        }

    }

    class RoomTypeNavApi : IRequestApi {
        private var type: String? = null

        fun setType(type: String?): RoomTypeNavApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "frontindex/room_type_nav"
        }

    }

    /**
     * Every value is stored as the text passed in. For example, setType("1").setListRows("20")
     * stores exactly those two strings and leaves time and room_id null.
     */
    class PopularityApi : IRequestApi {
        private var type: String? = null
        private var time: String? = null
        private var room_id: String? = null
        private var list_rows: String? = null

        fun setType(type: String?): PopularityApi {
            this.type = type
            return this
        }

        fun setTime(time: String?): PopularityApi {
            this.time = time
            return this
        }

        fun setRoomId(room_id: String?): PopularityApi {
            this.room_id = room_id
            return this
        }

        fun setListRows(list_rows: String?): PopularityApi {
            this.list_rows = list_rows
            return this
        }

        override fun getApi(): String {
            return "frontindex/popularity_list"
        }
    }

    class UserRelationApi : IRequestApi {
        private var type: String? = null

        fun setType(type: String?): UserRelationApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "frontindex/user_relation_list"
        }

    }

    class UpdataAppApi : IRequestApi {
        private var type: String? = null

        fun setType(type: String?): UpdataAppApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "common/get_version_update"
        }

    }

    /**
     * The setters can be called in any order. A repeated call overwrites the earlier value, so the
     * last key_words, page or list_rows set is the one the object holds.
     */
    class SearchRoomApi : IRequestApi {
        private var key_words: String? = null
        private var page:String?=null
        private var list_rows:String?=null
        fun setKeyWords(key_words: String?): SearchRoomApi {
            this.key_words = key_words
            return this
        }
        fun setListRows(list_rows: String?): SearchRoomApi {
            this.list_rows = list_rows
            return this
        }
        fun setPage(page: String?): SearchRoomApi {
            this.page = page
            return this
        }
        override fun getApi(): String {
            return "frontindex/search_room"
        }

    }
}

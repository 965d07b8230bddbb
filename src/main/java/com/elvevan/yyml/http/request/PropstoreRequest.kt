/*
 * Describes the prop store endpoints: listing items by page and type, buying an item, possibly for
 * another user, and using an owned item. Each class implements IRequestApi. Its private fields
 * become parameters keyed by field name, and its setters return the same instance so calls can be
 * chained. No value is checked or converted here.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

class PropstoreRequest {
    /**
     * The paging pair and type are stored as given, for example
     * setPage("1").setListRows("20").setType("2").
     */
    class PropstoreListApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null
        private var type: String? = null
        fun setListRows(list_rows: String?): PropstoreListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): PropstoreListApi {
            this.page = page
            return this
        }

        fun setType(type: String?): PropstoreListApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "Propstore/list"
        }
    }

    class PropstoreBuyApi : IRequestApi {
        private var days: String? = null
        private var prop_id: String? = null
        private var type: String? = null
        private var receive_userid: String? = null
        /**
         * setId stores prop_id and setGiveId stores receive_userid. The keys sent follow these
         * field names, not the setter names.
         */
        fun setId(prop_id: String?): PropstoreBuyApi {
            this.prop_id = prop_id
            return this
        }

        fun setDays(days: String?): PropstoreBuyApi {
            this.days = days
            return this
        }

        fun setType(type: String?): PropstoreBuyApi {
            this.type = type
            return this
        }

        fun setGiveId(receive_userid: String?): PropstoreBuyApi {
            this.receive_userid = receive_userid
            return this
        }

        override fun getApi(): String {
            return "Propstore/buy_prop"
        }
    }

    class PropstoreUserApi : IRequestApi {
        private var mypurchased_id: String? = null
        /**
         * Here setId fills mypurchased_id, not a prop_id as in PropstoreBuyApi, so the two setIds
         * are not interchangeable.
         */
        fun setId(mypurchased_id: String?): PropstoreUserApi {
            this.mypurchased_id = mypurchased_id
            return this
        }

        override fun getApi(): String {
            return "Propstore/use_prop"
        }
    }
}

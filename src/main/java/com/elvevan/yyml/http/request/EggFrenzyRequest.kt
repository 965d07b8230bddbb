/*
 * Describes the server calls for the egg-smashing game: smashing an egg, its rules, the caller's
 * win record, per-type egg lists, the users who reached a set number of eggs, and the overall
 * ranking. Each nested class implements IRequestApi with a fixed path from getApi. Its parameters
 * sit in private nullable fields set through chained setters that return the same object. Egg
 * kinds travel as the numeric strings "1" to "4" listed on the type fields.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

class EggFrenzyRequest {


    /**
     * 砸蛋
     */
    class SmaaheggApi : IRequestApi {

        /**
         * 砸蛋类型  1 银蛋，2 铜蛋，3 钛金蛋，4 钻金蛋
         */
        private var type: String? = null


        /**
         * The egg kind is a String, so the smallest kind is sent as "1", not as the number 1.
         */
        fun setType(type: String?): SmaaheggApi {
            this.type = type
            return this
        }


        override fun getApi(): String {
            return "goldenegg/smashegg"
        }

    }


    /**
     * 规则
     */
    class RuleseggApi : IRequestApi {


        /**
         * Takes no parameters.
         */
        override fun getApi(): String {
            return "/goldenegg/rules"
        }

    }

    /**
     * 中奖纪录
     */
    class MyRecordApi : IRequestApi {

        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null

        /**
         * Pages through the caller's own win record. The class has no user id field.
         */
        fun setListRows(list_rows: String?): MyRecordApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyRecordApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "goldenegg/myrecord"
        }

    }

    /**
     * 各种蛋蛋列表
     */
    class EggListApi : IRequestApi {

        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 页面
         */
        private var page: String? = null
        /**
         * 砸蛋类型 1 银蛋，2铜蛋，3钛金蛋，4钻金蛋
         */
        private var type: String? = null

        fun setListRows(list_rows: String?): EggListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): EggListApi {
            this.page = page
            return this
        }

        /**
         * Uses the same "1" to "4" codes as SmaaheggApi.
         */
        fun setType(type: String?): EggListApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "goldenegg/list"
        }

    }

    /**
     * 获取执行了规定蛋个数的用户
     */
    class LuckyListApi : IRequestApi {

        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 页面
         */
        private var page: String? = null

        /**
         * Has only the paging pair: list_rows is the page size and page is the page number.
         */
        fun setListRows(list_rows: String?): LuckyListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): LuckyListApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "goldenegg/lucky_list"
        }

    }

    /**
     * 总榜列表
     */
    class TotalListApi : IRequestApi {

        /**
         * 列表条数
         */
        private var list_rows: String? = null
        /**
         * 当前页面
         */
        private var page: String? = null

        /**
         * The overall ranking is paged the same way as LuckyListApi.
         */
        fun setListRows(list_rows: String?): TotalListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): TotalListApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "goldenegg/total_list"
        }

    }
}

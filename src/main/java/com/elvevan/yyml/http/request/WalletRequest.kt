/*
 * Declares the wallet and payment requests: diamond exchange, transaction and recharge histories,
 * recharge amounts and paying. Each class gives its endpoint through getApi and keeps parameters
 * in private string fields read by the HTTP layer. Paged lists share the page and list_rows pair.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

class WalletRequest {

    /**
     * 用户钻石余额兑换比例
     */
    class DiamondsListApi : IRequestApi {

        override fun getApi(): String = "user/score_to_diamonds_list"
    }

    /**
     * 钻石兑换
     */
    class DiamondsScoreApi : IRequestApi {
        /**
         * score_num is the amount to exchange, held as text with no check that it is a number.
         */
        private var score_num: String? = null

        fun setScoreNum(score_num: String?): DiamondsScoreApi {
            this.score_num = score_num
            return this
        }

        override fun getApi(): String = "user/score_to_diamonds"
    }

    /**
     * 钻石流水
     */
    class DiamondsInfoApi : IRequestApi {
        /**
         * Same paging pair as the other history requests; unset values stay null.
         */
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): DiamondsInfoApi {
            this.list_rows = list_rows;
            return this;
        }

        fun setPage(page: String?): DiamondsInfoApi {
            this.page = page;
            return this;
        }


        override fun getApi(): String {
            return "user/score_inout_details"
        }
    }

    /**
     * 进出账流水记录
     */
    class ScoreOutInfoApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): ScoreOutInfoApi {
            this.list_rows = list_rows;
            return this;
        }

        fun setPage(page: String?): ScoreOutInfoApi {
            this.page = page;
            return this;
        }


        override fun getApi(): String {
            return "payment/diamonds_inout_details"
        }
    }

    /**
     * 获取充值流水
     */
    class RechargeInfoApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): RechargeInfoApi {
            this.list_rows = list_rows;
            return this;
        }

        fun setPage(page: String?): RechargeInfoApi {
            this.page = page;
            return this;
        }


        override fun getApi(): String {
            return "payment/recharge_details"
        }
    }

    /**
     * 充值金额列表
     */
    class RechargeNumListApi : IRequestApi {

        override fun getApi(): String {
            return "payment/recharge_num_list"
        }
    }

    /**
     * 充值
     */
    class InterfaceApi : IRequestApi {
        /**
         * amount and type are passed on as given, so any format or range check must happen before
         * the request is built.
         */
        private var amount: String? = null
        private var type: String? = null

        fun setType(type: String?): InterfaceApi {
            this.type = type;
            return this;
        }

        fun setAmount(amount: String?): InterfaceApi {
            this.amount = amount;
            return this;
        }


        override fun getApi(): String {
            return "payment/interface"
        }
    }


}

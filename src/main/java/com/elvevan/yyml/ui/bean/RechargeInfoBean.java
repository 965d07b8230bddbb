/*
 * Read-only list of recharge records, each with an amount, an int status, a long creation time and
 * a recharge mode string.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class RechargeInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The amount is a String, so callers parse it before any arithmetic.
         */
        private String money;
        /**
         * Status codes are not interpreted here; 0 when never filled.
         */
        private int status;
        private long createtime;
        private String recharge_mode;

        public String getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getRecharge_mode() {
            return recharge_mode;
        }
    }
}

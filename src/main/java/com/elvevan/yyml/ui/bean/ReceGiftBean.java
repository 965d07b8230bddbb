/*
 * Read-only list of received gifts, each a gift name, a thumbnail image string and an int count;
 * getData returns the stored list or null.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class ReceGiftBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String giftname;
        private String thumbimage;
        /**
         * Here the count is an int, while JPushMessageBean keeps its gift count as a String.
         */
        private int gift_num;

        public String getGiftname() {
            return giftname;
        }

        public String getThumbimage() {
            return thumbimage;
        }

        public int getGift_num() {
            return gift_num;
        }
    }
}

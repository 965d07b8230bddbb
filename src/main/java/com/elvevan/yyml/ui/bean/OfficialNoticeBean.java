/*
 * Read-only list of notices, each with an int type, a title, content, an image string and a long
 * creation time; getData returns the stored list, or null when never filled.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class OfficialNoticeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The type code is not interpreted in this class; it is 0 when never filled.
         */
        private int type;
        private String title;
        private String content;
        private String image;
        /**
         * A long timestamp whose unit this class does not fix, so readers must agree on it before
         * formatting it.
         */
        private long createtime;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public long getCreatetime() {
            return createtime;
        }
    }
}

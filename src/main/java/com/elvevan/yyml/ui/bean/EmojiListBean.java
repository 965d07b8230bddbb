/*
 * Read-only list of emojis, each a name and an image string; getData returns the stored list, or
 * null when never filled.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class EmojiListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One emoji; EmojiDialog shows these in its grid and passes the tapped one to select().
     */
    public static class DataBean {
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}

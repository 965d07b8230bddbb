/*
 * Read-only list of users found by a search, each with an int user_id, a nickname, an avatar and a
 * bio; getData returns the stored list or null.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class SearchAddUserBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * user_id is 0 when never filled, so 0 cannot tell a missing user from a real one.
         */
        private int user_id;
        private String nickname;
        private String avatar;
        private String bio;

        public int getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBio() {
            return bio;
        }
    }
}

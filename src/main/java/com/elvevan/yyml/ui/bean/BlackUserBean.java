/*
 * Holds a list of users as an id, a nickname and an avatar each. The fields are private and have
 * no setters or constructor, so only reflection, such as a JSON parser, can fill them.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class BlackUserBean {
    /**
     * Null when the parsed data had no such list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int friend_id;
        private String nickname;
        private String avatar;

        public int getFriend_id() {
            return friend_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}

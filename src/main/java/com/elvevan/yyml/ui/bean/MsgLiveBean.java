/*
 * The outer class has no members of its own; all data sits in the nested DataBean, a room id with
 * a nickname and avatar read through getters.
 */
package com.elvevan.yyml.ui.bean;

public class MsgLiveBean {

    public static class DataBean {
        private int room_id;
        private String nickname;
        private String avatar;

        public int getRoom_id() {
            return room_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}

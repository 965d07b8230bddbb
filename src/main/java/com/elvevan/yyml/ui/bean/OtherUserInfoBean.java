/*
 * Read-only profile of another user: nickname, avatar, city and an int guild_id. The id is 0 and
 * the strings null when never filled.
 */
package com.elvevan.yyml.ui.bean;

public class OtherUserInfoBean {
    private String nickname;
    private String avatar;
    private String city;
    private int guild_id;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public int getGuild_id() {
        return guild_id;
    }
}

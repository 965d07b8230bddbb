/*
 * Read-only person record with an int id, a nickname and an avatar; the id is 0 and the strings
 * null when never filled.
 */
package com.elvevan.yyml.ui.bean;

public class MatchingPersonBean {
    private int id;
    private String nickname;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}

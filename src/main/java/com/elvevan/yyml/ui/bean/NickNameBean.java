/*
 * Read-only holder of a single nickname; getNickname returns null when it was never filled.
 */
package com.elvevan.yyml.ui.bean;

public class NickNameBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}

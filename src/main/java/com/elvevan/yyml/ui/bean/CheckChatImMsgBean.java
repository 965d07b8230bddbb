package com.elvevan.yyml.ui.bean;

/**
 * Holds a user_energy text and a content text, filled by reflection and read-only afterwards.
 */
public class CheckChatImMsgBean {
    private String user_energy;
    private String content;

    public String getUser_energy() {
        return user_energy;
    }

    public String getContent() {
        return content;
    }
}

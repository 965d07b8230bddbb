/*
 * Read-only message record with an int type, the sender and receiver names, and a gift count and
 * gift name. There are no setters, so every value comes from outside the class.
 */
package com.elvevan.yyml.ui.bean;

public class JPushMessageBean {
    private int messageType;
    private String fromUserName;
    private String toUserName;
    /**
     * The gift count is kept as a String, not a number, so it must be parsed before any
     * arithmetic.
     */
    private String giftNum;
    private String giftName;

    public int getMessageType() {
        return messageType;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getGiftName() {
        return giftName;
    }
}

/*
 * Holds one sifter-table row; selectSifterForMsgId fills it and insertSifterData reads it.
 */
package com.elvevan.yyml.helper;

public class SifterBean {
    private String msgId;
    private String sender;
    private String type;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

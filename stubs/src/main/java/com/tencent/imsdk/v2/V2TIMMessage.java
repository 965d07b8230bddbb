/* In-process stand-in for the IM SDK's V2TIMMessage: one message with a single element; sender, receiver,
 * sequence and time are stamped when it is sent. */
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    private final String id = UUID.randomUUID().toString();
    private final int type;
    private final V2TIMElem elem;
    String from = V2TIMManager.getInstance().getLoginUser();
    String to;
    String nick;
    String face;
    long time = System.currentTimeMillis() / 1000;
    long seq;

    V2TIMMessage(int elemType, V2TIMElem elem) {
        type = elemType;
        this.elem = elem;
    }

    public String getMsgID() {
        return id;
    }

    public String getSender() {
        return from;
    }

    /* The other party of the one-to-one conversation, seen from the logged-in user. */
    public String getUserID() {
        return isSelf() ? to : from;
    }

    public String getNickName() {
        return nick;
    }

    public String getFaceUrl() {
        return face;
    }

    /* Seconds since the epoch. */
    public long getTimestamp() {
        return time;
    }

    public boolean isSelf() {
        return from != null && from.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public int getElemType() {
        return type;
    }

    public V2TIMElem.V2TIMTextElem getTextElem() {
        return type == V2TIM_ELEM_TYPE_TEXT ? (V2TIMElem.V2TIMTextElem) elem : null;
    }

    public V2TIMElem.V2TIMCustomElem getCustomElem() {
        return type == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMElem.V2TIMCustomElem) elem : null;
    }

    public V2TIMElem.V2TIMImageElem getImageElem() {
        return type == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMElem.V2TIMImageElem) elem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return type == V2TIM_ELEM_TYPE_SOUND ? (V2TIMSoundElem) elem : null;
    }
}

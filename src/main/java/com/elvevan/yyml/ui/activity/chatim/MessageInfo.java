/*
 * Holds an outgoing IM message as mutable fields set one by one. Only the SDK message has a getter
 * here. Gson skips transient fields by default, so the Uri and the SDK message stay on the sending
 * device.
 */
package com.elvevan.yyml.ui.activity.chatim;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

// An outgoing IM message as built by MessageInfoUtil; sent as JSON in the offline push ext, so the
// SDK message and the Uri are transient.
public class MessageInfo {
    private String fromUser;
    private boolean self;
    private long msgTime;
    private int msgType;
    private String extra;
    private String dataPath;
    /**
     * Kept alongside dataPath; only the path is carried in the JSON.
     */
    private transient Uri dataUri;
    private int imgWidth;
    private int imgHeight;
    /**
     * The SDK message built for this info; it is the only field this class lets callers read back.
     */
    private transient V2TIMMessage timMessage;

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}

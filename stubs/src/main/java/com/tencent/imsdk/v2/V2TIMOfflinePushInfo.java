/* In-process stand-in for the IM SDK's V2TIMOfflinePushInfo: a plain value; no push is sent. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private byte[] extData;
    private String oppoChannel;

    public byte[] getExt() {
        return extData;
    }

    public void setExt(byte[] ext) {
        extData = ext;
    }

    public String getAndroidOPPOChannelID() {
        return oppoChannel;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        oppoChannel = channelID;
    }
}

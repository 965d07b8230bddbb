/* In-process stand-in for the IM SDK's V2TIMUserFullInfo: a user profile (allowType 0 = anyone may add, 1 = needs approval, 2 = nobody). */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String id;
    private String nick;
    private String face;
    private String signature;
    private Integer allow;

    public String getUserID() {
        return id;
    }

    public String getNickName() {
        return nick;
    }

    public String getNickname() {
        return nick;
    }

    public void setNickname(String nickname) {
        nick = nickname;
    }

    public String getFaceUrl() {
        return face;
    }

    public void setFaceUrl(String faceUrl) {
        face = faceUrl;
    }

    public String getSelfSignature() {
        return signature;
    }

    public void setSelfSignature(String selfSignature) {
        signature = selfSignature;
    }

    public int getAllowType() {
        return allow == null ? 0 : allow;
    }

    public void setAllowType(int allowType) {
        allow = allowType;
    }

    /* Copies the fields that were set on o, as a profile update does. */
    V2TIMUserFullInfo merge(V2TIMUserFullInfo o) {
        if (o.id != null) id = o.id;
        if (o.nick != null) nick = o.nick;
        if (o.face != null) face = o.face;
        if (o.signature != null) signature = o.signature;
        if (o.allow != null) allow = o.allow;
        return this;
    }
}

/* In-process stand-in for the IM SDK's V2TIMFriendApplication: a pending incoming friend request. */
package com.tencent.imsdk.v2;

/**
 * Unlike the real class, this one has no public getUserID, getType or getAddTime.
 */
public class V2TIMFriendApplication {
    final String userID;
    private final String nick;
    private final String face;
    private final String wording;

    V2TIMFriendApplication(String userID, V2TIMUserFullInfo from, String addWording) {
        this.userID = userID;
        nick = from.getNickName() == null ? "" : from.getNickName();
        face = from.getFaceUrl() == null ? "" : from.getFaceUrl();
        wording = addWording == null ? "" : addWording;
    }

    public String getNickname() {
        return nick;
    }

    public String getFaceUrl() {
        return face;
    }

    public String getAddWording() {
        return wording;
    }
}

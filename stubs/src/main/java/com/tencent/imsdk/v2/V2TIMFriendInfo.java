/* In-process stand-in for the IM SDK's V2TIMFriendInfo: a friend or black-list entry with a profile copy. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private final String id;
    private final V2TIMUserFullInfo profile;

    V2TIMFriendInfo(String userID, V2TIMUserFullInfo userProfile) {
        id = userID;
        profile = userProfile;
    }

    public String getUserID() {
        return id;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return profile;
    }
}

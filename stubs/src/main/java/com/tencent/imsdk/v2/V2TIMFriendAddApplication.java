/* In-process stand-in for the IM SDK's V2TIMFriendAddApplication: an outgoing friend request. */
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    final String userID;
    String wording;
    String source;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setAddWording(String addWording) {
        wording = addWording;
    }

    public void setAddSource(String addSource) {
        source = addSource;
    }
}

/* In-process stand-in for the IM SDK's V2TIMConversation: a snapshot of one one-to-one conversation. */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private final String peer;
    private final String name;
    private final String face;
    private final int unread;
    private final V2TIMMessage last;

    V2TIMConversation(String userID, V2TIMUserFullInfo profile, int unreadCount, V2TIMMessage lastMessage) {
        peer = userID;
        String n = profile == null ? null : profile.getNickName();
        name = n == null || n.isEmpty() ? userID : n;
        face = profile == null ? null : profile.getFaceUrl();
        unread = unreadCount;
        last = lastMessage;
    }

    public String getConversationID() {
        return "c2c_" + peer;
    }

    public int getType() {
        // Always one-to-one here; the real SDK also returns a group type for group conversations.
        return V2TIM_C2C;
    }

    public String getUserID() {
        return peer;
    }

    public String getShowName() {
        return name;
    }

    public String getFaceUrl() {
        return face;
    }

    public int getUnreadCount() {
        return unread;
    }

    public V2TIMMessage getLastMessage() {
        return last;
    }
}

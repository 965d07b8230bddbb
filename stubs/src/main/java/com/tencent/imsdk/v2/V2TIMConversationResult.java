/* In-process stand-in for the IM SDK's V2TIMConversationResult: one page of the conversation list. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    private final List<V2TIMConversation> list;
    private final long next;
    private final boolean done;

    V2TIMConversationResult(List<V2TIMConversation> conversations, long nextSeq, boolean finished) {
        list = conversations;
        next = nextSeq;
        done = finished;
    }

    public List<V2TIMConversation> getConversationList() {
        return list;
    }

    public long getNextSeq() {
        return next;
    }

    public boolean isFinished() {
        return done;
    }
}

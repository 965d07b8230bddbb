/* In-process stand-in for the IM SDK's V2TIMFriendApplicationResult: the pending incoming requests. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendApplicationResult {
    private final List<V2TIMFriendApplication> list;

    V2TIMFriendApplicationResult(List<V2TIMFriendApplication> applications) {
        list = applications;
    }

    public List<V2TIMFriendApplication> getFriendApplicationList() {
        return list;
    }
}

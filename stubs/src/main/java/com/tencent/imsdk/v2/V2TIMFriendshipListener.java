/* In-process stand-in for the IM SDK's V2TIMFriendshipListener: friend list and application events. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMFriendshipListener {
    public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
    }

    public void onFriendListAdded(List<V2TIMFriendInfo> infoList) {
    }
}

/* In-process stand-in for the IM SDK's V2TIMAdvancedMsgListener: message events of the logged-in user. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    /* Never called here (nor onRecvMessageRevoked): only one user is logged in per process. */
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}

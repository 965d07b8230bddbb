/* In-process stand-in for the IM SDK's V2TIMSignalingInfo: the call action read from a custom message. */
package com.tencent.imsdk.v2;

public class V2TIMSignalingInfo {
    private final int action;

    V2TIMSignalingInfo(int actionType) {
        action = actionType;
    }

    public int getActionType() {
        return action;
    }
}

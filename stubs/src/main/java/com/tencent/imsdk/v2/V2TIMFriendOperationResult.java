/* In-process stand-in for the IM SDK's V2TIMFriendOperationResult: per-user outcome of a friend operation. */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    private final String id;
    private final int code;
    private final String info;

    V2TIMFriendOperationResult(String userID, int resultCode, String resultInfo) {
        id = userID;
        code = resultCode;
        info = resultInfo;
    }

    public String getUserID() {
        return id;
    }

    public int getResultCode() {
        return code;
    }

    public String getResultInfo() {
        return info;
    }
}

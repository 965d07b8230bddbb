/* In-process stand-in for the IM SDK's V2TIMFriendCheckResult: relation 0 none, 1 in my list only, 2 in theirs only, 3 both. */
package com.tencent.imsdk.v2;

public class V2TIMFriendCheckResult {
    private final int type;

    V2TIMFriendCheckResult(int resultType) {
        type = resultType;
    }

    public int getResultType() {
        return type;
    }
}

/* In-process stand-in for the IM SDK's V2TIMSDKConfig: kept but not acted on. */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int level;

    public int getLogLevel() {
        return level;
    }

    public void setLogLevel(int logLevel) {
        level = logLevel;
    }
}

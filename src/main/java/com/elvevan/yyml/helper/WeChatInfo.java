/*
 * Holds sex, which can only be read, and errCode, which can only be set.
 */
package com.elvevan.yyml.helper;

public class WeChatInfo {
    private int sex;
    private int errCode;

    public int getSex() {
        return sex;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}

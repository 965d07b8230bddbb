/*
 * Passes error, warning, info and debug messages with their tag directly to the matching TXCLog
 * method, with no formatting or filtering.
 */
package com.elvevan.yyml.service.base;

import com.tencent.liteav.basic.log.TXCLog;

public class TRTCLogger {
    public static void e(String tag, String msg) {
        TXCLog.e(tag,msg);
    }

    public static void w(String tag, String msg) {
        TXCLog.w(tag,msg);
    }

    public static void i(String tag, String msg) {
        TXCLog.i(tag,msg);
    }

    public static void d(String tag, String msg) {
        TXCLog.d(tag,msg);
    }
}

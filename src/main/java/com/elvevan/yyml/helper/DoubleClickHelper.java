package com.elvevan.yyml.helper;

import android.os.SystemClock;

public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;

    private static long sLastClickTime;

    private DoubleClickHelper() {}

    /**
     * True when this call comes within 1.5 s of the previous one. A detected double click resets
     * the timer, so a third click starts a new pair.
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean isDouble = sLastClickTime != 0 && now - sLastClickTime < INTERVAL;
        sLastClickTime = isDouble ? 0 : now;
        return isDouble;
    }
}

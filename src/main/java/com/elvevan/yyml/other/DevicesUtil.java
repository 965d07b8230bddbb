package com.elvevan.yyml.other;

import android.content.Context;

public final class DevicesUtil {

    private DevicesUtil() {}

    /**
     * Screen width in pixels, in the current orientation.
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/* Stand-in for the template library's TitleBarLightStyle (com.hjq.bar.style): the background and back icon that new title bars take. */
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class TitleBarLightStyle {

    private final Context mContext;

    public TitleBarLightStyle(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getBackIcon() {
        return null;
    }

    protected Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(mContext, id);
    }
}

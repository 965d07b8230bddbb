package com.elvevan.yyml.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A wrap-content popup around a given view. It takes no focus and no touches, so a gesture that
 * opened it keeps going to the view underneath.
 */
public class PopupWindowFactory {

    private final PopupWindow mPopupWindow;

    public PopupWindowFactory(Context context, View view) {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Shown relative to the window of parent; ignored while already showing.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}

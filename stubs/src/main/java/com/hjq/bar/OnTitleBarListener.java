/* Stand-in for the template library's OnTitleBarListener (com.hjq.bar): clicks on the title bar's left, title and right views. */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    default void onLeftClick(View v) {
    }

    default void onTitleClick(View v) {
    }

    default void onRightClick(View v) {
    }
}

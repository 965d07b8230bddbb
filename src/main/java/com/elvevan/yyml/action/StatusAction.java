/*
 * Default methods that show or hide the hint layout the implementer supplies. showEmpty and
 * showError both go through showLayout with a fixed icon and message, and showComplete hides the
 * layout again.
 */
package com.elvevan.yyml.action;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.elvevan.yyml.R;
import com.elvevan.yyml.widget.HintLayout;

/**
 *    desc   : 状态界面意图
 */
public interface StatusAction {

    /**
     * 获取提示布局
     */
    HintLayout getHintLayout();

    /**
     * 显示加载完成
     */
    default void showComplete() {
        HintLayout layout = getHintLayout();
        // The null and isShow checks make showComplete a no-op when there is no layout or it is
        // already hidden, so it can be called after every load.
        if (layout != null && layout.isShow()) {
            layout.hide();
        }
    }

    /**
     * 显示空提示
     */
    default void showEmpty() {
        showLayout(R.drawable.hint_empty_ic, R.string.hint_layout_no_data, null);
    }

    /**
     * 显示错误提示，点击重试
     */
    default void showError(View.OnClickListener listener) {
        showLayout(R.drawable.hint_empty_ic, R.string.common_network, listener);
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        layout.setIcon(drawableId);
        // The message is resolved through the layout's own context, so the implementer needs no
        // Context of its own.
        layout.setHint(layout.getContext().getString(stringId));
        // showEmpty passes null here, so no retry click handler is set; showError passes the
        // caller's retry listener.
        layout.setOnClickListener(listener);
        layout.show();
    }
}

/* Stand-in for the template library's SettingBar (com.hjq.widget.layout): a row with a left label and a right value. */
package com.hjq.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        // The attribute set goes only to LinearLayout, so texts given in layout XML are not shown,
        // unlike the library's SettingBar.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(15 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mLeftView = new TextView(context);
        mLeftView.setTextColor(Color.BLACK);
        mRightView = new TextView(context);
        mRightView.setTextColor(Color.GRAY);
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLeftText(CharSequence text) {
        mLeftView.setText(text);
    }

    public void setRightText(CharSequence text) {
        mRightView.setText(text);
    }
}

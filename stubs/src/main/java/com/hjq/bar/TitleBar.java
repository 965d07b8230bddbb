/* Stand-in for the template library's TitleBar (com.hjq.bar): a bar with left, title and right text views whose clicks go to the listener. */
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.style.TitleBarLightStyle;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static TitleBarLightStyle sStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    /** The style for title bars created from now on. */
    public static void initStyle(TitleBarLightStyle style) {
        sStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(56));
        mLeftView = addTextView(Gravity.START);
        mTitleView = addTextView(Gravity.CENTER_HORIZONTAL);
        mTitleView.setTextSize(17);
        mRightView = addTextView(Gravity.END);
        if (sStyle != null) {
            if (getBackground() == null) {
                setBackground(sStyle.getBackground());
            }
            mLeftView.setCompoundDrawablesWithIntrinsicBounds(sStyle.getBackIcon(), null, null, null);
        }
    }

    private TextView addTextView(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public OnTitleBarListener getOnTitleBarListener() {
        return mListener;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else {
            mListener.onRightClick(v);
        }
    }
}

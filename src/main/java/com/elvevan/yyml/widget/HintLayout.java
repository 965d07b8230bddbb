package com.elvevan.yyml.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.elvevan.yyml.R;

/**
 * Empty / error hint (an icon over a line of text) laid over whatever this layout holds. A click
 * listener set on the HintLayout fires when the shown hint is tapped, e.g. to retry.
 */
public final class HintLayout extends FrameLayout {

    private LinearLayout mHintView;
    private ImageView mIconView;
    private TextView mTextView;

    public HintLayout(Context context) {
        this(context, null);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        hintView().setVisibility(VISIBLE);
    }

    public void hide() {
        if (mHintView != null) {
            mHintView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return mHintView != null && mHintView.getVisibility() == VISIBLE;
    }

    public void setIcon(@DrawableRes int id) {
        hintView();
        mIconView.setImageResource(id);
    }

    public void setHint(CharSequence text) {
        hintView();
        mTextView.setText(text);
    }

    /** The hint is built on first use, hidden. */
    private LinearLayout hintView() {
        if (mHintView == null) {
            mIconView = new ImageView(getContext());
            mTextView = new TextView(getContext());
            mTextView.setTextColor(getResources().getColor(R.color.black99));
            mHintView = new LinearLayout(getContext());
            mHintView.setOrientation(LinearLayout.VERTICAL);
            mHintView.setGravity(Gravity.CENTER);
            mHintView.setBackgroundColor(getResources().getColor(R.color.white));
            mHintView.setVisibility(GONE);
            mHintView.addView(mIconView);
            mHintView.addView(mTextView);
            // Covers the content below and hands taps to this layout's own click listener.
            mHintView.setOnClickListener(v -> performClick());
            addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mHintView;
    }
}

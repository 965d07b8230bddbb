/* Stand-in for the template library's TitleBar (com.hjq.bar): a bar with left, title and right text views whose clicks go to the listener.
   The layout may give the title and right text as app:title and app:rightTitle; a title or right view with no text is hidden. */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.style.TitleBarLightStyle;

/**
 * Attributes are looked up by name in the app's package, and only title and rightTitle are read,
 * while the com.hjq.bar TitleBar also reads left text and icons from attributes. The left view
 * shows only the style's back icon, and a click on any view but the left or title one goes to
 * onRightClick.
 */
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
        show(mTitleView, text(context, attrs, "title"));
        show(mRightView, text(context, attrs, "rightTitle"));
    }

    private static CharSequence text(Context context, AttributeSet attrs, String attr) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                new int[]{context.getResources().getIdentifier(attr, "attr", context.getPackageName())});
        CharSequence text = array.getText(0);
        array.recycle();
        return text;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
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
        show(mTitleView, title);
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

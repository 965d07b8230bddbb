package com.elvevan.yyml.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading area: a spinning progress in the middle of whatever the layout holds; hide it with
 * setVisibility(GONE) when the work is done.
 */
public final class ContainLoadViewLayout extends FrameLayout {

    public ContainLoadViewLayout(Context context) {
        this(context, null);
    }

    public ContainLoadViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

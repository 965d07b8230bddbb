/* Stand-in for the template library's CountdownView (com.hjq.widget.view): a TextView that counts down once a second and is disabled meanwhile. */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence mText;
    private int mSecondsLeft;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mSecondsLeft > 0) {
            return;
        }
        mText = getText();
        mSecondsLeft = TOTAL_SECONDS;
        setEnabled(false);
        run();
    }

    @Override
    public void run() {
        if (mSecondsLeft == 0) {
            setText(mText);
            setEnabled(true);
            return;
        }
        setText(mSecondsLeft-- + " s");
        postDelayed(this, 1000);
    }

    /** Leaving the window ends the count at once. */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        if (mSecondsLeft > 0) {
            mSecondsLeft = 0;
            run();
        }
        super.onDetachedFromWindow();
    }
}

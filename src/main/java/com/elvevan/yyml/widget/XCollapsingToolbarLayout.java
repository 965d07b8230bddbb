/*
 * Extends the Material collapsing toolbar so every scrim change is animated and callers can
 * observe when the scrim's shown state flips. setScrimsShown passes the request to the parent with
 * animation forced on. It then compares the request with a locally tracked flag and notifies the
 * single registered listener only on a real change. isScrimsShown reports that tracked flag, not
 * the parent's internal state.
 */
package com.elvevan.yyml.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public interface OnScrimsListener {

        void onScrimsStateChange(@NonNull XCollapsingToolbarLayout layout, boolean shown);
    }

    /**
     * Starts false, so a first call with shown=false changes nothing and fires no callback.
     */
    private boolean isScrimsShown;

    @Nullable
    private OnScrimsListener mListener;

    public XCollapsingToolbarLayout(@NonNull Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // always animate the scrim change
        super.setScrimsShown(shown, true);

        // Repeated calls with the same value are common while scrolling; this check keeps the
        // listener to one call per actual transition.
        if (isScrimsShown != shown) {
            isScrimsShown = shown;
            if (mListener != null) {
                mListener.onScrimsStateChange(this, shown);
            }
        }
    }

    public boolean isScrimsShown() {
        return isScrimsShown;
    }

    public void setOnScrimsListener(@Nullable OnScrimsListener listener) {
        this.mListener = listener;
    }
}

/* Stand-in for the template library's XToast (com.hjq.xtoast): a floating view added to the activity's window manager, set up with chained setters. */
package com.hjq.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.xtoast.draggable.SpringDraggable;

public class XToast {

    public interface OnClickListener {
        void onClick(XToast toast, View view);
    }

    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final Runnable mCancelRunnable = this::cancel;
    private View mView;
    private SpringDraggable mDraggable;
    private int mDuration;
    private boolean mShowing;

    /** The toast is cancelled when the activity is destroyed. */
    public XToast(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // An activity that is no LifecycleOwner gets no automatic cancel here, unlike the
        // library's XToast, which follows any activity through activity lifecycle callbacks.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    cancel();
                }
            });
        }
    }

    /** Milliseconds before the toast hides itself; 0 keeps it until cancel(). */
    public XToast setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public XToast setGravity(int gravity) {
        mParams.gravity = gravity;
        return this;
    }

    public XToast setXOffset(int x) {
        mParams.x = x;
        return this;
    }

    public XToast setYOffset(int y) {
        mParams.y = y;
        return this;
    }

    public XToast setAnimStyle(int animStyle) {
        mParams.windowAnimations = animStyle;
        return this;
    }

    public XToast setView(int layoutId) {
        mView = LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        mParams.width = params.width;
        mParams.height = params.height;
        return this;
    }

    public XToast setDraggable(SpringDraggable draggable) {
        mDraggable = draggable;
        return this;
    }

    public XToast setText(int viewId, CharSequence text) {
        ((TextView) mView.findViewById(viewId)).setText(text);
        return this;
    }

    public XToast setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) mView.findViewById(viewId)).setImageDrawable(drawable);
        return this;
    }

    public XToast setOnClickListener(int viewId, OnClickListener listener) {
        mView.findViewById(viewId).setOnClickListener(v -> listener.onClick(this, v));
        return this;
    }

    public void show() {
        if (mShowing) {
            mWindowManager.updateViewLayout(mView, mParams);
        } else {
            mWindowManager.addView(mView, mParams);
            mShowing = true;
            if (mDraggable != null) {
                mDraggable.start(mWindowManager, mView, mParams);
            }
        }
        if (mDuration > 0) {
            mView.removeCallbacks(mCancelRunnable);
            mView.postDelayed(mCancelRunnable, mDuration);
        }
    }

    public void cancel() {
        if (mShowing) {
            mShowing = false;
            mWindowManager.removeViewImmediate(mView);
        }
    }
}

/* Stand-in for the template library's BasePopupWindow (com.hjq.base): a PopupWindow with show/dismiss listeners and a fluent Builder. */
package com.hjq.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder creates the popup at once; gravity and offsets stay in the builder until
 * showAtLocation applies them and then calls every show listener in order of adding. Dismiss
 * listeners run from the window's own dismiss callback, so a tap outside the focusable popup,
 * which has a background, fires them too.
 */
public class BasePopupWindow extends PopupWindow {

    public interface OnShowListener {
        void onShow(BasePopupWindow popupWindow);
    }

    public interface OnDismissListener {
        void onDismiss(BasePopupWindow popupWindow);
    }

    public BasePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class Builder<B extends Builder> {

        private final Context mContext;
        private final BasePopupWindow mPopupWindow;
        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();
        private int mGravity = Gravity.CENTER;
        private int mXOffset;
        private int mYOffset;

        public Builder(Context context) {
            mContext = context;
            mPopupWindow = new BasePopupWindow(context);
            mPopupWindow.setOnDismissListener(() -> {
                for (OnDismissListener listener : mDismissListeners) {
                    listener.onDismiss(mPopupWindow);
                }
            });
        }

        public Context getContext() {
            return mContext;
        }

        public B setContentView(int layoutId) {
            return setContentView(LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mPopupWindow.setContentView(view);
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return mPopupWindow.getContentView().findViewById(id);
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setXOffset(int offset) {
            mXOffset = offset;
            return (B) this;
        }

        public B setYOffset(int offset) {
            mYOffset = offset;
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            mShowListeners.add(listener);
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            return (B) this;
        }

        /** Shows the popup in the anchor's window at the gravity and offsets set. */
        public void showAtLocation(View anchor) {
            mPopupWindow.showAtLocation(anchor, mGravity, mXOffset, mYOffset);
            for (OnShowListener listener : mShowListeners) {
                listener.onShow(mPopupWindow);
            }
        }

        public void dismiss() {
            mPopupWindow.dismiss();
        }
    }
}

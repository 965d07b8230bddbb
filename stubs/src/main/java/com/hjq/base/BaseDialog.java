/* Stand-in for the template library's BaseDialog (com.hjq.base): an AppCompatDialog whose lifecycle follows show/dismiss, plus a fluent Builder. */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.hjq.base.action.HandlerAction;

/**
 * Creating a dialog marks it created and ties it to the first LifecycleOwner in the context's
 * wrapper chain, whose destruction dismisses and destroys it; a context with no such owner gets no
 * tie. Showing moves it to resumed and stopping back to created, so only the host ends it.
 */
public class BaseDialog extends AppCompatDialog implements LifecycleOwner {

    /** Slides in from the bottom; Builder.setAnimStyle also docks the dialog at the bottom. */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // When the hosting activity is destroyed, so is the dialog.
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof LifecycleOwner) {
                ((LifecycleOwner) c).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        dismiss();
                        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    }
                });
                break;
            }
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onStop() {
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class Builder<B extends Builder> implements LifecycleOwner, HandlerAction, View.OnClickListener {

        private final Context mContext;
        private final BaseDialog mDialog;
        private View mContentView;

        public Builder(Context context) {
            mContext = context;
            mDialog = new BaseDialog(context);
        }

        /** The window takes the width and height of the layout's root, on a transparent background. */
        public B setContentView(int layoutId) {
            return setContentView(LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            mDialog.setContentView(view);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // An inflated root has the FrameLayout parent's params, so layout_width match_parent
            // and layout_height wrap_content become setLayout(-1, -2); a view built in code
            // without params keeps the window's default size.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                mDialog.getWindow().setLayout(params.width, params.height);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mDialog.getWindow().setGravity(gravity);
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            mDialog.getWindow().setWindowAnimations(animStyle);
            if (animStyle == ANIM_BOTTOM) {
                setGravity(Gravity.BOTTOM);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mDialog.setCanceledOnTouchOutside(cancel);
            return (B) this;
        }

        // Works only after setContentView; before it mContentView is null.
        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public void setOnClickListener(int... ids) {
            for (int id : ids) {
                findViewById(id).setOnClickListener(this);
            }
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
        }

        public Context getContext() {
            return mContext;
        }

        /** The activity behind the builder's context, or null. */
        public Activity getActivity() {
            for (Context c = mContext; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
            }
            return null;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(int id) {
            return mContext.getString(id);
        }

        public int getColor(int id) {
            return ContextCompat.getColor(mContext, id);
        }

        public <S> S getSystemService(Class<S> serviceClass) {
            return ContextCompat.getSystemService(mContext, serviceClass);
        }

        @Override
        public Lifecycle getLifecycle() {
            return mDialog.getLifecycle();
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public BaseDialog create() {
            return mDialog;
        }

        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            mDialog.dismiss();
        }
    }
}

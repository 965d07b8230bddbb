/* Stand-in for the template library's BaseActivity (com.hjq.base): inflates getLayoutId(), then runs initLayout, initView and initData. */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.base.action.HandlerAction;

/**
 * startActivityForResult takes the first request code not pending from 0x8000 up, so two launches
 * awaiting results get 32768 and 32769; each code is freed when its result arrives, and other
 * codes go to the superclass. onDestroy drops this activity's pending posts.
 */
public abstract class BaseActivity extends AppCompatActivity implements HandlerAction, View.OnClickListener {

    public interface OnActivityCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<OnActivityCallback> mCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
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

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** Starts an activity with a free request code and hands its result to the callback. */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode = 0x8000;
        while (mCallbacks.get(requestCode) != null) {
            requestCode++;
        }
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityCallback callback = mCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        mCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    @Override
    protected void onDestroy() {
        removeCallbacks();
        super.onDestroy();
    }
}

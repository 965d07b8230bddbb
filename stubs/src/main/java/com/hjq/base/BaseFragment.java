/* Stand-in for the template library's BaseFragment (com.hjq.base): inflates getLayoutId(), then runs initView and initData. */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * getAttachActivity is null outside attach and detach, and findViewById needs the created view.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    private A mActivity;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is checked against BaseActivity, the erasure of A, so another host throws
        // ClassCastException here.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /** Non-null for the callers, which only ask while attached. */
    @NonNull
    @Override
    public Context getContext() {
        return super.getContext();
    }

    public A getAttachActivity() {
        return mActivity;
    }

    public <V extends View> V findViewById(int id) {
        return getView().findViewById(id);
    }

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /** Key events forwarded by the host; true means handled. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

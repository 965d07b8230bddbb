/*
 * Fragment base class that also acts as the default HTTP listener. A request's start and end show
 * and hide the attached activity's loading dialog. A success result of type HttpData toasts its
 * message, and a failure toasts the exception message. Subclasses opt into an immersive status bar
 * by overriding isStatusBarEnabled.
 */
package com.elvevan.yyml.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.http.model.HttpData;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 *    desc   : 项目中 Fragment 懒加载基类
 */
public abstract class MyFragment<A extends MyActivity> extends BaseFragment<A>
        implements ToastAction, OnHttpListener<Object> {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // Runs only when a subclass returns true from isStatusBarEnabled; the dark-font
            // setting follows the attached activity so both bars look alike.
            ImmersionBar.with(this).statusBarDarkFont(getAttachActivity().isStatusBarDarkFont()).init();
        }
    }

    /**
     * 是否在 Fragment 使用沉浸式
     */
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // getAttachActivity can be null once the fragment is detached, and a late request callback
        // would then show no dialog.
        if (getAttachActivity() != null) {
            getAttachActivity().showDialog();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideDialog() {
        if (getAttachActivity() != null) {
            getAttachActivity().hideDialog();
        }
    }

    /**
     * 标题栏左边的 View 被点击了
     */
    public void onLeftClick(View v) {
        getAttachActivity().onBackPressed();
    }

    @Override
    public void onStart(Call call) {
        // Paired with onEnd, so the dialog covers the request from start to end.
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Results of any other type are not toasted.
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMsg());
        }
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}

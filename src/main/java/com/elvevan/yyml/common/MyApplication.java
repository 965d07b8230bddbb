/*
 * Runs once at process start to set up app-wide services. It marks its own lifecycle as created
 * and keeps the application as a static instance. It then configures toasts, the title bar style,
 * the pull-to-refresh header and footer, the activity stack, the HTTP client, push and one-key
 * login. initSdk reads the static instance for push setup, so the instance has to be set before
 * initSdk runs.
 */
package com.elvevan.yyml.common;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cn.jpush.android.api.JPushInterface;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ActivityStackManager;
import com.elvevan.yyml.http.model.RequestHandler;
import com.elvevan.yyml.http.server.ReleaseServer;
import com.elvevan.yyml.http.server.TestServer;
import com.elvevan.yyml.other.AppConfig;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.bar.TitleBar;
import com.hjq.bar.style.TitleBarLightStyle;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import okhttp3.OkHttpClient;

public final class MyApplication extends Application implements LifecycleOwner {

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    private static MyApplication instance;

    public static MyApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化生命周期
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Assigned before initSdk because initSdk passes getInstance() to the push init. If
        // initSdk were called before this line, that call would receive null.
        instance = this;

        initSdk(this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public static void initSdk(Application app) {

        ToastUtils.init(app); // 吐司工具类
        ToastUtils.setToastInterceptor(new ToastInterceptor() {
            @Override
            public boolean intercept(Toast toast, CharSequence text) {
                // The library's own check decides whether the toast is dropped. This override only
                // logs: an error for an empty toast, or the text as info otherwise. It returns
                // that decision unchanged.
                boolean intercept = super.intercept(toast, text);
                if (intercept) {
                    Log.e("Toast", "空 Toast");
                } else {
                    Log.i("Toast", text.toString());
                }
                return intercept;
            }
        });
        TitleBar.initStyle(new TitleBarLightStyle(app) {
            @Override
            public Drawable getBackground() {
                return new ColorDrawable(ContextCompat.getColor(app, R.color.colorPrimary));
            }

            @Override
            public Drawable getBackIcon() {
                return getDrawable(R.drawable.arrows_left_ic);
            }
        }); // 标题栏全局样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context).setEnableLastTime(false)); // 设置全局的 Header 构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20)); // 设置全局的 Footer 构建器

        ActivityStackManager.getInstance().init(app); // 初始化 Activity 堆栈管理类

        ReleaseServer server;
        // Debug builds talk to the test server and all other builds to the release server.
        // TestServer is used through the ReleaseServer type.
        if (AppConfig.isDebug()) server = new TestServer();
        else server = new ReleaseServer();
        // Builds a new OkHttp client with the chosen server, the app's request handler and one
        // retry. It also adds a token parameter, taken from stored preferences at the moment this
        // runs.
        EasyConfig.with(new OkHttpClient())
                // 设置服务器配置
                .setServer(server)
                // 设置请求处理策略
                .setHandler(new RequestHandler(app))
                // 设置请求重试次数
                .setRetryCount(1)
                .addParam("token", SpConfigUtils.getToken())
                .into();
        // Push init takes the static instance rather than app, which is the same object when
        // called from onCreate.
        JPushInterface.init(MyApplication.getInstance());


        //初始化一键登录
        OneKeyLoginManager.getInstance().init(app, "YOUR_SHANYAN_APP_ID",
                (code, result) -> Log.e("VVV", "初始化： code==" + code + "   result==" + result));
    }
}

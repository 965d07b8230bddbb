/*
 * Intercepts each execution of a method annotated with CheckNet and runs it unless the device
 * reports no connected network. The advice reaches the Application through ActivityStackManager
 * and asks its ConnectivityManager for the active network. If that network is missing or not
 * connected, it shows a toast and returns without calling the method.
 */
package com.elvevan.yyml.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ActivityStackManager;
import com.hjq.toast.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 *    desc   : 切面类
 */
@Aspect
public class CheckNetAspect {

    /**
     * Matches execution of any method carrying CheckNet, whatever its return type, name or
     * parameters.
     */
    @Pointcut("execution(@com.elvevan.yyml.aop.CheckNet * *(..))")
    public void method() {}

    /**
     * 在连接点进行方法替换
     */
    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {

        // When the application or the connectivity service is unavailable, the check is skipped
        // and the method proceeds.
        Application application = ActivityStackManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    // 网络连接异常
                    ToastUtils.show(R.string.common_network);
                    return;
                }
            }
        }
        joinPoint.proceed();
    }
}

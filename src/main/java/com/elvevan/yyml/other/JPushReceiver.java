package com.elvevan.yyml.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvevan.yyml.ui.bean.JPushMessageBean;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands a JPush custom message (a gift or lucky-bag broadcast) on to every screen as "app_broadcast".
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LiveEventBus.get("app_broadcast").post(new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), JPushMessageBean.class));
        }
    }
}

package com.elvevan.yyml.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the Home key (or the recent-apps key, as a long press) sends the app away, by
 * listening for the system's close-system-dialogs broadcast between startWatch and stopWatch.
 */
public class HomeWatcher {

    private final Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (mListener == null || reason == null) {
                return;
            }
            if ("homekey".equals(reason)) {
                mListener.onHomePressed();
            } else if ("recentapps".equals(reason) || "assist".equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    };
    private OnHomePressedListener mListener;
    private boolean mWatching;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!mWatching) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            mWatching = true;
        }
    }

    public void stopWatch() {
        if (mWatching) {
            mContext.unregisterReceiver(mReceiver);
            mWatching = false;
        }
    }

    /**
     * Stops watching and drops the listener.
     */
    public void onDestroy() {
        stopWatch();
        mListener = null;
    }

    public interface OnHomePressedListener {

        void onHomePressed();

        void onHomeLongPressed();
    }
}

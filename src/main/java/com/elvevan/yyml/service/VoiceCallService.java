/*
 * Registers a delegate on the shared calling instance from onCreate to onDestroy. While the
 * service runs, each incoming invitation opens an invite screen chosen by its call type.
 */
package com.elvevan.yyml.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elvevan.yyml.ui.activity.InviteVideoCallActivity;
import com.elvevan.yyml.ui.activity.InviteVoiceCallActivity;

import java.util.List;

/**
 * Keeps the user reachable while logged in: every call invitation opens the matching invite
 * screen.
 */
public class VoiceCallService extends Service {

    private TRTCCalling mCalling;

    private final TRTCCallingDelegate mDelegate = new TRTCCallingDelegate() {
        @Override
        public void onInvited(String sender, List<String> inviteeList, boolean isFromGroup, int callType) {
            // Video calls open InviteVideoCallActivity, and any other type opens the voice screen.
            Intent intent = new Intent(VoiceCallService.this, callType == TRTCCalling.TYPE_VIDEO_CALL
                    ? InviteVideoCallActivity.class : InviteVoiceCallActivity.class);
            intent.putExtra(InviteVoiceCallActivity.PARAM_OTHER_ID, sender);
            // This flag is required because a Service has no activity task to start the screen in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, VoiceCallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, VoiceCallService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCalling = TRTCCallingImpl.sharedInstance(this);
        mCalling.addDelegate(mDelegate);
    }

    @Override
    public void onDestroy() {
        // Removing the delegate stops a destroyed service from launching screens, since the shared
        // instance would otherwise keep it registered.
        mCalling.removeDelegate(mDelegate);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}

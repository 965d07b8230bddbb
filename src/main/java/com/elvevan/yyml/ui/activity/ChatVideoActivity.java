package com.elvevan.yyml.ui.activity;

import android.content.Context;
import android.view.View;

import com.elvevan.yyml.R;
import com.elvevan.yyml.service.TRTCCalling;

import java.util.List;

/**
 * Video call screen: the voice call screen plus the other side's video, a plain view shown once
 * the call is connected.
 */
public class ChatVideoActivity extends ChatVoiceActivity {

    public static class UserInfo extends ChatVoiceActivity.UserInfo {
        /** 1 for the caller, 2 for the callee. */
        public int userType;
    }

    /** Calls callee; callees is the same user as a list. */
    public static void startCallSomeone(Context context, UserInfo self, UserInfo callee, List<UserInfo> callees) {
        start(context, ChatVideoActivity.class, callee, true);
    }

    /** Answers the invitation of caller. */
    public static void startBeingCall(Context context, UserInfo self, UserInfo caller, List<UserInfo> others) {
        start(context, ChatVideoActivity.class, caller, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_video;
    }

    @Override
    protected int getCallType() {
        return TRTCCalling.TYPE_VIDEO_CALL;
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        findViewById(R.id.chat_video_remote).setVisibility(View.VISIBLE);
    }
}

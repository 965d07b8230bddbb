package com.elvevan.yyml.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.service.TRTCCalling;
import com.elvevan.yyml.service.TRTCCallingDelegate;
import com.elvevan.yyml.service.TRTCCallingImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * Voice call screen. The caller sees "calling" until the other side answers; then both are in
 * the call and a timer shows its length. A reject, no answer, busy line, hang-up on either side
 * or an error ends the call and closes the screen. ChatVideoActivity reuses it for video calls.
 */
public class ChatVoiceActivity extends MyActivity {

    private static final String EXTRA_PEER = "peer";
    private static final String EXTRA_CALLING = "calling";

    public static class UserInfo implements Serializable {
        public String userId;
        public String userName;
        public String userAvatar;
    }

    private TRTCCalling mCalling;
    private TextView mStatusView;
    private TextView mTimeView;
    private boolean mConnected;
    /** Set once this screen's call is over, so onDestroy does not hang up a later call. */
    private boolean mEnded;
    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeView.setText(String.format(Locale.US, "%02d:%02d", mSeconds / 60, mSeconds % 60));
            mSeconds++;
            postDelayed(this, 1000);
        }
    };

    private final TRTCCallingDelegate mDelegate = new TRTCCallingDelegate() {
        @Override
        public void onError(int code, String msg) {
            end(getString(R.string.trtccalling_toast_call_error_msg) + code + msg);
        }

        @Override
        public void onUserEnter(String userId) {
            onConnected();
        }

        @Override
        public void onReject(String userId) {
            end(getString(R.string.chat_call_rejected));
        }

        @Override
        public void onNoResp(String userId) {
            end(getString(R.string.chat_call_no_answer));
        }

        @Override
        public void onLineBusy(String userId) {
            end(getString(R.string.chat_call_busy));
        }

        @Override
        public void onCallingCancel() {
            end(getString(R.string.chat_call_ended));
        }

        @Override
        public void onCallingTimeout() {
            end(getString(R.string.chat_call_ended));
        }

        @Override
        public void onCallEnd() {
            end(getString(R.string.chat_call_ended));
        }
    };

    /** Calls the first user of callees. */
    public static void startCallSomeone(Context context, UserInfo self, List<UserInfo> callees) {
        start(context, ChatVoiceActivity.class, callees.get(0), true);
    }

    /** Opens screen for a call with peer: placing it when calling, else answering its invitation. */
    static void start(Context context, Class<? extends ChatVoiceActivity> screen, UserInfo peer, boolean calling) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_PEER, peer);
        intent.putExtra(EXTRA_CALLING, calling);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_voice;
    }

    protected int getCallType() {
        return TRTCCalling.TYPE_AUDIO_CALL;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mStatusView = findViewById(R.id.chat_call_status);
        mTimeView = findViewById(R.id.chat_call_time);
        UserInfo peer = (UserInfo) getIntent().getSerializableExtra(EXTRA_PEER);
        ((TextView) findViewById(R.id.chat_call_user_name)).setText(peer.userName);
        ImageLoadHelper.glideShowCornerImageWithUrl(this, peer.userAvatar, findViewById(R.id.chat_call_user_icon));
        findViewById(R.id.chat_call_hangup).setOnClickListener(v -> {
            mEnded = true;
            mCalling.hangup();
            finish();
        });

        mCalling = TRTCCallingImpl.sharedInstance(this);
        mCalling.addDelegate(mDelegate);
        if (getIntent().getBooleanExtra(EXTRA_CALLING, true)) {
            mStatusView.setText(R.string.chat_call_waiting);
            mCalling.call(peer.userId, getCallType());
        } else {
            mCalling.accept();
        }
    }

    @Override
    protected void initData() {
    }

    /** Both sides are in the call: start the timer. */
    protected void onConnected() {
        if (!mConnected && !mEnded) {
            mConnected = true;
            mStatusView.setText(R.string.chat_call_talking);
            post(mTick);
        }
    }

    private void end(String message) {
        if (!mEnded) {
            mEnded = true;
            toast(message);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mCalling.removeDelegate(mDelegate);
        // Leaving the screen (e.g. back) hangs up.
        if (!mEnded) {
            mCalling.hangup();
        }
        super.onDestroy();
    }
}

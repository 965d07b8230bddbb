/*
 * Shows an incoming voice call: it loads the caller's nickname and avatar from the server, loops a
 * ringtone, and registers a delegate on the shared TRTCCalling instance so that cancel, timeout,
 * end or error events stop the ringtone and close the screen. Refuse calls reject() on that
 * instance. Accept first posts a charge request at the "connect" node, and only when it succeeds
 * does it open ChatVoiceActivity with the caller's id and the name shown on screen. The exit paths
 * that close the screen go through stopPlay, and onDestroy removes the delegate and calls stopPlay
 * as well.
 */
package com.elvevan.yyml.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.DynamicRequest;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.service.TRTCCalling;
import com.elvevan.yyml.service.TRTCCallingDelegate;
import com.elvevan.yyml.service.TRTCCallingImpl;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.bean.ChargeInfoBean;
import com.elvevan.yyml.ui.bean.OtherUserInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.List;
import java.util.Map;

public class InviteVoiceCallActivity extends MyActivity {
    /**
     * Intent extra key for the caller's user id; initView reads the same string as a literal.
     */
    public final static String PARAM_OTHER_ID="other_id";

    public static final String TAG = InviteVoiceCallActivity.class.getName();

    private MediaPlayer mPlayer;
    /**
     * Set on the first Accept tap and cleared only when the charge request fails, so further taps
     * while a request is pending are ignored; on success the activity finishes instead.
     */
    private boolean mAccepting;

    private String otherId;
    private TRTCCalling mTRTCCalling;
    private ImageView chat_voice_bg_iv;
    private ImageView chat_voice_user_icon;
    private TextView chat_voice_user_name;
    private LinearLayout chat_voice_refuse_ll;
    private LinearLayout chat_voice_accept_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and full screen for as long as the call is ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        chat_voice_bg_iv=(ImageView)findViewById(R.id.chat_voice_bg_iv);
        chat_voice_user_icon=(ImageView)findViewById(R.id.chat_voice_user_icon);
        chat_voice_user_name=(TextView)findViewById( R.id.chat_voice_user_name);
        chat_voice_refuse_ll=(LinearLayout)findViewById(R.id.chat_voice_refuse_ll);
        chat_voice_accept_ll=(LinearLayout)findViewById(R.id.chat_voice_accept_ll);

        // Null when the extra is absent; the value is passed unchanged to both the user-info and
        // the charge requests.
        otherId=getIntent().getStringExtra("other_id");
        // Asynchronous: until the reply arrives, the name view holds its layout text, which is
        // what charge() would pass on as the caller name.
        getUserInfo();
        mTRTCCalling = TRTCCallingImpl.sharedInstance(this);
        // onDestroy undoes this registration with removeDelegate on the same instance.
        mTRTCCalling.addDelegate(trtcCallingDelegate);

        playMusic();
        chat_voice_refuse_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a TRTCCalling instance the tap does nothing at all, not even closing the
                // screen.
                if (mTRTCCalling != null){
                    mTRTCCalling.reject();
                    stopPlay();
                    finish();
                }
            }
        });
        chat_voice_accept_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAccepting) {
                    return;
                }
                mAccepting = true;
                // Only accepting charges here; the caller is the from-user and the local user is
                // the to-user.
                charge("connect",otherId);
            }
        });
    }
    /**
     * 接受者走完流程，扣费
     * @param rocessNode
     * @param otherId
     */
    private void charge(String rocessNode,String otherId){
        // Reports the callee's step to the charge endpoint with voice id "0" and total time "0";
        // the request is bound to this activity's lifecycle through getLifecycle.
        EasyHttp.post(this::getLifecycle)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(otherId)
                        .setToUserId(SpConfigUtils.getUserId())
                        .setRocessNode(rocessNode)
                        .setVoiceId("0")
                        .setType("voice")
                        .setTotalTime("0"))
                .request(new OnHttpListener<HttpData<ChargeInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChargeInfoBean> result) {
                        ChatVoiceActivity.UserInfo caller = new ChatVoiceActivity.UserInfo();
                        caller.userId = otherId;
                        // The name is read back from the view, so it is whatever getUserInfo
                        // managed to set by now.
                        caller.userName = chat_voice_user_name.getText().toString();
                        ChatVoiceActivity.start(InviteVoiceCallActivity.this, ChatVoiceActivity.class, caller, false);
                        // The ringtone is stopped before finishing so it does not keep playing
                        // into the voice call screen.
                        stopPlay();
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Clearing the flag lets the user tap Accept again; the toast appends the
                        // exception message to the error text.
                        mAccepting = false;
                        ToastUtils.showLong(getString(R.string.trtccalling_toast_call_error_msg) + e.getMessage());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_voice_call;
    }

    @Override
    protected void initData() {
    }

    /**
     * Creates the looping ringtone only once; MediaPlayer.create returns null when it fails, and
     * the resulting exception is caught and printed, leaving the screen silent but still working.
     */
    private void playMusic() {
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.call_come);
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field makes repeated calls from the several exit paths do nothing, and lets
     * playMusic create a fresh player.
     */
    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mTRTCCalling != null) {
            mTRTCCalling.removeDelegate(trtcCallingDelegate);
        }
        stopPlay();
        super.onDestroy();
    }

    /**
     * Only onError, onCallingCancel, onCallingTimeout and onCallEnd close this screen; the other
     * callbacks log the event or ignore it.
     */
    private TRTCCallingDelegate trtcCallingDelegate = new TRTCCallingDelegate() {

        @Override
        public void onError(int errCode, String errMsg) {
            // The toast shows the error text followed by the numeric code and the message from the
            // call service.
            ToastUtils.showLong(getString(R.string.trtccalling_toast_call_error_msg) + errCode + errMsg);
            stopPlay();
            finish();
        }

        @Override
        public void onInvited(String sender, List<String> inviteeList, boolean isFromGroup, int callType) {
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
        }

        @Override
        public void onUserEnter(String userId) {
            Log.e(TAG, "用户进入房间：" + userId);
        }

        @Override
        public void onUserLeave(String userId) {
        }

        @Override
        public void onReject(String userId) {
            Log.e(TAG, "onReject:对方拒绝了通话");
        }

        @Override
        public void onNoResp(String userId) {
            Log.e(TAG, "onNoResp:对方无应答");
        }

        @Override
        public void onLineBusy(String userId) {
            Log.e(TAG, "onLineBusy:用户忙线");
        }

        @Override
        public void onCallingCancel() {
            Log.e(TAG, "onCallingCancel:呼叫取消");
            stopPlay();
            finish();
        }

        @Override
        public void onCallingTimeout() {
            Log.e(TAG, "onCallingTimeout:呼叫超时未应答");
            stopPlay();
            finish();
        }

        @Override
        public void onCallEnd() {
            stopPlay();
            finish();
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        }
    };



    private void getUserInfo() {
        // Failures are ignored, so on error the screen keeps the layout's default name and images.
        EasyHttp.post(this)
                .api(new DynamicRequest.GetUserInfoApi().setUserId(otherId))
                .request(new OnHttpListener<HttpData<OtherUserInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<OtherUserInfoBean> result) {
                        if (result!=null){
                            // The same avatar URL fills both the rounded icon and the full-size
                            // background image.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chat_voice_user_name.setText(result.getData().getNickname());
                                    ImageLoadHelper.glideShowCornerImageWithUrl(InviteVoiceCallActivity.this,result.getData().getAvatar(),chat_voice_user_icon);
                                    ImageLoadHelper.glideShowImageWithUrl(InviteVoiceCallActivity.this,result.getData().getAvatar(),chat_voice_bg_iv);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }
}

/*
 * Incoming video-call screen: it rings, shows the caller and lets the callee reject or accept.
 * initView registers a delegate with the shared TRTCCalling object, starts a looping ringtone,
 * wires both buttons, reads the caller id from the intent and fetches the caller's profile.
 * Accepting posts a "connect" charge request first, and only a successful response opens
 * ChatVideoActivity as the called party and closes this screen. The ringtone is stopped on reject,
 * on a successful charge, on the callbacks that end the call and again in onDestroy, so finishing
 * from onError also silences it.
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
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.bean.ChargeInfoBean;
import com.elvevan.yyml.ui.bean.OtherUserInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.List;
import java.util.Map;

public class InviteVideoCallActivity extends MyActivity {

    /**
     * Intent extra key for the caller's user id, read in initView.
     */
    public static final String    PARAM_OTHER_ID = "other_id";
    public static final String TAG            = InviteVideoCallActivity.class.getName();


    private ImageView       chat_voice_bg_iv;
    private ImageView       chat_voice_user_icon;
    private TextView        chat_voice_user_name;
    private LinearLayout    chat_voice_refuse_ll;
    private LinearLayout    chat_voice_accept_ll;
    /**
     * Ringtone player; it is non-null only while ringing, because stopPlay releases it and sets it
     * back to null.
     */
    private MediaPlayer     mPlayer;
    /**
     * Shared calling object; this screen only adds and removes its own delegate and rejects
     * through it.
     */
    private TRTCCalling                   mTRTCCalling;
    private String                        otherId;
    /**
     * otherIcon and otherName are filled by getUserInfo and copied into the caller model on
     * accept; they stay null if that request has not succeeded.
     */
    private String otherIcon;
    private String otherName;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_voice_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {

        chat_voice_bg_iv = findViewById(R.id.chat_voice_bg_iv);
        chat_voice_user_icon = findViewById(R.id.chat_voice_user_icon);
        chat_voice_user_name = findViewById(R.id.chat_voice_user_name);
        chat_voice_refuse_ll = findViewById(R.id.chat_voice_refuse_ll);
        chat_voice_accept_ll = findViewById(R.id.chat_voice_accept_ll);

        // The delegate added here is removed in onDestroy.
        mTRTCCalling = TRTCCalling.sharedInstance(this);
        mTRTCCalling.addDelegate(trtcCallingDelegate);

        playMusic();

        // Reject acts only when the calling object exists; it then silences the ring and closes
        // the screen.
        chat_voice_refuse_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTRTCCalling != null) {
                    mTRTCCalling.reject();
                    stopPlay();
                    finish();
                }
            }
        });

        chat_voice_accept_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // otherId is set later in initView, which finishes before any click can arrive, so
                // it already holds the intent value when accept is pressed.
                charge("connect",otherId);
            }
        });

        // This must be read before getUserInfo, which sends it as the user id to look up.
        otherId = getIntent().getStringExtra(PARAM_OTHER_ID);
        getUserInfo();
    }

    @Override
    protected void initData() {

    }


    /**
     * Only the callbacks that end the call (remote leave, cancel, timeout, call end, error) close
     * this screen; the others log or do nothing.
     */
    private TRTCCallingDelegate trtcCallingDelegate = new TRTCCallingDelegate() {
        @Override
        public void onInvited(String sender, List<String> groupId, boolean isFromGroup, int callType) {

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
            stopPlay();
            finish();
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
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
            Log.e("开启摄像头!!=onUserVideoAvailable", userId);
        }

        @Override
        public void onError(int code, String msg) {
            // Shows the error code and message after the localized prefix, then finishes; the
            // ringtone is stopped in onDestroy.
            ToastUtils.showLong(getString(R.string.trtccalling_toast_call_error_msg) + code + msg);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the delegate stops the shared calling object from calling back into this
        // destroyed activity.
        mTRTCCalling.removeDelegate(trtcCallingDelegate);
        // 铃声是用应用 Context 创建的，界面销毁时必须停止
        stopPlay();
    }

    private void playMusic(){
        try {
            // The null check means a player is created and started only once, so repeated calls do
            // not stack ringtones.
            if (mPlayer == null) {
                //来电铃声
                mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.call_come);
                // Looping keeps the ring going until stopPlay is called.
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            // release frees the player's resources, and setting the field to null lets stopPlay be
            // called again without effect.
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void getUserInfo() {
        EasyHttp.post(this)
                .api(new DynamicRequest.GetUserInfoApi().setUserId(otherId))
                .request(new OnHttpListener<HttpData<OtherUserInfoBean>>() {

                    @Override
                    public void onSucceed(HttpData<OtherUserInfoBean> result) {
                        if (result != null) {

                            // Views are updated through runOnUiThread, so the update runs on the
                            // main thread whichever thread delivers the result.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chat_voice_user_name.setText(result.getData().getNickname());
                                    // Name and avatar are kept for the caller model built on
                                    // accept.
                                    otherName = result.getData().getNickname();
                                    otherIcon = result.getData().getAvatar();
                                    // The same avatar URL fills both the rounded icon and the
                                    // full-screen background.
                                    ImageLoadHelper.glideShowCornerImageWithUrl(InviteVideoCallActivity.this,result.getData().getAvatar(),chat_voice_user_icon);
                                    ImageLoadHelper.glideShowImageWithUrl(InviteVideoCallActivity.this,result.getData().getAvatar(), chat_voice_bg_iv);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private void charge(String node,String userId) {
        // The request is tied to this activity's lifecycle.
        EasyHttp.post(InviteVideoCallActivity.this::getLifecycle)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(userId)
                        .setToUserId(SpConfigUtils.getUserId())
                        .setRocessNode(node)
                        .setVoiceId("0")
                        .setType("video")
                        .setTotalTime("0")
                )
                .request(new OnHttpListener<HttpData<ChargeInfoBean>>() {

                    @Override
                    public void onSucceed(HttpData<ChargeInfoBean> result) {
                        if (result != null) {
                            // The local user's model is built from stored profile values with
                            // userType 2; the caller's model comes from getUserInfo results and
                            // the intent id.
                            ChatVideoActivity.UserInfo selfModel = new ChatVideoActivity.UserInfo();
                            selfModel.userId = SpConfigUtils.getUserId();
                            selfModel.userType = 2;
                            selfModel.userName = SpConfigUtils.getNickName();
                            selfModel.userAvatar = SpConfigUtils.getAvatar();

                            ChatVideoActivity.UserInfo mCallUserModel = new ChatVideoActivity.UserInfo();
                            mCallUserModel.userAvatar = otherIcon;
                            mCallUserModel.userName = otherName;
                            mCallUserModel.userId = otherId;
                            // The video screen is started before the ring stops and this screen
                            // closes, so the user moves straight into the call.
                            ChatVideoActivity.startBeingCall(InviteVideoCallActivity.this,selfModel, mCallUserModel, null);
                            stopPlay();
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the screen stays open and keeps ringing, so the user can
                        // accept again or reject.
                        ToastUtils.showLong(getString(R.string.trtccalling_toast_call_error_msg) + e.getMessage());
                    }
                });
    }

}

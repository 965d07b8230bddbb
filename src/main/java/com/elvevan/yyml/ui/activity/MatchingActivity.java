/*
 * Runs a random match: two seconds after start it asks the server for a partner of the type passed
 * in MATCH_TYPE, greets that partner with an IM text message, animates the two avatars sliding
 * toward each other, and two seconds later routes by type. A "word" match opens ChatImActivity;
 * "voice" or any other type first posts a "launch" charge request and on success starts an
 * outgoing voice or video call. A failed or empty match response finishes the screen with a toast,
 * and a failed charge sends the user to RechargeActivity. Both delayed steps run on one Handler
 * whose pending callbacks are cleared in onDestroy.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.me.RechargeActivity;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.other.DevicesUtil;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.activity.chatim.MessageInfo;
import com.elvevan.yyml.ui.activity.chatim.MessageInfoUtil;
import com.elvevan.yyml.ui.bean.ChargeInfoBean;
import com.elvevan.yyml.ui.bean.MatchingPersonBean;
import com.elvevan.yyml.widget.ContainLoadViewLayout;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.ArrayList;
import java.util.List;

public class MatchingActivity extends MyActivity {

    /**
     * Intent extra key for the match type: "word" leads to text chat, "voice" to a voice call, and
     * any other value to a video call.
     */
    public final static String MATCH_TYPE = "matching_type";

    private ContainLoadViewLayout load_view;
    private ImageView matching_success_iv;

    private String matchingType = "";

    private RelativeLayout rl_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever delayed step is still pending, either the match request or the
        // navigation after it, so neither runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matching;
    }

    @Override
    protected void initView() {
        getData();

        rl_content=(RelativeLayout)findViewById(R.id.rl_content);
        load_view=(ContainLoadViewLayout)findViewById(R.id.load_view);
        matching_success_iv = (ImageView) findViewById(R.id.matching_success_iv);
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, which replaces the
            // empty-string default.
            matchingType = intent.getStringExtra(MATCH_TYPE);
        }
    }

    /**
     * Sends a one-to-one text message to the given IM user id (group id is null), attaching the
     * same text serialized as JSON as the offline push extra; success and failure are only logged.
     */
    private void sendImMsg(String str,String imId) {
        MessageInfo msgInfo = MessageInfoUtil.buildTextMessage(str);
        Log.e("IM发送：",new Gson().toJson(msgInfo));
        V2TIMMessage timMessage = msgInfo.getTimMessage();
        String userId = imId;
        String groupId = null;
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(str).getBytes());
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");
        // Priority 0 and onlineUserOnly false, so the message is not restricted to a receiver who
        // is currently online.
        V2TIMManager.getMessageManager().sendMessage(timMessage, userId, groupId, 0, false,
                v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e("IM发送：","失败："+code+"--"+desc);
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.e("IM发送：",""+progress);
                    }
                });
    }

    @Override
    protected void initData() {
        // The match request starts 2000 ms after initData; if the screen closes first, onDestroy
        // removes it from the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                matchPerson();
            }
        },2000);
    }
    /**
     * Created without a Looper argument while the activity is constructed on the main thread, so
     * its runnables can touch views directly.
     */
    private Handler handler=new Handler();
    /**
     * 开始匹配
     */
    private void matchPerson(){
        // A null wrapper, null data or a network failure are all handled the same way: toast and
        // finish.
        EasyHttp.post(this)
                .api(new MeResquest.MatchingApi().setType(matchingType))
                .request(new OnHttpListener<HttpData<MatchingPersonBean>>() {
                    @Override
                    public void onSucceed(HttpData<MatchingPersonBean> result) {
                        if (result!=null){
                            if (result.getData()!=null){
                                // The partner's numeric id becomes the IM user id via "" + id; the
                                // greeting is sent before, and independent of, the later charge,
                                // so it goes out even if no call can be started.
                                sendImMsg("很高兴在缘分星球匹配到你，一起聊聊天吧~",""+result.getData().getId());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hides the loading view and fades the success image in
                                        // from 0.1 to full alpha over 1500 ms.
                                        load_view.setVisibility(View.GONE);

                                        Animation alphaAnimation = new AlphaAnimation(0.1f, 1);
                                        alphaAnimation.setDuration(1500);
                                        matching_success_iv.setImageResource(R.mipmap.star_win);
                                        matching_success_iv.setAnimation(alphaAnimation);

                                        // Two 160 x 160 px image views are built in code: the left
                                        // shows the local user's avatar from preferences, the
                                        // right shows the partner's avatar.
                                        ImageView leftImage = new ImageView(MatchingActivity.this);
                                        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(160, 160);
                                        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        leftImage.setLayoutParams(leftParams);
                                        ImageLoadHelper.glideShowCircleImageWithUrl(MatchingActivity.this,SpConfigUtils.getAvatar(),leftImage);

                                        ImageView rightImage = new ImageView(MatchingActivity.this);
                                        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(160, 160);
                                        rightParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        rightImage.setLayoutParams(rightParams);
                                        ImageLoadHelper.glideShowCircleImageWithUrl(MatchingActivity.this,result.getData().getAvatar(),rightImage);


                                        // TranslateAnimation takes absolute deltas (fromX, toX,
                                        // fromY, toY): the left avatar moves from its aligned-left
                                        // position to screenWidth/2 - 150 px, with a fixed 130 px
                                        // downward offset; on a 1080 px screen it ends at x = 390.
                                        Animation leftSlide = new TranslateAnimation(0, DevicesUtil.getScreenW(MatchingActivity.this) / 2 - 150,130,130);
                                        leftSlide.setDuration(1500);
                                        leftSlide.setRepeatCount(0);
                                        leftSlide.setFillAfter(true);

                                        leftImage.setAnimation(leftSlide);
                                        //设置动画


                                        Animation rightSlide = new TranslateAnimation(DevicesUtil.getScreenW(MatchingActivity.this), DevicesUtil.getScreenW(MatchingActivity.this)/ 2,130,130);
                                        rightSlide.setDuration(1500);
                                        rightSlide.setRepeatCount(0);
                                        rightSlide.setFillAfter(true);

                                        // The right avatar starts one full screen width to the
                                        // right and stops at screenWidth/2, so on a 1080 px screen
                                        // it slides from 1080 to 540, 150 px right of where the
                                        // left avatar stops; setFillAfter keeps both avatars at
                                        // their end positions.
                                        rightImage.startAnimation(rightSlide);
                                        //设置动画

                                        rl_content.addView(leftImage);
                                        rl_content.addView(rightImage);

                                        // The second 2000 ms delay gives the 1500 ms animations
                                        // time to finish before the screen moves on.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                               // The comparison is case-sensitive; only the exact
                                               // strings "word" and "voice" have their own
                                               // branches, and everything else is charged as
                                               // "video".
                                               if (matchingType.equals("word")){
                                                   Intent intent = new Intent(getActivity(), ChatImActivity.class);
                                                   intent.putExtra("chat_user_id",""+result.getData().getId());
                                                   intent.putExtra("chat_user_name",result.getData().getNickname());
                                                   startActivity(intent);
                                                   finish();
                                               }else if (matchingType.equals("voice")){
                                                   // The partner's id, avatar and nickname are passed
                                                   // along so the call screen can show them without
                                                   // another lookup.
                                                   charge("voice",""+result.getData().getId(),result.getData().getAvatar(),result.getData().getNickname());
                                               }else {
                                                   charge("video",""+result.getData().getId(),result.getData().getAvatar(),result.getData().getNickname());
                                               }
                                            }
                                        },2000);
                                    }
                                });
                            }else {
                                toast("匹配失败");
                                finish();
                            }
                        }else {
                            toast("匹配失败");
                            finish();
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        toast("匹配失败");
                        finish();
                    }
                });
    }
    /**
     * 发起呼叫遍历
     * @param chatImId
     */
    private void charge(String type,String chatImId,String otherUserIcon,String nickName){
        // Reports the caller's "launch" step with voice id "0" and total time "0"; here the local
        // user is the from-user, the reverse of the callee's "connect" request.
        EasyHttp.post(this)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(chatImId)
                        .setType(type)
                        .setRocessNode("launch")
                        .setVoiceId("0")
                        .setTotalTime("0"))
                .request(new OnHttpListener<HttpData<ChargeInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChargeInfoBean> data) {
                        if (data != null){
                            // Only "voice" starts a voice call; "video" and any other type take
                            // the video branch.
                            if (type.equals("voice")) {
                                // For voice, the local user is the caller and the partner is the
                                // only entry in the invitee list.
                                ChatVoiceActivity.UserInfo userInfo=new ChatVoiceActivity.UserInfo();
                                userInfo.userId= SpConfigUtils.getUserId();
                                userInfo.userAvatar=SpConfigUtils.getAvatar();
                                userInfo.userName=SpConfigUtils.getNickName();

                                List<ChatVoiceActivity.UserInfo> userList=new ArrayList<>();
                                ChatVoiceActivity.UserInfo otherUserInfo=new ChatVoiceActivity.UserInfo();
                                otherUserInfo.userId=chatImId;
                                otherUserInfo.userAvatar=otherUserIcon;
                                otherUserInfo.userName=nickName;
                                userList.add(otherUserInfo);
                                ToastUtils.showShort("语音呼叫:"+otherUserInfo.userName);
                                ChatVoiceActivity.startCallSomeone(MatchingActivity.this,userInfo,userList);
                                finish();
                            } else {
                                // The local user goes in with userType 1; myInfo holds the
                                // partner, who is passed both on his own and as the only invitee.
                                ChatVideoActivity.UserInfo user = new ChatVideoActivity.UserInfo();
                                user.userId = SpConfigUtils.getUserId();
                                user.userType=1;
                                user.userName = SpConfigUtils.getNickName();
                                user.userAvatar = SpConfigUtils.getAvatar();
                                ChatVideoActivity.UserInfo myInfo = new ChatVideoActivity.UserInfo();
                                myInfo.userId = chatImId;
                                myInfo.userName = nickName;
                                myInfo.userAvatar = otherUserIcon;

                                List<ChatVideoActivity.UserInfo> userList = new ArrayList<>();
                                userList.add(myInfo);

                                ChatVideoActivity.startCallSomeone(MatchingActivity.this, user, myInfo, userList);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Any charge failure, whatever its cause, toasts, opens RechargeActivity
                        // and closes this screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("发起失败");
                                startActivity(RechargeActivity.class);
                                finish();
                            }
                        });
                    }
                });
    }
    /**
     * Back presses are ignored, so this screen closes only through one of the finish() calls on
     * the result paths.
     */
    @Override
    public void onBackPressed() {

    }
}

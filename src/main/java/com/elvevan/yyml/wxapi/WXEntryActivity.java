/*
 * Receives WeChat SDK callbacks for login authorization and sharing. initData creates the API
 * object and hands the launching intent to it, and onNewIntent does the same for later intents, so
 * initData must have run first. An approved auth response passes its code to login. login clears
 * the global token parameter, then waits for OpenInstall install data to read a uid. It posts the
 * code and uid to the login API, stores the returned user fields in SpConfigUtils, re-adds the
 * token, and opens either the profile completion screen or home. getAccessToken and getUserInfo
 * call WeChat's web endpoints directly and only log the resulting profile.
 */
package com.elvevan.yyml.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.feature.login.PerfectInformationActivity;
import com.elvevan.yyml.feature.login.entity.LoginEntity;
import com.elvevan.yyml.helper.OkHttpUtils;
import com.elvevan.yyml.helper.WeChatInfo;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.LoginRequest;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends MyActivity implements IWXAPIEventHandler {

    /**
     * Set in initData; onNewIntent dereferences it, so that ordering must hold.
     */
    private IWXAPI iwxapi; // 微信api
    /**
     * Holds the last auth response; getUserInfo's callback reads its errCode, so onResp must have
     * stored it first.
     */
    private SendAuth.Resp resp;
    boolean isAliasAction = false;
    int action = -1;
    int sequence = 666;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_x_entry;
    }


    @Override
    protected void initView() {

    }

    /**
     * handleIntent parses the WeChat extras in the intent and calls back onReq or onResp on this
     * activity.
     */
    @Override
    protected void initData() {
        //通过WXAPIFactory工厂，来得到IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //处理微信传入的回调
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest WeChat
        // callback instead of the launching one.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    //实现IWXAPIEventHandler接口
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth and share responses are handled. A share response closes the activity. The
        // auth path closes it after a denial, a cancel or a successful login, so other auth error
        // codes leave it open with no message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

            System.out.println("------------登陆回调------------");
            // The cast holds because the type check above guarantees an auth response.
            resp = (SendAuth.Resp) baseResp;
            System.out.println("------------登陆回调的结果------------："+resp.errCode);

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "用户取消登录", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //用户同意授权
                    String code = String.valueOf(resp.code);
                    Log.e("code", "onResp: received");
                    // The activity is not finished here; login's callbacks decide when to close
                    // it.
                    login(code);
                    break;
            }
        } else {
            // Any share result, success or failure, just closes the activity without a message.
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                finish();
            }
        }

    }

    /**
     * Clearing the global token first means the login request does not go out with the previous
     * session's token.
     */
    private void login(String code) {
        //清空全局参数中的 token
        EasyConfig.getInstance()
                .addParam("token", "");

        // The login request is sent only inside this callback, so it waits for OpenInstall to
        // deliver the install data.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取渠道数据
                String data = appData.data;

                String unid = null;
                // If the data is not JSON or has no "uid" key, the exception is printed, unid
                // stays null, and the request is still sent.
                try {
                    unid = new JSONObject(data).getString("uid");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EasyHttp.post(WXEntryActivity.this)
                        .api(new LoginRequest.WechatLoginApi().setCode(code).setPlatForm("wechat").setUnid(unid))
                        .request(new OnHttpListener<HttpData<LoginEntity>>() {
                            @Override
                            public void onSucceed(HttpData<LoginEntity> userInfoEntityHttpData) {
                                // If the response, its data or its userinfo is null, nothing is
                                // stored and the activity stays open with no message.
                                if (userInfoEntityHttpData != null) {
                                    if (userInfoEntityHttpData.getData() != null) {
                                        if (userInfoEntityHttpData.getData().getUserinfo() != null) {
                                            SpConfigUtils.setToken(userInfoEntityHttpData.getData().getUserinfo().getToken()); // token
                                            // The id is concatenated with "" to store it as a
                                            // string, e.g. 42 becomes "42".
                                            SpConfigUtils.setUserId(userInfoEntityHttpData.getData().getUserinfo().getId()+""); // id
                                            SpConfigUtils.setNickName(userInfoEntityHttpData.getData().getUserinfo().getNickname()); // 昵称
                                            SpConfigUtils.setAvatar(userInfoEntityHttpData.getData().getUserinfo().getAvatar()); // 头像
                                            SpConfigUtils.setMobile(userInfoEntityHttpData.getData().getUserinfo().getMobile()); // mobile
                                            SpConfigUtils.setTPRCAppId(userInfoEntityHttpData.getData().getUserinfo().getSDKAppID());
                                            SpConfigUtils.setUserSig(userInfoEntityHttpData.getData().getUserinfo().getUserSig());
                                            SpConfigUtils.setSocketUrl(userInfoEntityHttpData.getData().getUserinfo().getSocket_url());
                                            SpConfigUtils.setSocketPort(userInfoEntityHttpData.getData().getUserinfo().getSocket_port());
                                            SpConfigUtils.setGuildId(userInfoEntityHttpData.getData().getUserinfo().getGuild_id()); // 公会

                                            // 重新设置
                                            EasyConfig.getInstance()
                                                    .addParam("token", userInfoEntityHttpData.getData().getUserinfo().getToken());

                                            // An empty nickname sends the user to the information
                                            // completion screen with the unique id and avatar;
                                            // otherwise home opens. In both cases the activity
                                            // then finishes.
                                            if(userInfoEntityHttpData.getData().getUserinfo().getNickname().isEmpty()){
                                                PerfectInformationActivity.Companion.start(userInfoEntityHttpData.getData().getUserinfo().getUnique_id() + "", userInfoEntityHttpData.getData().getUserinfo().getAvatar());
                                            }else{
                                                startActivity(HomeActivity.class);
                                            }
                                            finish();


                                            if (!TextUtils.isEmpty(userInfoEntityHttpData.getData().getUserinfo().getNickname())) {
                                                TextUtils.isEmpty(userInfoEntityHttpData.getData().getUserinfo().getAvatar());
                                            }
                                        }
                                    }
                                }
                            }

                            // A failed login shows a message and closes this activity.
                            @Override
                            public void onFail(Exception e) {
                                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
            }
        });
    }


    //使用OKHTTP获取个人信息
    private void getAccessToken(final String code) {
        //创建AccessToken的URl地址
        String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=" + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";

        // The code is exchanged for an access token and openid. If either key is missing, the
        // JSONException is printed and getUserInfo still runs with whatever was read before the
        // failure, possibly two nulls.
        OkHttpUtils.get(getTokenUrl, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String access_token = null;
                String openId = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    access_token = jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserInfo(access_token, openId);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike login's failure path, this only shows a toast and leaves the activity
                // open.
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取用户信息
    private void getUserInfo(String accessToken, String openId) {
        // The token and openid are appended as they are; a null value becomes the text "null" in
        // the URL.
        String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                accessToken + "&openid=" + openId;
        OkHttpUtils.get(getUserInfoUrl, new OkHttpUtils.ResultCallback<WeChatInfo>() {
            //返回给用户的信息
            @Override
            public void onSuccess(WeChatInfo weChatInfo) {
                // Copies the error code from the stored auth response, then only logs the profile
                // and sex; nothing is saved.
                weChatInfo.setErrCode(resp.errCode);
                Log.e("TAG获取个人信息", new Gson().toJson(weChatInfo));
                Log.e("TAG获取性别", weChatInfo.getSex()+"");
            }

            @Override
            public void onFailure(Exception e) {
                // Same as the token failure path: a toast, with the activity left open.
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}

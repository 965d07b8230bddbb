/*
 * Resets a forgotten password by phone number and SMS code. The phone field is filled in and
 * locked when a mobile number is stored. onClick checks the inputs before either request is sent:
 * one request asks for a code with the "updatepwd" event, and the other posts the phone, code and
 * new password. After a successful change, the stored login is cleared, the IM and calling
 * sessions are logged out, the voice call service is stopped, and the app goes back to the login
 * selection screen with every other activity finished.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom;
import com.elvevan.yyml.feature.login.LoginSelectActivity;
import com.elvevan.yyml.helper.ActivityStackManager;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.LoginRequest;
import com.elvevan.yyml.service.TRTCCallingImpl;
import com.elvevan.yyml.service.VoiceCallService;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.widget.view.CountdownView;
import com.tencent.imsdk.v2.V2TIMManager;

public class ForgetPwdActivity extends MyActivity {
    private TextView btn_register_commit;
    private CountdownView cv_register_countdown;
    /**
     * These views are bound in initView. onClick and the request builders read their text when the
     * click happens, not earlier.
     */
    private EditText et_register_phone, et_register_code, et_register_password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        cv_register_countdown = findViewById(R.id.cv_register_countdown);
        et_register_phone = findViewById(R.id.et_register_phone);
        et_register_code = findViewById(R.id.et_register_code);
        et_register_password = findViewById(R.id.et_register_password);
        btn_register_commit = findViewById(R.id.btn_register_commit);
        // With a stored mobile number, the field shows it and can't be focused or clicked, so the
        // code can only go to that number. With none stored, the field stays editable.
        if (!TextUtils.isEmpty(SpConfigUtils.getMobile())) {
            et_register_phone.setText(SpConfigUtils.getMobile());
            et_register_phone.setFocusable(false);
            et_register_phone.setFocusableInTouchMode(false);
            et_register_phone.setClickable(false);
        } else {
            et_register_phone.setFocusable(true);
            et_register_phone.setFocusableInTouchMode(true);
            et_register_phone.setClickable(true);
        }
        // The countdown view doubles as the send-code button, so both views send their clicks to
        // onClick.
        setOnClickListener(cv_register_countdown, btn_register_commit);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_register_countdown:
                // Only emptiness is checked, so any non-empty text is sent as the phone number.
                if (TextUtils.isEmpty(et_register_phone.getText().toString())) {
                    toast("请输入手机号");
                    return;
                }
                sendCode();
                break;
            case R.id.btn_register_commit:
                // Fields are checked in the order phone, code, password, and only the first empty
                // one gets a prompt. For example, if both code and password are empty, only the
                // code prompt is shown.
                if (TextUtils.isEmpty(et_register_phone.getText().toString())) {
                    toast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_register_code.getText().toString())) {
                    toast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(et_register_password.getText().toString())) {
                    toast("请输入密码");
                    return;
                }
                upDataPwd();
                break;
            default:
                break;
        }
    }

    /**
     * The countdown is started from the response callbacks, after the server answers, rather than
     * when the view is clicked.
     */
    private void sendCode() {
        EasyHttp.post(this)
                .api(new LoginRequest.GetCodeApi()
                        .setMobile(et_register_phone.getText().toString())
                        .setEvent("updatepwd")
                )
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onSucceed(HttpData result) {
                        toast("发送成功");
                        cv_register_countdown.start();
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                        cv_register_countdown.start();

                    }
                });

    }
    /**
     * Only reached once onClick has found all three fields non-empty. The values are read from the
     * fields again here, when the request is built.
     */
    private void upDataPwd(){
        EasyHttp.post(this)
                .api(new LoginRequest.UpDataPwdApi()
                        .setMobile(et_register_phone.getText().toString())
                        .setCaptcha(et_register_code.getText().toString())
                        .setNewPassword(et_register_password.getText().toString())
                )
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onSucceed(HttpData result) {
                        toast("修改成功");
                        // Clears the stored login (FILE_USER), as logout does.
                        SpConfigUtils.clearLoginInfo();

                        TRTCVoiceRoom.sharedInstance(ForgetPwdActivity.this);
                        // The IM logout and the calling logout both run before unInitSDK below, so
                        // the logout requests are issued while the SDK is still initialized.
                        V2TIMManager.getInstance().logout(null);
                        TRTCCallingImpl.sharedInstance(ForgetPwdActivity.this).logout(null);
                        VoiceCallService.stop(ForgetPwdActivity.this);

                        V2TIMManager.getInstance().unInitSDK();

                        // NEW_TASK starts login selection, and then every other activity is
                        // finished. This leaves login selection as the only screen, so Back can't
                        // return to the logged-in screens.
                        Intent intent = new Intent(ForgetPwdActivity.this, LoginSelectActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ActivityStackManager.getInstance()
                                .finishAllActivities( LoginSelectActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Shows a fixed message and drops the exception text. sendCode, by
                        // contrast, shows e.getMessage().
                        toast("修改失败");
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

/*
 * Binds a phone number, or changes an existing one, depending on whether a number is stored in
 * SpConfigUtils. With no stored number, the old-number section is hidden and no old code is
 * required. Each countdown view doubles as a send-code button: it posts GetCodeApi with the shared
 * event and starts counting only after a successful send. The commit button validates the inputs,
 * then sends ChangePhoneApi with the old code, the new number and the new code. On success the new
 * number is stored and the screen closes.
 */
package com.elvevan.yyml.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.LoginRequest;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;

/**
 * Binds a phone number, or changes the bound one: a code to the old number (when there is one) and a
 * code to the new number go to user/changemobile.
 */
public final class PhoneResetActivity extends MyActivity {

    /** sms/send event of both codes. */
    private static final String SMS_EVENT = "changemobile";

    private String mOldPhone;
    private EditText mOldCodeView, mPhoneView, mCodeView;
    private CountdownView mOldCountdownView, mCountdownView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_reset;
    }

    @Override
    protected void initView() {
        mOldPhone = SpConfigUtils.getMobile();
        // An empty stored number means bind mode; any stored number means change mode.
        boolean bound = !TextUtils.isEmpty(mOldPhone);
        setTitle(bound ? R.string.phone_reset_change_title : R.string.phone_reset_bind_title);
        findViewById(R.id.ll_phone_reset_old).setVisibility(bound ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_phone_reset_old_phone)).setText(mOldPhone);
        mOldCodeView = findViewById(R.id.et_phone_reset_old_code);
        mOldCountdownView = findViewById(R.id.cv_phone_reset_old_countdown);
        mPhoneView = findViewById(R.id.et_phone_reset_phone);
        mCodeView = findViewById(R.id.et_phone_reset_code);
        mCountdownView = findViewById(R.id.cv_phone_reset_countdown);
        setOnClickListener(mOldCountdownView, mCountdownView, findViewById(R.id.btn_phone_reset_commit));
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Read on every click; every path except the old-number send validates it first.
        String phone = mPhoneView.getText().toString().trim();
        // The old-number send uses the stored number, so it skips the length check on the typed
        // one.
        if (view == mOldCountdownView) {
            sendCode(mOldPhone, mOldCountdownView);
        } else if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
        } else if (view == mCountdownView) {
            sendCode(phone, mCountdownView);
        } else if (!TextUtils.isEmpty(mOldPhone) && TextUtils.isEmpty(mOldCodeView.getText())
                || TextUtils.isEmpty(mCodeView.getText())) {
            toast(R.string.phone_reset_code_hint);
        } else {
            changePhone(phone);
        }
    }

    private void sendCode(String mobile, CountdownView countdownView) {
        EasyHttp.post(this)
                .api(new LoginRequest.GetCodeApi().setMobile(mobile).setEvent(SMS_EVENT))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        toast(R.string.common_code_send_hint);
                        // The countdown starts only after a successful send, so a failed send
                        // leaves the button ready to tap again.
                        countdownView.start();
                    }
                });
    }

    private void changePhone(String phone) {
        EasyHttp.post(this)
                .api(new LoginRequest.ChangePhoneApi()
                        .setOldCaptcha(mOldCodeView.getText().toString())
                        .setNewMobile(phone)
                        .setNewCaptcha(mCodeView.getText().toString()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        // Storing the number means the next visit to this screen opens in change
                        // mode, with this number as the old one.
                        SpConfigUtils.setMobile(phone);
                        toast(R.string.phone_reset_succeed);
                        finish();
                    }
                });
    }
}

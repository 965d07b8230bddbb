/*
 * Runs the phone-and-password login screen. initView wires the clicks and links the two fields to
 * the commit button. initData builds the agreement text with a clickable range and may show a
 * welcome dialog. onClick either validates and posts a login, opens another screen, or sends a
 * WeChat authorization request. A successful login stores the returned user fields through
 * SpConfigUtils and makes the token a global request parameter. It then opens either profile
 * completion or home. getUserAgreement fetches a value and opens it in BrowserActivity.
 */
package com.elvevan.yyml.feature.login

import android.Manifest
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox

import com.elvevan.yyml.R
import com.elvevan.yyml.aop.Permissions
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.login.entity.LoginEntity
import com.elvevan.yyml.helper.InputTextHelper
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.LoginRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.BrowserActivity
import com.elvevan.yyml.ui.activity.ForgetPwdActivity
import com.elvevan.yyml.ui.dialog.WelcomeDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.view.ClearEditText
import com.hjq.widget.view.PasswordEditText
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : MyActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        setOnClickListener(
            R.id.btn_login_commit,
            R.id.tv_login_forget,
            R.id.tv_login_register,
            R.id.ll_login_wechat,
            R.id.ll_login_qq
        )
        InputTextHelper.with(this)
            .addView(findViewById<ClearEditText>(R.id.et_login_phone))
            .addView(findViewById<PasswordEditText>(R.id.et_login_password))
            .setMain(findViewById<AppCompatButton>(R.id.btn_login_commit)).build()
    }

    @Permissions(Manifest.permission.READ_PHONE_STATE)
    override fun initData() {
        val spannable = SpannableStringBuilder()
        // 隐私协议
        spannable.append(getString(R.string.login_agreement))
        // The span covers offsets 11 up to, but not including, 17, so tapping those six characters
        // calls getUserAgreement. If the agreement string is shorter than 17 characters, setSpan
        // throws.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {    // 用户协议
                getUserAgreement()
            }
        }, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_login_agreement.text = spannable
        // The colour span uses the same 11 to 17 range, so the clickable part is drawn in
        // yellow1A. The text is assigned again below because this span is added after the first
        // assignment.
        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.yellow1A)), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 必须设置这个，否则ClickableSpan不起作用
        tv_login_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_login_agreement.text = spannable
        // The dialog appears whenever the stored first-run value is anything but the exact string
        // YES. Touching outside the dialog does not close it.
        if (SpConfigUtils.getIsFirst() != "YES") {
            WelcomeDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .show()
        }

    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login_commit -> {
                login()
            }

            R.id.tv_login_forget -> {
                startActivity(ForgetPwdActivity::class.java)
            }

            R.id.tv_login_register -> {
                startActivity(RegisterActivity::class.java)
            }

            R.id.ll_login_wechat -> {
                val iwxapi: IWXAPI =
                    WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
                iwxapi.registerApp("YOUR_WX_APP_ID")
                // When WeChat is not installed, the user sees a toast and no request is sent.
                if (iwxapi==null || !iwxapi.isWXAppInstalled){
                    toast("您尚未安装微信")
                    return
                }
                val req = SendAuth.Req()
                Log.e("====！!@@@@！！！","YOUR_WX_APP_ID")
                // The scope asks WeChat for the user's profile. The state string travels with the
                // request and returns with the SDK's response, which does not come back to this
                // method.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                iwxapi.sendReq(req)
            }

            R.id.ll_login_qq -> {
                toast("qq")
            }
        }
    }

    private fun login() {
        // The only phone check is length: exactly 11 characters passes, whatever they are. The
        // password is not checked here.
        if (findViewById<ClearEditText>(R.id.et_login_phone).text.toString().length != 11) {
            toast(R.string.common_phone_input_error)
            return
        }
        if (!findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked()) {
            toast(R.string.common_agreement)
            return
        }
        // The global token parameter is set to an empty string before the login request is sent.
        // It is replaced with the returned token on success.
        EasyConfig.getInstance().addParam("token", "")
        EasyHttp.post(this).api(
            LoginRequest.LoginApi()
                .setAccount(findViewById<ClearEditText>(R.id.et_login_phone).getText().toString())
                .setPassword(findViewById<PasswordEditText>(R.id.et_login_password).getText().toString())
        ) .request(object : HttpCallback<HttpData<LoginEntity>>(this) {
                override fun onSucceed(data: HttpData<LoginEntity>) {
                    // Each field is read through data!!, so a success response with null data
                    // throws a NullPointerException before anything is stored.
                    SpConfigUtils.setToken(data.data!!.userinfo.token)
                    SpConfigUtils.setUserId(data.data!!.userinfo.id.toString())
                    SpConfigUtils.setNickName(data.data!!.userinfo.nickname)
                    SpConfigUtils.setAvatar(data.data!!.userinfo.avatar)
                    SpConfigUtils.setMobile(data.data!!.userinfo.mobile)
                    SpConfigUtils.setTPRCAppId(data.data!!.userinfo.SDKAppID)
                    SpConfigUtils.setUserSig(data.data!!.userinfo.UserSig)
                    SpConfigUtils.setSocketUrl(data.data!!.userinfo.socket_url)
                    SpConfigUtils.setSocketPort(data.data!!.userinfo.socket_port)
                    SpConfigUtils.setGuildId(data.data!!.userinfo.guild_id)
                    Log.e("userid:", data.data!!.userinfo.user_id.toString())
                    EasyConfig.getInstance().addParam("token", data.data!!.userinfo.token)
                    // An empty nickname sends the user to PerfectInformationActivity with the
                    // unique id and avatar; otherwise HomeActivity opens. Both paths call finish,
                    // so pressing back does not return to login.
                    if (data.data!!.userinfo.nickname.isEmpty()) {
                        PerfectInformationActivity.start(data.data!!.userinfo.unique_id.toString(),data!!.data!!.userinfo.avatar)
                        finish()
                    } else {
                        startActivity(HomeActivity::class.java)
                        finish()
                    }
                }
            })
    }


    internal fun getUserAgreement() {
        EasyHttp.post(this)
            .api(CommonRequest.UserAgreementApi()).request(object : HttpCallback<HttpData<String?>?>(this) {
                override fun onSucceed(result: HttpData<String?>?) {
                    // A null result opens nothing. A non-null result passes its data to
                    // BrowserActivity as it is, even if that data is null.
                    if (result != null) {
                        BrowserActivity.start(this@LoginActivity.getActivity() as Context, result.getData())
                    }
                }
            })
    }


}

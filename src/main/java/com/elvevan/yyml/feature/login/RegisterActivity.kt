/*
 * Registration screen that collects a phone number, SMS code and password, requests a verification
 * code and then registers the user. On submit it clears the global token, reads the install
 * payload from OpenInstall to obtain a uid, and only inside that callback posts the registration.
 * A successful reply is stored field by field in SpConfigUtils, its token becomes a global request
 * parameter, and the user is sent to profile completion or to HomeActivity. Tapping the agreement
 * text fetches the agreement and opens it in BrowserActivity.
 */
package com.elvevan.yyml.feature.login

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.elvevan.yyml.R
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
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import kotlinx.android.synthetic.main.activity_register.*
import org.json.JSONException
import org.json.JSONObject

/**
 * 注册
 */
class RegisterActivity : MyActivity() {

    override fun getLayoutId() = R.layout.activity_register

    /**
     * Routes taps on the countdown view and the commit button to onClick, and registers the three
     * input fields with InputTextHelper, with the commit button as the main view.
     */
    override fun initView() {
        setOnClickListener(R.id.cv_register_countdown, R.id.btn_register_commit)
        InputTextHelper.with(this).addView(et_register_phone).addView(et_register_code)
            .addView(et_register_password).setMain(btn_register_commit).build()
    }

    override fun initData() {
        // The clickable span and the colour span both cover characters 11 up to 17, exclusive, so
        // the login_agreement string must be at least 17 characters long or setSpan throws.
        val s = SpannableStringBuilder()
        s.append(getString(R.string.login_agreement))
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getUserAgreement()
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The text is assigned again after the colour span is added, so the final text carries
        // both spans.
        tv_register_agreement.text = s
        s.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.yellow1A)),
            11,
            17,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv_register_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_register_agreement.text = s
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cv_register_countdown -> {
                // Only the length is checked: any 11 characters pass, so "12345678901" is accepted
                // and "1380013800" is rejected.
                if (et_register_phone.text.toString().length != 11) {
                    toast(R.string.common_phone_input_error)
                    return
                }
                // 获取注册验证码
                EasyHttp.post(this).api(
                    LoginRequest.GetCodeApi().setMobile(et_register_phone.text.toString())
                        .setEvent("register")
                ).request(object : HttpCallback<HttpData<*>>(this) {
                    override fun onSucceed(data: HttpData<*>) {
                        toast(R.string.common_code_send_hint)
                        cv_register_countdown.start()
                    }

                    // The countdown starts on failure as well as on success, and the error message
                    // is shown as a toast.
                    override fun onFail(e: Exception) {
                        super.onFail(e)
                        toast(e.message)
                        cv_register_countdown.start()
                    }
                })
            }
            R.id.btn_register_commit -> {
                if (et_register_phone.text.toString().length != 11) {
                    toast(R.string.common_phone_input_error)
                    return
                }
                if (cb_register_agreement.isChecked == false) {
                    toast(R.string.common_agreement)
                    return
                }
                // Resets the global token to an empty value so the register request does not carry
                // a token left from an earlier session.
                EasyConfig.getInstance().addParam("token", "")
                // Registration is sent only from this callback, so nothing is posted until
                // OpenInstall delivers install data.
                OpenInstall.getInstall(object : AppInstallAdapter() {
                    override fun onInstall(appData: AppData) {
                        // unid stays null when the payload is not valid JSON or has no "uid" key,
                        // and registration then goes ahead with a null unid.
                        var unid: String? = null
                        try {
                            unid = JSONObject(
                                appData.data
                            ).getString("uid")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        EasyHttp.post(this@RegisterActivity).api(
                            LoginRequest.RegisterApi().setMobile(et_register_phone.text.toString())
                                .setCode(et_register_code.text.toString())
                                .setPassword(et_register_password.text.toString()).setUnid(unid)
                        ).request(object :
                            HttpCallback<HttpData<LoginEntity>>(this@RegisterActivity) {
                            // The session fields are persisted first, and the token is then added
                            // as a global parameter so later requests send it.
                            override fun onSucceed(entity: HttpData<LoginEntity>) {
                                // 提示成功
                                toast(R.string.register_succeed)
                                // 保存用户Token和ID
                                SpConfigUtils.setToken(entity.data.userinfo.token)// 获取Token
                                // The numeric id is stored as a string.
                                SpConfigUtils.setUserId(entity.data.userinfo.id.toString())// 获取id
                                SpConfigUtils.setNickName(entity.data.userinfo.nickname)
                                SpConfigUtils.setAvatar(entity.data.userinfo.avatar)
                                SpConfigUtils.setTPRCAppId(entity.data.userinfo.SDKAppID)
                                SpConfigUtils.setUserSig(entity.data.userinfo.UserSig)
                                SpConfigUtils.setSocketUrl(entity.data.userinfo.socket_url)
                                SpConfigUtils.setSocketPort(entity.data.userinfo.socket_port)
                                SpConfigUtils.setGuildId(entity.data.userinfo.guild_id)
                                // 把 Token 保存到请求框架的全局参数中
                                EasyConfig.getInstance()
                                    .addParam("token", entity.data.userinfo.token)
                                // An empty nickname sends the user to PerfectInformationActivity
                                // with unique_id and avatar; any other nickname goes straight to
                                // HomeActivity. Both paths close this screen.
                                if (entity.data.userinfo.nickname.length == 0) {
                                    PerfectInformationActivity.start(
                                        entity.data.userinfo.unique_id.toString(),
                                        entity.data.userinfo.avatar
                                    )
                                    finish()
                                } else {
                                    startActivity(HomeActivity::class.java)
                                    finish()
                                }
                            }
                        })
                    }
                })
            }

        }
    }

    /**
     * Fetches the agreement from the server each time the span is tapped, rather than using a
     * cached copy.
     */
    private fun getUserAgreement() {
        EasyHttp.post(this).api(CommonRequest.UserAgreementApi())
            .request(object : HttpCallback<HttpData<String?>?>(this) {

                override fun onSucceed(result: HttpData<String?>?) {
                    // A null response opens nothing; otherwise result.data is passed unchanged to
                    // BrowserActivity.
                    if (result == null) return
                    BrowserActivity.start(
                        activity, result.data
                    )
                }
            })
    }

}

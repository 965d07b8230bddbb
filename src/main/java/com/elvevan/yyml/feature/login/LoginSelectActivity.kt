/*
 * Presents the login choice screen, offering phone one-key login through the ShanYan SDK, account
 * login, WeChat authorization and a QQ placeholder. initData starts the article request that fills
 * url, then makes part of the agreement text clickable. When the phone button is tapped, getConfig
 * reads url to build the auth page's privacy link, so the link is only set if that request has
 * already succeeded. A successful one-key login passes its token to flashlogin. flashlogin adds
 * the OpenInstall uid, posts the flash login, stores the returned user fields and routes to
 * profile completion or the home screen.
 */
package com.elvevan.yyml.feature.login

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.Permissions
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.login.entity.LoginEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.LoginRequest
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.BrowserActivity
import com.elvevan.yyml.ui.dialog.WelcomeDialog
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONException
import org.json.JSONObject

/**
 *    desc   : 登录选择界面
 */
class LoginSelectActivity : MyActivity() {
    /**
     * Privacy article link used by getConfig; it stays empty until getArticles succeeds, and it
     * can become the text "null" if the response's data is null, since toString is called on it.
     */
    var url = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_login_select
    }

    override fun initView() {
        // OpenInstall is initialised here, before any click, because flashlogin later calls
        // OpenInstall.getInstall.
        OpenInstall.init(context)
        setOnClickListener(R.id.ib_login_select_phonelogin, R.id.ib_login_select_userlogin, R.id.ib_login_select_qq, R.id.ib_login_select_wechat)
    }

    @Permissions(Manifest.permission.READ_PHONE_STATE)
    override fun initData() {
        // The request runs asynchronously, so url is not yet set when the rest of initData
        // continues.
        getArticles()
        var style = SpannableStringBuilder()
        style.append(getString(R.string.login_agreement))
        val myClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                getUserAgreement()
            }
        }
        // Characters 11 to 16 of login_agreement become clickable; the string must be at least 17
        // characters long or setSpan throws.
        style.setSpan(myClick, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 通过以上代码设置点击事件
        findViewById<AppCompatTextView>(R.id.tv_login_select_agreement).text = style
        // The colour span covers the same 11 to 17 range as the clickable span, so the link part
        // is highlighted.
        style.setSpan(ForegroundColorSpan(resources.getColor(R.color.yellow1A)), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        findViewById<AppCompatTextView>(R.id.tv_login_select_agreement).movementMethod = LinkMovementMethod.getInstance()
        // The text is assigned again after the colour span is added, so the view shows both spans.
        findViewById<AppCompatTextView>(R.id.tv_login_select_agreement).text = style
        // The welcome dialog appears unless getIsFirst returns exactly "YES", and an outside touch
        // does not dismiss it.
        if (SpConfigUtils.getIsFirst() != "YES"){
            WelcomeDialog.Builder(context)
                .setCanceledOnTouchOutside(false)
                .show()
        }

    }

    /**
     * Clears the global token parameter, then requests the agreement and opens its returned data
     * in BrowserActivity; a null response does nothing.
     */
    fun getUserAgreement() {
        EasyConfig.getInstance()
                .addParam("token", "")
        EasyHttp.post(this)
                .api(CommonRequest.UserAgreementApi())
                .request(object : HttpCallback<HttpData<String>>(this) {
                    override fun onSucceed(data: HttpData<String>?) {
                        data?.apply {
                            BrowserActivity.start(getActivity(), data.data)
                        }
                    }
                })
    }


    /**
     * Builds the auth page theme: logo, number, slogan and button offsets, a privacy line linking
     * to url, an 'other login' label that closes the auth page, and a 100dp image pinned to the
     * bottom.
     */
    fun getConfig(context: Context): ShanYanUIConfig {
        // Supplies the login button image and the logo image for the theme below.
        val drawable = ContextCompat.getDrawable(this, R.mipmap.login_botton_ic)
        val logoDrawable = ContextCompat.getDrawable(this, R.mipmap.logo_login)


        //自定义控件
        val tv = TextView(context)
        // This label is placed 350dp from the top and centred horizontally, below the login button
        // at offset 250.
        tv.text = "其他方式登录"
        tv.setTextColor(Color.parseColor("#FD9B01"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, ConstantUtils.dp2px(context, 350f), 0, 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tv.layoutParams = layoutParams
        val iv_logo = ImageView(context)
        // The bottom view spans the full width, is 100dp tall and is aligned to the parent's
        // bottom edge.
        val layoutParams_logo = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstantUtils.dp2px(context, 100f))
        layoutParams_logo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        iv_logo.layoutParams = layoutParams_logo
        // The Y offsets 150, 190 and 250 stack the number, slogan and button from top to bottom.
        // The privacy line sits 120 from the bottom and reads as "同意" + the agreement name + "和" +
        // "并授权获取本机号码", with the single agreement linked to url.
        return ShanYanUIConfig.Builder()
                .setNavText("")
                .setLogoImgPath(logoDrawable)
                .setNumFieldOffsetY(150)
                .setNumberSize(20)
                .setSloganOffsetY(190)
                .setLogBtnOffsetY(250)
                .setLogBtnImgPath(drawable)
                .setCheckBoxHidden(true)
                .setPrivacyOffsetBottomY(120)
                .setAppPrivacyColor(Color.parseColor("#292929"), Color.parseColor("#FD9B01"))
                .setAppPrivacyOne("用户隐私协议", url)
                .setPrivacyText("同意", "和", "", "", "并授权获取本机号码")
                .addCustomView(tv, true, false, null)
                .addCustomView(iv_logo, false, false, null)
                .build()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_login_select_phonelogin -> {
                val isChecked = findViewById<AppCompatCheckBox>(R.id.cb_login_select_agreement)
                // Phone login stops with a toast until the agreement checkbox is ticked.
                if (!isChecked.isChecked) {
                    toast(R.string.common_agreement)
                    return
                }
                // The theme must be set before openLoginAuth so the auth page uses it.
                OneKeyLoginManager.getInstance().setAuthThemeConfig(getConfig(applicationContext), null)
                OneKeyLoginManager.getInstance().openLoginAuth(true, OpenLoginAuthListener { code, result ->
                    if (code != 1000) {
                        try {
                            val jsonObject = JSONObject(result)
                            toast(jsonObject.optString("innerDesc"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, OneKeyLoginListener { code, result ->
                    try {
                        // Code 1000 passes the token field to flashlogin, and any other code shows
                        // innerDesc. Parse errors are caught and printed, so nothing happens on
                        // screen.
                        if (code == 1000) {
                            val jsonObject = JSONObject(result)
                            flashlogin(jsonObject.optString("token"))
                        } else {
                            val jsonObject = JSONObject(result)
                            val msg = jsonObject.optString("innerDesc")
                            toast(msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
            R.id.ib_login_select_userlogin -> startActivity(LoginActivity::class.java)
            R.id.ib_login_select_wechat -> {
                //微信登录
                val wxapi = WXAPIFactory.createWXAPI(context as Context, "YOUR_WX_APP_ID");
                wxapi.registerApp("YOUR_WX_APP_ID");
                if (wxapi != null && wxapi.isWXAppInstalled) {//WXAPIFactory.createWXAPI()后调用
                    val req = SendAuth.Req();
                    Log.e("====！!@@@@！！！", "YOUR_WX_APP_ID")
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    wxapi.sendReq(req);
                } else {
                    toast("您尚未安装微信");
                }

            }
            R.id.ib_login_select_qq -> {
                // QQ login only shows a toast.
                toast("敬请期待")
            }

        }

    }

    /**
     * Requests article type "2" with an empty global token and stores the returned data as url for
     * the privacy link.
     */
    private fun getArticles() {
        EasyConfig.getInstance()
                .addParam("token", "")
        EasyHttp.post(this)
                .api(CommonRequest.ArticlesApi().setType("2"))
                .request(object : HttpCallback<HttpData<String>>(this) {
                    override fun onSucceed(data: HttpData<String>?) {
                        data?.apply {
                            url = data.data.toString()
                        }
                    }
                })
    }


    fun flashlogin(token: String?) {


        // Clears any old token so the login request is not sent with earlier credentials.
        EasyConfig.getInstance().addParam("token", "");
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(appData: AppData) {
                // 获取自定义数据
                val bindData = appData.data
                // uid stays null if the install data is not JSON or lacks "uid", and the login
                // request is still sent with that null.
                var uid: String? = null
                try {
                    uid = JSONObject(bindData).getString("uid")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                EasyHttp.post(this@LoginSelectActivity)
                        .api(LoginRequest.FlashLoginApi().setToken(token).setUnid(uid).setDevice("android"))
                        .request(object : HttpCallback<HttpData<LoginEntity>>(this@LoginSelectActivity) {
                            override fun onSucceed(result: HttpData<LoginEntity>) {
                                // Persists the session fields from the response one by one; a null
                                // userinfo would throw here.
                                SpConfigUtils.setToken(result.data.userinfo.token)
                                SpConfigUtils.setUserId(result.data.userinfo.id.toString())
                                SpConfigUtils.setNickName(result.data.userinfo.nickname)
                                SpConfigUtils.setAvatar(result.data.userinfo.avatar)
                                SpConfigUtils.setMobile(result.data.userinfo.mobile)
                                SpConfigUtils.setTPRCAppId(result.data.userinfo.SDKAppID)
                                SpConfigUtils.setUserSig(result.data.userinfo.UserSig)
                                SpConfigUtils.setSocketUrl(result.data.userinfo.socket_url)
                                SpConfigUtils.setSocketPort(result.data.userinfo.socket_port)
                                SpConfigUtils.setGuildId(result.data.userinfo.guild_id)
                                Log.e("userid:",result.data.userinfo.user_id.toString())
                                // Sets the global token parameter so later EasyHttp requests carry
                                // the new session.
                                EasyConfig.getInstance().addParam("token", result.data.userinfo.token)
                                // An empty nickname opens profile completion with unique_id and
                                // avatar and leaves this screen open. Otherwise HomeActivity
                                // starts and this activity finishes.
                                if (result.data.userinfo.nickname.isEmpty()){
                                    PerfectInformationActivity.start(result.data.userinfo.unique_id.toString(), result.data.userinfo.avatar)
                                }else{
                                        startActivity(HomeActivity::class.java)
                                        finish()
                                }
                            }
                        })

            }
        })

    }


}

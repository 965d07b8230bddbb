/*
 * Collects a user's real name, 18-digit ID number and three ID photos, then submits them for
 * verification. The three image fields hold server URLs, and two paths fill them: getVerifyInfo
 * loads earlier records, and uploadAllImage stores new uploads. setVerify later sends whatever
 * they hold. When a mobile number arrives with the launch extras, the phone and code rows are
 * hidden and no SMS code is sent with the request. The agreement text carries a clickable span
 * that fetches the agreement URL and opens it in BrowserActivity.
 */
package com.elvevan.yyml.feature.home.me.attestation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.me.entity.UserCenterEntity
import com.elvevan.yyml.feature.home.me.entity.VerifyInfoEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.LoginRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.ui.activity.BrowserActivity
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import kotlinx.android.synthetic.main.activity_real_name.*
import okhttp3.OkHttpClient

import java.io.File
import java.util.concurrent.TimeUnit

/**
 *@description:实名认证
 */
class RealNameActivity : MyActivity() {

    /**
     * Stays empty unless the launch bundle supplies a number. A non-empty value hides the phone
     * and code inputs and makes setVerify send a null code.
     */
    private var mobile: String = ""
    private var mCode: String? = null
    /**
     * Each image field stays empty until a load or an upload fills it. setVerify does not check
     * them, so empty strings can be submitted.
     */
    var aimage: String = ""
    var bimage: String = ""
    var holdimage: String = ""

    /**
     * One handler serves all five views registered in initView. The three image views differ only
     * in the slot number passed to uploadAllImage: 1 front, 2 back, 3 hand-held.
     */
    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_real_name_confirm -> {
                setVerify()
            }
            R.id.tv_real_name_send -> {
                // This checks length only, so any 11 characters pass. No digit or prefix check is
                // done here.
                if (et_real_name_phone.text.toString().length != 11) {
                    toast(R.string.common_phone_input_error)
                    return
                }
                EasyHttp.post(this)
                    .api(LoginRequest.GetCodeApi().setMobile(et_real_name_phone.text.toString()).setEvent("verify"))
                    .request(object : HttpCallback<HttpData<*>>(this) {
                        override fun onSucceed(data: HttpData<*>) {
                            toast(R.string.common_code_send_hint)
                            cv_real_name_countdown.start()
                        }

                        // The countdown starts on failure as well as success, so the send button
                        // is throttled either way.
                        override fun onFail(e: Exception) {
                            super.onFail(e)
                            toast(e.message)
                            cv_real_name_countdown.start()
                        }
                    })
            }
            R.id.iv_real_name_front -> {
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: List<String>) {
                        showDialog()
                        // Only the first selected path is used, which assumes the picker returns
                        // at least one entry. The progress dialog shown here is dismissed in
                        // uploadAllImage's callbacks.
                        uploadAllImage(data[0], 1)
                    }
                })

            }

            R.id.iv_real_name_verso -> {
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: List<String>) {
                        showDialog()
                        uploadAllImage(data[0], 2)
                    }
                })
            }

            R.id.iv_real_name_hand -> {
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: List<String>) {
                        showDialog()
                        uploadAllImage(data[0], 3)
                    }
                })
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_name
    }

    override fun initView() {
        setOnClickListener(R.id.tv_real_name_send, R.id.iv_real_name_front, R.id.iv_real_name_verso,
            R.id.iv_real_name_hand, R.id.btn_real_name_confirm)

        tv_real_name_hint.text = getString(R.string.identity_card_hint)

    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing key still yields a String, because toString on a null String? returns text
            // rather than throwing. Only the exact value "2" triggers loading existing data.
            val type = bundle.getString("type").toString()
            mobile = bundle.getString("mobile").toString()

            if (type == "2") {
                getVerifyInfo()
            }
            if (mobile.isNotEmpty()) {
                ll_mobile.visibility = View.GONE
                ll_code.visibility = View.GONE
            }
        }


        val builder = SpannableStringBuilder()
        builder.append(getString(R.string.real_name_agreement))
        // The clickable and colour spans both cover indices 9 to 14. The agreement string resource
        // must therefore be at least 15 characters, or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getUserAgreement()
            }

        }, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_real_name_agreement.text = builder
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow00)), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_real_name_agreement.movementMethod = LinkMovementMethod.getInstance()
        // This final assignment comes after LinkMovementMethod is set. That method is what lets
        // the ClickableSpan react to taps.
        tv_real_name_agreement.text = builder

    }

    //用户协议
    private fun getUserAgreement() {
        EasyHttp.post(this)
            .api(CommonRequest.UserAgreementApi())
            .request(object : OnHttpListener<HttpData<String?>> {
                override fun onSucceed(result: HttpData<String?>) {
                    // The response data is passed to BrowserActivity as the page to open. It may
                    // be null because the type parameter is String?.
                    BrowserActivity.start(activity, result.data)
                }

                override fun onFail(e: Exception) {
                    toast(e.message)
                }
            })
    }

    //获取认证信息
    private fun getVerifyInfo() {
        EasyHttp.post(this)
            .api(MeResquest.VerifyInfoApi())
            .request(object : HttpCallback<HttpData<VerifyInfoEntity>?>(this) {
                override fun onSucceed(result: HttpData<VerifyInfoEntity>?) {
                    // Only a non-null result fills the form. The name, ID number and all three
                    // URLs are overwritten together, and each URL is also loaded into its preview.
                    if (result != null) {
                        et_real_name_name.setText(result.getData().info.truename)
                        et_real_name_ID.setText(result.getData().info.idcard)
                        aimage = result.getData().info.aimage
                        bimage = result.getData().info.bimage
                        holdimage = result.getData().info.holdimage

                        Glide.with(this@RealNameActivity).load(aimage).into(iv_real_name_front)
                        Glide.with(this@RealNameActivity).load(bimage).into(iv_real_name_verso)
                        Glide.with(this@RealNameActivity).load(holdimage).into(iv_real_name_hand)

                        // The server message is shown after the fields are filled, as a toast.
                        toast(result.getData().info.msg)

                    }
                }
            })
    }

    /**
     * Uploads one local file and records the returned URL in the slot picked by type. For example,
     * type 2 stores the URL in bimage and previews the local path in the back-side view. Any type
     * other than 1, 2 or 3 still uploads but stores nothing.
     */
    fun uploadAllImage(path: String, type: Int) {
        var file: File = File(path)
        // The client is copied from the global EasyHttp client with 30-second timeouts. Only this
        // upload uses it, so other requests keep their own settings.
        var okHttpClient: OkHttpClient.Builder = EasyConfig.getInstance().getClient().newBuilder()
        okHttpClient.readTimeout(30000, TimeUnit.MILLISECONDS)
        okHttpClient.writeTimeout(30000, TimeUnit.MILLISECONDS)
        okHttpClient.connectTimeout(30000, TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("verify"))
            .client(okHttpClient.build())
            .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {
                override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                    hideDialog()
                    when (type) {
                        1 -> {
                            aimage = data.data.url
                            // The preview loads the local file path, not the returned URL. The
                            // image appears without another download.
                            Glide.with(this@RealNameActivity).load(path).into(iv_real_name_front)

                        }
                        2 -> {
                            bimage = data.data.url
                            Glide.with(this@RealNameActivity).load(path).into(iv_real_name_verso)


                        }
                        3 -> {
                            holdimage = data.data.url
                            Glide.with(this@RealNameActivity).load(path).into(iv_real_name_hand)

                        }
                    }
                }

                // Both callbacks call hideDialog, which pairs with the showDialog call made before
                // each upload.
                override fun onFail(e: java.lang.Exception?) {
                    hideDialog()
                    super.onFail(e)
                }
            })
    }

    /**
     * Kept as a field, but it is read from its input on every submit, so no earlier value is
     * reused.
     */
    private var inviteCode:String = ""
    private fun setVerify() {
        // Checks run in order: name, then ID format, then agreement checkbox. The first failure
        // shows a toast and stops before any request is sent.
        if (et_real_name_name.text.toString().length == 0) {
            toast("真实姓名不能为空")
            return
        }
        if (RegexUtils.isIDCard18Exact(et_real_name_ID.text.toString()) == false) {
            toast("请输入正确的身份证号")
            return
        }
       if ( cb_login_agreement.isChecked ==false) {
           toast("请手动勾选用户协议")
           return
       }
        // The SMS code is sent only when no mobile came with the launch. Otherwise it is null,
        // matching the hidden code input.
        mCode = if (mobile.isEmpty()) et_real_name_code.text.toString() else null
        inviteCode = et_real_name_invite_code.text.toString()
        EasyHttp.post(this)
            .api(MeResquest.VerifyApi().setCode(mCode)
                .setTruename(et_real_name_name.text.toString())
                .setIdcard(et_real_name_ID.text.toString())
                .setAimage(aimage)
                .setBimage(bimage)
                .setInvateCode(inviteCode)
                .setHoldimage(holdimage))
            .request(object : HttpCallback<HttpData<UserCenterEntity>?>(this) {
                // The activity closes only when a non-null result arrives, after showing its
                // message.
                override fun onSucceed(result: HttpData<UserCenterEntity>?) {
                    if (result != null) {
                        toast(result.msg)
                        finish()
                    }
                }
            })
    }

    companion object {
        //type 为 2 时加载已有认证信息
        fun start(type: String, mobile: String) {
            // Both values go into the extras that initData reads. Passing "2" as type pre-fills
            // the form from the server.
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("mobile", mobile)
            ActivityUtils.startActivity(bundle, RealNameActivity::class.java)

        }
    }
}

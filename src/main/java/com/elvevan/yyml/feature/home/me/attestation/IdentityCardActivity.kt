/*
 * Collects three identity card photos and sends them, with the name, ID number, code and invite
 * code passed in through start, as one verification request. initView reads those text values back
 * from the intent extras. Tapping a photo slot opens the image picker, shows a loading dialog and
 * uploads the first picked file through uploadAllImage with a slot number from 1 to 3. On success
 * the returned URL is kept in aimage, bimage or holdimage. The confirm button sends setVerify with
 * whatever URLs are stored at that moment.
 */
package com.elvevan.yyml.feature.home.me.attestation

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.me.entity.UserCenterEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

import com.bumptech.glide.Glide

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 *    desc   : 身份证认证
 */
class IdentityCardActivity : MyActivity() {
    /**
     * Server URL for slot 1, the front image; it stays null until that upload succeeds, and a
     * later successful upload overwrites it.
     */
    private var aimage: String? = null
    /**
     * Server URL for slot 2, the verso image; same lifecycle as aimage.
     */
    private var bimage: String? = null
    /**
     * Server URL for slot 3, the hand-held image; same lifecycle as aimage.
     */
    private var holdimage: String? = null
    private var mRealNmae: String? = null
    private var mIDcard: String? = null
    private var mCode: String? = null
    /**
     * Replaced in initView by the bundle value whenever extras exist, which is null if the
     * "invite_code" key is missing.
     */
    private var invite_code: String? = ""

    companion object {

        /**
         * The bundle keys written here must match those read in initView: "RealNmae", "IDNumber",
         * "code" and "invite_code".
         */
        fun start(realName: String, IDcard: String, code: String, invite_code: String) {
            val bundle = Bundle()
            bundle.putString("RealNmae", realName)
            bundle.putString("IDNumber", IDcard)
            bundle.putString("code", code)
            bundle.putString("invite_code", invite_code)
            ActivityUtils.startActivity(bundle, IdentityCardActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_identity_card
    }

    override fun initView() {
        val bundle = intent.extras
        // With no extras, all four text fields keep their initial values.
        if (bundle != null) {
            mRealNmae = bundle.getString("RealNmae")
            mIDcard = bundle.getString("IDNumber")
            mCode = bundle.getString("code")
            invite_code = bundle.getString("invite_code")
        }
        // Routes taps on the three photo views and the confirm button to onClick.
        setOnClickListener(
            R.id.iv_identity_card_front,
            R.id.iv_identity_card_verso,
            R.id.iv_identity_card_hand,
            R.id.btn_identity_card_confirm
        )
    }

    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tv_identity_card_hint).text =
            getString(R.string.identity_card_hint)
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_identity_card_front -> {
                // Only the first picked path is used; the upload starts before Glide shows that
                // same local file as a preview.
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        showDialog()
                        // Slot 1 stores its URL in aimage.
                        uploadAllImage(data.get(0), 1)
                        // 显示选择的图片
                        Glide.with(this@IdentityCardActivity)
                            .load(data[0])
                            .into(findViewById<AppCompatImageView>(R.id.iv_identity_card_front))
                    }
                })
            }
            R.id.iv_identity_card_verso -> {
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        showDialog()
                        // Slot 2 stores its URL in bimage.
                        uploadAllImage(data.get(0), 2)
                        // 显示选择的图片
                        Glide.with(this@IdentityCardActivity)
                            .load(data[0])
                            .into(findViewById<AppCompatImageView>(R.id.iv_identity_card_verso))
                    }
                })
            }
            R.id.iv_identity_card_hand -> {
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        showDialog()
                        // Slot 3 stores its URL in holdimage.
                        uploadAllImage(data.get(0), 3)
                        // 显示选择的图片
                        Glide.with(this@IdentityCardActivity)
                            .load(data[0])
                            .into(findViewById<AppCompatImageView>(R.id.iv_identity_card_hand))
                    }
                })
            }
            R.id.btn_identity_card_confirm -> {
                setVerify()

            }

        }
    }

    /**
     * Uploads one local file with the event "verify" and stores the returned URL in the field
     * chosen by type.
     */
    fun uploadAllImage(path: String?, type: Int) {
        val file = File(path)
        // newBuilder copies the shared EasyConfig client, so the longer timeouts below apply only
        // to this upload and leave the shared client unchanged.
        val okHttpBuilder: OkHttpClient.Builder =
            EasyConfig.getInstance().getClient().newBuilder()
        // 30 * 1000 gives 30 000 ms, which is 30 seconds, for each of the read, write and connect
        // timeouts.
        okHttpBuilder.readTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpBuilder.writeTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpBuilder.connectTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("verify"))
            .client(okHttpBuilder.build())
            .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {

                override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                    hideDialog()
                    // A type other than 1, 2 or 3 drops the URL, and the dialog is still hidden.
                    when (type) {
                        1 -> {
                            aimage = data.getData().url
                        }

                        2 -> {
                            bimage = data.getData().url
                        }

                        3 -> {
                            holdimage = data.getData().url
                        }
                    }


                }
            })
    }

    /**
     * Sends every collected field in one request, including any image URL that has not been filled
     * yet.
     */
    private fun setVerify() {

        EasyHttp.post(this)
            .api(
                MeResquest.VerifyApi()
                .setCode(mCode)
                .setTruename(mRealNmae)
                .setIdcard(mIDcard)
                .setAimage(aimage)
                .setBimage(bimage)
                .setHoldimage(holdimage)
                .setInvateCode(invite_code)
            )
            .request(object : HttpCallback<HttpData<UserCenterEntity>>(this) {

                override fun onSucceed(result: HttpData<UserCenterEntity>?) {
                    // A non-null result shows the server message and closes the screen; a null
                    // result leaves the screen open.
                    if (result != null) {
                        toast(result.getMsg())
                        finish()
                    }
                }
            })
    }
}

/*
 * Runs the screen where a newly signed-in user completes a profile (nickname, birthday, gender,
 * optional avatar photo) and submits it with a city from a one-shot AMap location fix. initData
 * fills in defaults, requests a server-provided nickname and starts location. The click handlers
 * and the location callback write into shared fields (ImagePath, ImageUrl, Gender, age,
 * constellation, city). The commit path reads those fields: uploadAllImage uploads a chosen photo
 * first when there is one, and setPerfectInfo then validates and posts everything. Success stores
 * the returned nickname and avatar and opens HomeActivity; leaving the screen instead clears the
 * stored login and returns to LoginSelectActivity.
 */
package com.elvevan.yyml.feature.login

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.login.entity.LoginEntity
import com.elvevan.yyml.helper.MD5Utils
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.LoginRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.elvevan.yyml.ui.bean.NickNameBean
import com.elvevan.yyml.ui.dialog.DateDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_perfect_information.*
import okhttp3.OkHttpClient

class PerfectInformationActivity : MyActivity(), AMapLocationListener {

    companion object {
        /**
         * Packs the id and avatar URL under the "user_id" and "imgarurl" keys, which initData
         * reads back from the intent extras.
         */
        fun start(id: String, url: String) {
            var bundle: Bundle = Bundle();
            bundle.putString("user_id", id);
            bundle.putString("imgarurl", url);
            ActivityUtils.startActivity(
                bundle,
                PerfectInformationActivity::class.java
            )
        }
    }

    override fun initView() {
        // All of these views are dispatched by the single onClick below; a view left out of this
        // list gets no handler.
        setOnClickListener(R.id.iv_perfect_info_camera,
            R.id.et_perfect_info_birthday,
            R.id.rf_perfect_info_woman,
            R.id.iv_iperfect_info_woman_check,
            R.id.iv_iperfect_info_man_check,
            R.id.rf_perfect_info_man,
            R.id.btn_perfect_info_commit,
            R.id.tv_perfect_nickname_change
        )

    }



    override fun initData() {

        // The label, Calendar and getAstro arguments all describe the same default date, 2002-1-1,
        // so age and constellation are valid even if the user never opens the date dialog.
        et_perfect_info_birthday.text = "2002-1-1"
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, 2002)
        // Calendar months are zero-based, so January is 1 - 1 = 0; getAstro below takes the
        // one-based month instead.
        calendar.set(Calendar.MONTH, 1 - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        age = ConstantUtils.BirthdayToAge(calendar)
        constellation = ConstantUtils.getAstro(1, 1)
        val bundle = intent.extras
        if (bundle != null) {
            val userId = bundle.getString("user_id").toString()
            // The picture shown here comes from the extra, but ImageUrl is overwritten by the
            // stored avatar a few lines down, so that stored value is what gets submitted unless a
            // new photo is uploaded.
            ImageUrl= bundle.getString("imgarurl").toString()
            Glide.with(this).load(ImageUrl)
                .circleCrop().into(iv_perfect_info_face)
        }

        // Defaults to the man option with Gender 0, so Gender is already non-null before the user
        // touches either option.
        iv_iperfect_info_woman_check.setChecked(false)
        iv_iperfect_info_man_check.setChecked(true)
        Gender = 0
        ImageUrl =SpConfigUtils.getAvatar()
        // Prefills the nickname field from the server; the same call runs again when the
        // change-nickname text is tapped.
        changeNickName()
        initAMap()

    }

    /**
     * Local path of a newly picked photo; an empty value means no upload, and the current ImageUrl
     * is submitted as is.
     */
    var ImagePath: String = ""
    var ImageUrl: String = ""
    /**
     * 0 for man and 1 for woman, as set by the click handlers; null is rejected in setPerfectInfo.
     */
    var Gender: Int? = null
    var age: String = ""
    var constellation: String = ""

    /**
     * Collects whichever of the fine and coarse location permissions are still missing and
     * requests them with request code 100. When both are granted it starts location right away.
     * Below Android M it does nothing.
     */
    private fun checkPer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var mPermissionList: ArrayList<String> = ArrayList();
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                //未开启定位权限
                mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            if (mPermissionList.size != 0) {
                ActivityCompat.requestPermissions(this, mPermissionList.toTypedArray(), 100)
            } else {
                initAMap()
            }

        }
    }

    /**
     * Both the title-bar left button and the back key drop the saved login, so leaving before
     * finishing the profile sends the user back to login selection.
     */
    override fun onLeftClick(button: View?) {
        SpConfigUtils.clearLoginInfo()
        startActivity(LoginSelectActivity::class.java)
        finish()
    }

    override fun onBackPressed() {
        SpConfigUtils.clearLoginInfo()
        startActivity(LoginSelectActivity::class.java)
        finish()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_perfect_info_camera -> {
                ImageSelectActivity.start(
                    this,
                    object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: List<String>) {
                            // Only the first selected path is used; the preview updates at once,
                            // but the file is uploaded only on commit.
                            ImagePath = data[0]
                            Glide.with(this@PerfectInformationActivity).load(ImagePath)
                                .circleCrop().into(iv_perfect_info_face)
                        }
                    })
            }
            R.id.et_perfect_info_birthday -> {
                DateDialog.Builder(this)
                    .setTitle(getString(R.string.date_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))

                    .setDate(1009814400000L)

                    .setListener(object : DateDialog.OnListener {
                        override fun onSelected(
                            dialog: BaseDialog?,
                            year: Int,
                            month: Int,
                            day: Int
                        ) {
                            // The label uses unpadded one-based numbers; for example, picking
                            // March 7, 1995 gives month = 3, the text "1995-3-7", Calendar.MONTH 2
                            // and getAstro(3, 7).
                            et_perfect_info_birthday.text = "${year}-${month}-${day}"
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.YEAR, year)
                            calendar.set(Calendar.MONTH, month - 1)
                            calendar.set(Calendar.DAY_OF_MONTH, day)
                            age = ConstantUtils.BirthdayToAge(calendar)
                            constellation = ConstantUtils.getAstro(month, day)
                        }
                    }).show()
            }
            // Tapping either the row or its check icon sets both checks, so exactly one gender
            // stays marked.
            R.id.rf_perfect_info_woman, R.id.iv_iperfect_info_woman_check -> {
                iv_iperfect_info_woman_check.setChecked(true)
                iv_iperfect_info_man_check.setChecked(false)
                Gender = 1
            }
            R.id.rf_perfect_info_man, R.id.iv_iperfect_info_man_check -> {
                iv_iperfect_info_woman_check.setChecked(false)
                iv_iperfect_info_man_check.setChecked(true)
                Gender = 0
            }
            R.id.tv_perfect_nickname_change -> {
                changeNickName()
            }
            R.id.btn_perfect_info_commit -> {
               uploadAllImage()
            }
        }
    }

    /**
     * Posts ChangeNickNameApi and puts the returned nickname in the field with the cursor at its
     * end; a null result or null data shows a failure toast instead.
     */
    private fun changeNickName(){
        EasyHttp.post(this)
            .api(MeResquest.ChangeNickNameApi())
            .request(object : OnHttpListener<HttpData<NickNameBean>> {
                override fun onSucceed(result: HttpData<NickNameBean>?) {
                    if (result!=null){
                        if (result.data!=null){
                            // The field is updated inside runOnUiThread because it is a view.
                            runOnUiThread {
                                et_perfect_info_nickname.setText(result.data!!.nickname)
                                et_perfect_info_nickname.setSelection(result.data!!.nickname.length)
                            }

                        }else{
                            toast("失败")
                        }
                    }else{
                        toast("失败")
                    }

                }

                override fun onFail(e: Exception?) {
                    toast(e!!.message)
                }
            })
    }

    /**
     * With no picked photo it goes straight to setPerfectInfo. Otherwise it uploads the file with
     * the "header" event and chains into setPerfectInfo once the URL is known.
     */
    private fun uploadAllImage() {


        if (ImagePath == "") {
            setPerfectInfo()
        } else {
            val faceFile = File(ImagePath)
            // newBuilder starts from the shared EasyConfig client, and the 30-second timeouts
            // apply only to the client built for this upload.
            var builder: OkHttpClient.Builder =
                EasyConfig.getInstance().client.newBuilder()
            builder.readTimeout(30000, TimeUnit.MILLISECONDS)
            builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
            builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
            EasyHttp.post(this)
                .api(
                    CommonRequest.LocalUploadApi()
                        .setFile(faceFile)
                        .setEvent("header")
                )
                .client(builder.build())

                .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {
                    override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                        // The progress dialog opened here is closed by setPerfectInfo, which calls
                        // hideDialog on every validation exit and on both request outcomes.
                        showDialog()
                        ImageUrl = data.data.url
                        setPerfectInfo()
                    }


                })
        }


    }

    /**
     * Reads the device id before Android O and the IMEI from O on. A null value or a
     * SecurityException, for example a missing phone-state permission, yields "".
     */
    private fun getIMEI(context: Context): String {
        var imei: String = ""
        var deviceId: String = ""
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            var tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            deviceId = try { tm.deviceId ?: "" } catch (e: SecurityException) { "" }
            imei = deviceId
            return imei
        } else {
            var tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            deviceId = try { tm.imei ?: "" } catch (e: SecurityException) { "" }
            imei = deviceId
        }
        return imei
    }


    /**
     * Validates nickname, then birthday, then gender; the first empty one shows a toast, closes
     * the dialog and stops without a request.
     */
    private fun setPerfectInfo() {


        if (et_perfect_info_nickname.text!!.length == 0) {
            toast("请输入昵称")
            hideDialog()
            return
        }

        if (et_perfect_info_birthday.text.length == 0) {
            toast("请选择出生日期")
            hideDialog()
            return
        }

        if (Gender == null) {
            toast("请选择性别")
            hideDialog()
            return
        }


        // The gender is saved locally before the request, so it stays saved even if the request
        // then fails.
        SpConfigUtils.setGender(Gender!!)


        EasyHttp.post(this)
            .api(
                LoginRequest.PerfectInfoApi()
                    .setNickname(et_perfect_info_nickname.text.toString())
                    .setBirthday(et_perfect_info_birthday.text.toString())
                    .setGender(Gender)

                    .setAvatar(ImageUrl)


                    .setAge(age)


                    .setIdentfication(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) MD5Utils.md5(
                            getIMEI(
                                this
                            )
                        ) else ""
                    )


                    .setChannel("1")

                    .setConstellation(constellation)




                    .setCity(city)
            )

            .request(object : HttpCallback<HttpData<LoginEntity>>(this) {


                // Stores the nickname and avatar that the server returned, not the values typed
                // in, then replaces this screen with HomeActivity.
                override fun onSucceed(data: HttpData<LoginEntity>) {
                    hideDialog()
                    SpConfigUtils.setNickName(data.data.userinfo.nickname)
                    SpConfigUtils.setAvatar(data.data.userinfo.avatar)
                    startActivity(HomeActivity::class.java)
                    finish()
                }

                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)
                    hideDialog()
                }

            })

    }

    /**
     * Stops and releases the location client that initAMap created.
     */
    override fun onDestroy() {
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
      return  R.layout.activity_perfect_information
    }
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Empty until the first successful location callback, so a commit before a fix arrives sends
     * an empty city.
     */
    var city:String=""

    /**
     * Builds a new client each call and registers this activity as the listener. It asks for a
     * single battery-saving fix that includes address data, which onLocationChanged needs to read
     * the city.
     */
    private fun initAMap() {


        //初始化定位
        mLocationClient =
            AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient.setLocationListener(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为低功耗模式
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Battery_Saving
        //设置只定位一次
        mLocationOption.isOnceLocation = true
        // With isOnceLocationLatest set, the client waits for its most recent fix rather than
        // returning the first cached one.
        mLocationOption.isOnceLocationLatest = true
        //设置返回地址信息
        mLocationOption.isNeedAddress = true
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation();
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (null != aMapLocation) {
            // Only error code 0 updates city; a null location is ignored and any other code is
            // just logged, leaving the previous city value in place.
            if (aMapLocation.errorCode == 0) {
                //可在其中解析amapLocation获取相应内容。
                city=aMapLocation.city

            } else {

                Log.e("onLocationChanged", "onLocationChanged: ")

            }
        }
    }


}

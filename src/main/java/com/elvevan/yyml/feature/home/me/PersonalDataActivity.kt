/*
 * Shows and edits the signed-in user's profile. initData loads the profile from the server into
 * the mutable fields and views, and starts a one-shot AMap location that can fill in the city.
 * Each tapped row opens a picker or input dialog, and its callback writes both a field and the
 * matching text view. The right title-bar click saves: it uploads a newly picked avatar file
 * first, or reuses the loaded avatar URL. setPerfectInfo then sends every field in one request,
 * caches the returned nickname and avatar, and closes the page.
 */
package com.elvevan.yyml.feature.home.me

import android.Manifest
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.Permissions
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.feature.home.me.dialog.HeightWeightDataDialog
import com.elvevan.yyml.feature.login.entity.LoginEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.LoginRequest
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.elvevan.yyml.ui.dialog.AddressDialog
import com.elvevan.yyml.ui.dialog.DateDialog
import com.elvevan.yyml.ui.dialog.InputDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.view.RegexEditText

import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The activity is its own AMapLocationListener, so the client built in initAMap delivers its
 * result to onLocationChanged here.
 */
class PersonalDataActivity : MyActivity() ,AMapLocationListener {
    /**
     * Local path of an avatar picked on this page. An empty string means none was picked, which
     * tells uploadAllImage to skip the upload.
     */
    var ImagePath:String = ""
    /**
     * Avatar URL loaded from the server, used when no new image was picked.
     */
    var AvatarUrl:String = ""
    /**
     * Null until getUserInfo answers. This page never edits it and sends it back unchanged.
     */
    var Gender:Int? = null
    /**
     * Written by the profile load, the address dialog and the location callback. Whichever of
     * these runs last wins.
     */
    var city: String = ""
    /**
     * Recomputed by ConstantUtils.BirthdayToAge whenever the birthday is loaded or picked, so it
     * stays in step with the birthday text.
     */
    var age:String = ""
    var constellation:String = ""
    var bio: String = ""
    /**
     * Holds only the number, e.g. "175" from the label "175CM". The unit is re-added only for
     * display.
     */
    var height: String = ""
    /**
     * Number only, e.g. "60" from "60KG".
     */
    var weight: String = ""
    var works:String = ""
    var qq: String = ""
    var wechat: String = ""
    /**
     * Created only in initAMap, which is why onDestroy checks isInitialized before touching it.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption

    /**
     * The address row is shown only when the stored guild id is positive. Location and profile
     * results still write its text view when the row is hidden.
     */
    override fun initView() {
        if (SpConfigUtils.getGuildId()>0){
            findViewById<LinearLayout>(R.id.personal_data_address_ll).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.personal_data_address_ll).visibility = View.GONE
        }
        // The raw numeric id here is also listed in onClick's avatar branch, so the two lists must
        // change together.
        setOnClickListener(
            R.id.rl_personal_data_avater,
            2131231419,
            R.id.iv_personal_data_upload_face,
            R.id.tv_personal_data_birthday,
            R.id.tv_personal_data_height,
            R.id.tv_personal_data_weight,
            R.id.tv_personal_data_address,
            R.id.tv_personal_data_works,
            R.id.tv_personal_data_signature,
            R.id.tv_personal_data_qq,
            R.id.tv_personal_data_wechat
        )
    }

    /**
     * Both calls are asynchronous, so the location result may land before or after the profile and
     * overwrite the city it set.
     */
    @Permissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
    override fun initData() {
        getUserInfo()
        initAMap()
    }

    @SingleClick
    override fun onClick(v: View?) {
        // A null view is ignored. Unlisted ids fall through to the empty else branch.
        v?.let {
            when (it.id) {
                2131231419,
                R.id.iv_personal_data_upload_face,
                R.id.rl_personal_data_avater -> {
                    // Picking only stores the path and previews it as a circle. The upload is
                    // deferred until the user saves.
                    ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: MutableList<String>) {
                            // Only the first selected image is used.
                            ImagePath = data[0]
                            Glide.with(this@PersonalDataActivity).load(ImagePath)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_personal_data_avater))
                        }
                    })
                }
                R.id.tv_personal_data_birthday->{
                    // The birthday text is written without zero padding, e.g. 2000, 3, 7 gives
                    // "2000-3-7". This is the same dash format getUserInfo splits.
                    DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(1009814400000L).setListener(object : DateDialog.OnListener {
                            override fun onSelected(dialog: BaseDialog,year:Int,month:Int,day:Int) {
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text =  "$year-$month-$day"
                                val calendar: Calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR, year)
                                // The dialog's month is treated as 1-based: Calendar wants 0-based
                                // months, so one is subtracted here, while getAstro receives it
                                // unchanged.
                                calendar.set(Calendar.MONTH, month-1)
                                calendar.set(Calendar.DAY_OF_MONTH, day)
                                age = ConstantUtils.BirthdayToAge(calendar)
                                constellation = ConstantUtils.getAstro(month, day)
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_age).text = "${age}岁"
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_constellation).text = constellation
                            }
                        }).show()

                }
                R.id.tv_personal_data_height ->{
                    // 140 to 200 inclusive gives 61 labels. The dialog is opened at index 0, i.e.
                    // "140CM".
                    val heights = ArrayList<String>()
                    for (i in 140..200) {
                        heights.add("${i}CM")
                    }
                    HeightWeightDataDialog.Builder(this)
                        .setTitle("请选择身高")
                        .setData(heights,0).setListener(object : HeightWeightDataDialog.OnListener {
                            override fun onSelected(dialog: BaseDialog, s: String) {
                                // Only the field drops the suffix. The view keeps the full label.
                                height = s.replace("CM","")
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_height).text =s
                            }
                        }).show()
                }
                R.id.tv_personal_data_weight ->{
                    // 30 to 100 inclusive gives 71 labels, starting at "30KG".
                    val weights = ArrayList<String>()
                    for (i in 30..100) {
                        weights.add("${i}KG")
                    }
                    HeightWeightDataDialog.Builder(this).setTitle("请选择体重").setData(weights,0).setListener(object : HeightWeightDataDialog.OnListener {
                        override fun onSelected(dialog: BaseDialog?, s: String) {
                            findViewById<AppCompatTextView>(R.id.tv_personal_data_weight).text =s
                            weight = s.replace("KG","")
                        }
                    }).show()
                }
                R.id.tv_personal_data_address ->{
                    // Province and area from the callback are discarded, and only the city is
                    // kept.
                    AddressDialog.Builder(this)
                        .setIgnoreArea()
                        .setListener(object : AddressDialog.OnListener {
                            override fun onSelected(dialog: BaseDialog, province: String, city: String, area: String) {
                                // The callback's city parameter shadows the field, so the activity
                                // qualifier is needed to assign the field.
                                this@PersonalDataActivity.city = city
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_address).text =city
                            }
                        })
                        .show()
                }
                R.id.tv_personal_data_works ->{
                    // The job list is fetched from the server on every tap. No picker appears
                    // unless that request succeeds.
                    showWorksPicker()
                }
                R.id.tv_personal_data_signature ->{
                    // The dialog is prefilled with the current value. Confirming stores whatever
                    // was typed, including an empty string.
                    InputDialog.Builder(this)
                        .setTitle("个性签名")
                        .setContent(bio)
                        .setHint("请设置个性签名")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setListener(object : InputDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog, s: String) {
                                bio = s
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_signature).text = s
                            }
                        })
                        .show()
                }
                R.id.tv_personal_data_qq ->{
                    InputDialog.Builder(this)
                        .setTitle("QQ")
                        .setContent(qq)
                        .setHint("请输入QQ号")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setListener(object : InputDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog, s: String) {
                                qq = s
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_qq).text = s
                            }
                        })
                        .show()
                }
                R.id.tv_personal_data_wechat ->{
                    InputDialog.Builder(this)
                        .setTitle("微信")
                        .setContent(wechat)
                        .setHint("请输入微信号")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setListener(object : InputDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog, s: String) {
                                wechat = s
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_wechat).text = s
                            }
                        })
                        .show()
                }
                else -> {}

            }
        }
    }

    /**
     * Saving starts here. The image upload, if any, and the profile submit run in sequence.
     */
    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        uploadAllImage()
    }

    private fun getUserInfo(){
        // Fetches the profile for the user id kept in SpConfigUtils.
        EasyHttp.post(this).api(DynamicRequest.GetUserInfoApi()
            .setUserId((SpConfigUtils.getUserId()))
        ).request(object : HttpCallback<HttpData<UserInfoEntity>>(this) {
            override fun onSucceed(result: HttpData<UserInfoEntity>?) {
                result?.let {
                    Glide.with(context).load(it.data.avatar)
                        .placeholder(R.mipmap.lodding_img_ic).error(R.mipmap.lodding_img_ic)
                        .circleCrop()
                        .into(findViewById<AppCompatImageView>(R.id.iv_personal_data_avater))
                    // Kept so a save without a new image can resend the current avatar.
                    AvatarUrl = it.data.avatar
                    findViewById<RegexEditText>(R.id.et_personal_data_nickname).setText(it.data.nickname)
                    findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text = it.data.birthday
                    findViewById<AppCompatTextView>(R.id.tv_personal_data_id).text = "ID "+it.data.unique_id
                    Gender = it.data.gender
                    // Expects at least three dash-separated numbers, year-month-day. For example,
                    // "1995-6-15" sets the Calendar to June (index 5) and calls getAstro(6, 15).
                    val split = it.data.birthday.split("-")
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR, split[0].toInt())
                    calendar.set(Calendar.MONTH, split[1].toInt() - 1)
                    calendar.set(Calendar.DAY_OF_MONTH, split[2].toInt())
                    age = ConstantUtils.BirthdayToAge(calendar)
                    constellation = ConstantUtils.getAstro(split[1].toInt(), split[2].toInt())
                    findViewById<AppCompatTextView>(R.id.tv_personal_data_age).text = "${age}岁"
                    findViewById<AppCompatTextView>(R.id.tv_personal_data_constellation).text = constellation
                    // Optional values replace the field only when present. Missing ones keep their
                    // defaults and are later sent back as empty strings.
                    if (it.data.city != null) {
                        city = it.data.city
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_address).text = city
                    }
                    if (it.data.bio != null) {
                        bio = it.data.bio
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_signature).text = bio
                    }
                    if(it.data.height != null){
                        height = it.data.height
                        // The server value is the bare number, so the unit is appended for display
                        // to match the picker labels.
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_height).text = it.data.height+"CM"
                    }
                    if(it.data.weight != null){
                        weight = it.data.weight
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_weight).text = it.data.weight+"KG"
                    }
                    if(it.data.work != null){
                        works = it.data.work
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_works).text = works
                    }
                    if(it.data.qq != null){
                        qq = it.data.qq
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_qq).text = qq
                    }
                    if(it.data.wechat != null){
                        wechat = it.data.wechat
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_wechat).text = wechat
                    }
                    // Gender is cached locally. The icon is the male one only for 0, and any other
                    // value shows the female icon.
                    SpConfigUtils.setGender(it.data.gender)
                    val with = Glide.with(context)
                    val load: RequestBuilder<Drawable> = if (it.data.gender==0) with.load(R.mipmap.ic_man_big) else with.load(R.mipmap.ic_woman_big)
                    load.circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_personal_data_gender))
                }

            }
        })
    }
    /**
     * With no new image, the loaded avatar URL is resubmitted. If there is none, a toast asks the
     * user to choose an avatar and nothing is sent.
     */
    private fun uploadAllImage() {
        if (ImagePath == "") {
            if (AvatarUrl.isEmpty()){
                toast("请选择头像")
            }else{
                setPerfectInfo(AvatarUrl)
            }

            return
        }
        val fileName = File(ImagePath)

        // newBuilder copies the shared client's settings. Only this upload gets the 30-second
        // read, write and connect timeouts, and the global client is left unchanged.
        val instance = EasyConfig.getInstance()
        val clientBuilder = instance.client.newBuilder()
        clientBuilder.readTimeout(30000, TimeUnit.MILLISECONDS)
        clientBuilder.writeTimeout(30000, TimeUnit.MILLISECONDS)
        clientBuilder.connectTimeout(30000, TimeUnit.MILLISECONDS)

        //开始上传
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(fileName).setEvent("header"))
            .client(clientBuilder.build()).request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {

                // The returned URL replaces the avatar in the profile submit. The dialog shown
                // here is hidden by setPerfectInfo on every exit.
                override fun onSucceed(result: HttpData<ImageUrlEntity>) {
                showDialog()
                    setPerfectInfo(result.data.url)
                }
            })
    }

    /**
     * Nickname and birthday are required and are checked from their views. Each early return hides
     * the loading dialog that the upload path may have shown.
     */
    private fun setPerfectInfo(avatar:String){
        if (findViewById<RegexEditText>(R.id.et_personal_data_nickname).text!!.isEmpty()){
            toast("请输入昵称")
            hideDialog()
            return
        }
        if (findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text.isEmpty()){
            toast("请选择出生日期")
            hideDialog()
            return
        }
        // Nickname and birthday are read from their views, and every other value comes from the
        // fields that the dialogs and loaders keep.
        EasyHttp.post(this).api(
            LoginRequest.PerfectInfoApi()
                .setNickname(findViewById<RegexEditText>(R.id.et_personal_data_nickname).text.toString())
                .setBirthday(findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text.toString())
                .setGender(Gender)
                .setAvatar(avatar)
                .setCity(city)
                .setAge(age)
                .setHeight(height).setWeight(weight)
                .setWork(works)
                .setQQ(qq)
                .setWechat(wechat)
                .setConstellation(constellation)
                .setBio(bio))
            .request(object : HttpCallback<HttpData<LoginEntity>>(this) {
                // The nickname and avatar stored locally are the server's returned values, not the
                // ones typed here. The page closes only on success.
                override fun onSucceed(data: HttpData<LoginEntity>) {
                    hideDialog()
                    SpConfigUtils.setNickName(data.data.userinfo.nickname)
                    SpConfigUtils.setAvatar(data.data.userinfo.avatar)
                    finish()
                }
                // super keeps the callback's default failure handling before the dialog is hidden.
                override fun onFail(e: Exception) {
                    super.onFail(e)
                    hideDialog()
                }
            })
    }

    /**
     * The server's job list is copied into an ArrayList, the same list type the height and weight
     * pickers receive.
     */
    private fun showWorksPicker(){
        EasyHttp.post(this).api(CommonRequest.WorksApi()).request(object : HttpCallback<HttpData<MutableList<String>>>(this) {
            override fun onSucceed(result: HttpData<MutableList<String>>) {
                val list = ArrayList<String>()
                list.addAll(result.data)
                HeightWeightDataDialog.Builder(this@PersonalDataActivity).setTitle("请选择职业").setData(list,0).setListener(object : HeightWeightDataDialog.OnListener {
                    override fun onSelected(dialog:BaseDialog, s: String) {
                        // Echoes the chosen job as a toast before storing it.
                        toast(s)
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_works).text = s
                        works = s
                    }
                }).show()
            }
        })
    }
    override fun getLayoutId(): Int = R.layout.activity_personal_data

    /**
     * Stops and frees the location client only if initAMap created it. super runs last.
     */
    override fun onDestroy() {
        if (::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        super.onDestroy()
    }

    private fun initAMap() {
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位监听
        mLocationClient.setLocationListener(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        // With once-location set, the client returns a single fix and then stops, so
        // onLocationChanged is expected to run once.
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest=true
        // Address data is requested so the result carries a city name for onLocationChanged.
        mLocationOption.isNeedAddress = true
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }
    /**
     * A null result is ignored. On failure only a log line is written and the city stays as it
     * was.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation!=null){
            if (amapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                // A successful fix overwrites any city loaded from the profile or picked in the
                // address dialog.
                city = amapLocation.city
                findViewById<AppCompatTextView>(R.id.tv_personal_data_address).text = city
            } else {
                Log.e("onLocationChanged","onLocationChanged: ")
            }

        }

    }
}

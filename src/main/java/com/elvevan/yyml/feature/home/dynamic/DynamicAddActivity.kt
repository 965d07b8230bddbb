/*
 * Screen for composing a post with text, up to nine local images, the device's city and an
 * open/private switch. initView wires the image grid, a 200-character counter and a one-shot
 * location request whose result fills latitude, longitude and city. mData holds the picked image
 * paths plus an "image_add" entry that the grid shows as the add button. The title bar's right
 * button uploads every image on its own, gathers the returned URLs in mImageUrlList and, once the
 * count matches, sends the post and finishes the screen.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.Manifest
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ToastUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.Permissions
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.adapter.DynamicAddImageAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.layout.WrapRecyclerView
import com.hjq.widget.view.RegexEditText
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Call

/**
 * 添加动态活动
 */
class DynamicAddActivity : MyActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener, AMapLocationListener {

    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption
    private lateinit var mDynamicAddImageAdapter: DynamicAddImageAdapter
    /**
     * Open/private flag sent as openswitch; it starts at 0, the same value the private option
     * sets, and the open option sets 1.
     */
    private var type: Int = 0
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Local image paths plus at most one "image_add" entry, which the code appends at the end
     * whenever fewer than nine images are present.
     */
    private var mData: MutableList<String> = ArrayList()
    /**
     * URLs are appended in the order the upload responses arrive, so they may not follow mData's
     * order.
     */
    private var mImageUrlList: MutableList<String> = ArrayList()
    /**
     * Shown on the location bar and sent as the address whether or not a location fix ever
     * arrives.
     */
    private var city: String = "保密"
    private val textNum = 200

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_add
    }

    override fun initView() {
        mDynamicAddImageAdapter = DynamicAddImageAdapter(context)
        mDynamicAddImageAdapter.setOnItemClickListener(this)
        mDynamicAddImageAdapter.setOnItemLongClickListener(this)
        val recyclerView: WrapRecyclerView = findViewById(R.id.rl_dynamic_details_add_list)
        recyclerView.adapter = mDynamicAddImageAdapter
        setOnClickListener(R.id.sb_dynamic_add_open, R.id.sb_dynamic_add_privacy, R.id.rb_dynamic_add_open, R.id.rb_dynamic_add_privacy)
        findViewById<RegexEditText>(R.id.et_dynamic_add_conent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged( s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // Recounts on every change and cuts anything past 200 characters. For example, pasting
            // to 205 characters keeps the first 200, and a cursor at 205 moves to 200. setText
            // fires this listener again with 200, which does not truncate.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val mRegexEditText: RegexEditText = findViewById<RegexEditText>(R.id.et_dynamic_add_conent)
                val sequence: Editable = mRegexEditText.text!!
                val num = sequence.length
                findViewById<AppCompatTextView>(R.id.tv_dynamic_add_num).text = "$num/$textNum"
                if (num > textNum) {
                    toast(getString(R.string.common_word_limit))
                    val selEndIndex: Int = Selection.getSelectionEnd(sequence)
                    val str: String = sequence.toString()
                    val newStr: String = str.substring(0, textNum)
                    findViewById<RegexEditText>(R.id.et_dynamic_add_conent).setText(newStr)
                    val editable: Editable = mRegexEditText.text!!
                    val newLen: Int = editable.length
                    // 光标位置不能超出截断后的文本长度
                    Selection.setSelection(editable, if (selEndIndex > newLen) newLen else selEndIndex)
                }
            }
        })
        initAMap()
    }

    /**
     * Results are delivered to onLocationChanged, because this activity is registered as the
     * listener.
     */
    @Permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private fun initAMap() {
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient.setLocationListener(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        //只定位一次
        mLocationOption.setOnceLocation(true)
        // A single fix with the address is requested, so city can be read from the one callback.
        mLocationOption.setOnceLocationLatest(true)
        mLocationOption.setNeedAddress(true)
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }

    override fun initData() {
        // The counter starts at zero before any text is typed. Clearing mData here leaves onResume
        // to insert the add button.
        findViewById<AppCompatTextView>(R.id.tv_dynamic_add_num).text = "0/$textNum"
        mData.clear()
    }

    @SingleClick
    override fun onClick(v: View?) {
        // Open mode shows the current city and sets type 1, while private mode blanks the location
        // text and sets type 0. The post request sends city as the address in both modes.
        when (v?.id) {
            R.id.rb_dynamic_add_open, R.id.sb_dynamic_add_open -> {
                findViewById<RadioButton>(R.id.rb_dynamic_add_open).isChecked = true
                findViewById<RadioButton>(R.id.rb_dynamic_add_privacy).isChecked = false
                findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText(city)
                type = 1
            }
            R.id.rb_dynamic_add_privacy, R.id.sb_dynamic_add_privacy -> {
                findViewById<RadioButton>(R.id.rb_dynamic_add_open).isChecked = false
                findViewById<RadioButton>(R.id.rb_dynamic_add_privacy).isChecked = true
                findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText("")
                type = 0
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the empty list becomes just ["image_add"], so the grid shows only
        // the add button.
        if (mData.size < 9 && !mData.contains("image_add")) {
            mData.add("image_add")
            mDynamicAddImageAdapter.setData(mData)
        }
    }

    override fun onRightClick(v: View?) {
        uploadAllImage()
    }

    override fun onDestroy() {
        // The client is lateinit and is only set once initAMap has run, so this check avoids
        // touching an unset field.
        if (::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        super.onDestroy()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the add button removes it first, so mData.size counts real images and the picker
        // allows the rest. For example, 3 images lets the picker take 6. If nothing is picked, the
        // button is not restored here, and onResume adds it back.
        if (mData[position] == "image_add") {
            mData.remove("image_add")
            if (mData.size != 9) {
                ImageSelectActivity.start(this, 9 - mData.size, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: List<String>) {
                        if (data.isNotEmpty()) {
                            mData.addAll(data)
                            if (mData.size < 9) {
                                mData.add("image_add")
                            }
                            mDynamicAddImageAdapter.setData(mData)
                        }
                    }
                })
                return
            }
            // This is reached only when nine images were already present once the add button was
            // removed.
            toast(String.format(getString(R.string.image_select_max_hint), 9))
        }
    }

    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int): Boolean {
        // Only image cells open the delete dialog. Returning false for the add button leaves the
        // long click unhandled.
        if (mData[position] != "image_add") {
            MessageDialog.Builder(this).setTitle("提示").setMessage("确定要删除张图片吗？").setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    //没有添加按钮时，删除后补回添加按钮
                    if (!mData.contains("image_add")) {
                        mData.removeAt(position)
                        mData.add("image_add")
                    }else{
                        mData.removeAt(position)
                    }
                    mDynamicAddImageAdapter.setData(mData)
                }
            }).show()
            return true
        }
        return false
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            // Only a successful fix updates the coordinates and city, and it writes the city to
            // the location bar even in private mode. Failures keep the defaults of 0.0 and "保密".
            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                latitude = aMapLocation.latitude//获取纬度
                longitude = aMapLocation.longitude//获取经度
                city = aMapLocation.city
                findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText(city)
            }else{
                Log.e("onLocationChanged", "onLocationChanged: " )
            }
        }
    }

    private fun uploadAllImage() {
        try {
            // The add button is removed so that only real paths are uploaded and counted. If no
            // images remain, it is put back and nothing is sent.
            mData.remove("image_add")
            if (mData.size == 0) {
                toast("图片不能为空")
                mData.add("image_add")
                return
            }
            mImageUrlList.clear()
            mData.forEach {
                val file = File(it)
                // Each upload gets its own client built from the shared configured one, with
                // 10-second read, write and connect timeouts.
                val httpBuilder = EasyConfig.getInstance().client.newBuilder()
                httpBuilder.readTimeout(10000, TimeUnit.MILLISECONDS)
                httpBuilder.writeTimeout(10000, TimeUnit.MILLISECONDS)
                httpBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS)
                EasyHttp.post(this)
                    .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("bbs"))
                    .client(httpBuilder.build())
                    .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {

                        override fun onEnd(call: Call?) {
                            super.onEnd(call)
                            hideDialog()
                        }

                        // The post is sent when the number of collected URLs equals the number of
                        // images. For example, with three images the third success triggers
                        // pusDynamicAdd.
                        override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                            showDialog()
                            mImageUrlList.add(data.data.url)
                            if (mImageUrlList.size == mData.size) {
                                pusDynamicAdd()
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            ToastUtils.showShort("图片加载错误")
        }
    }

    private fun pusDynamicAdd() {
        // Each URL is joined with a leading separator, so URLs a and b give ";a;b".
        var images = ""
        mImageUrlList.forEach {
            images += ";$it"
        }

        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicAddApi().setContent(findViewById<RegexEditText>(R.id.et_dynamic_add_conent).text.toString())
                    .setImages(images).setLatitude(latitude.toString()).setLongitude(longitude.toString())
                    .setAddress(city).setOpenswitch(type.toString())
            )
            .request(object : HttpCallback<HttpData<*>>(this) {

                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    hideDialog()
                }

                // The server message is shown, then "update_dynamic" is posted with an empty
                // payload before the screen closes.
                override fun onSucceed(data: HttpData<*>) {
                    toast(data.msg)
                    LiveEventBus.get<Any>("update_dynamic").post("")
                    finish()
                }
            })
    }
}

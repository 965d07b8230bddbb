/*
 * Loads one room's current settings, lets the user edit its name, password, cover and type, and
 * sends the changes back to the server. initData reads the RoomId extra and calls getRoomInfo,
 * which fills the fields and then calls getRoomType to load the type list with the current type
 * marked. onItemClick moves that mark and TypeIndex. onRightClick saves: it either sends
 * ManageRoomApi directly, or first uploads the newly picked cover and sends its returned URL.
 * Fields such as mRoomId, TypeIndex, ImagePath and mNotice are set by these callbacks and read by
 * later clicks, so saving does nothing until the type list has arrived.
 */
package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.room.adapter.RoomTypeAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomSettingInfo
import com.elvevan.yyml.feature.home.room.entity.RoomTypeEntityItem
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.hjq.widget.view.ClearEditText
import okhttp3.OkHttpClient
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Registers itself as the item click listener of the room type list, which is how tapping a type
 * reaches onItemClick.
 */
class RoomSettingActivity : MyActivity(), BaseAdapter.OnItemClickListener {

    /*当前选中的类型*/
    var TypeIndex = 0
    /**
     * Background id taken from the room info response and passed to RoomBackgroundActivity; it
     * stays 0 if that response has not arrived.
     */
    private var mRoomBackGroundId: Int = 0

    /**
     * Created in initView; onRightClick and the save paths read it, so initView must run before
     * any save.
     */
    private lateinit var mRoomTypeAdapter: RoomTypeAdapter

    /*房间Id*/
    private var mRoomId: String = ""

    companion object{

        /**
         * Puts RoomId as an Int, which initData turns into the string mRoomId; RoomName is not
         * read anywhere in this class.
         */
        fun start(roomId: Int, roomName:String){
            val bundle = Bundle()
            bundle.putInt("RoomId",roomId)
            bundle.putString("RoomName",roomName)
            ActivityUtils.startActivity(bundle,RoomSettingActivity::class.java)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_room_setting
    }

    override fun initView() {
        mRoomTypeAdapter = RoomTypeAdapter(getContext())
        mRoomTypeAdapter!!.setOnItemClickListener(this)
        val roomTyte : WrapRecyclerView = findViewById(R.id.rv_room_setting_type)
        roomTyte!!.setAdapter(mRoomTypeAdapter)
        setOnClickListener(
            R.id.sb_room_setting_background,
            R.id.sb_room_setting_admin,
            R.id.sb_room_setting_blacklist,
            R.id.sb_room_setting_notice,
            R.id.btn_room_setting_save

        )
    }

    /**
     * Without extras, mRoomId stays empty and no request is sent, so the type list stays empty and
     * onRightClick returns early.
     */
    override fun initData() {
        if(intent.extras!=null){
            mRoomId = intent.extras!!.getInt("RoomId").toString()
            getRoomInfo()
        }
        val mName = findViewById<ClearEditText>(R.id.et_room_setting_name)
        // This clears the name right away; the asynchronous getRoomInfo response overwrites it
        // later with the server's value.
        mName!!.setText("")

    }

    /**
     * The empty-list check keeps getItem(TypeIndex) in both save paths from running on an empty
     * adapter. An empty ImagePath means no new cover was picked, so the existing image is kept and
     * no upload is made.
     */
    override fun onRightClick(v: View?) {
        // 保存
        if (mRoomTypeAdapter.itemCount == 0) return
        if( ImagePath.length == 0) {
            setManageRoom()
        }else{
            uploadAllImage()
        }
    }


    override fun onLeftClick(v: View?) {
        // Opens RoomActivity before this screen closes, so leaving always returns there.
        startActivity(RoomActivity::class.java)
        super.onLeftClick(v)
    }

    override fun onBackPressed() {
        startActivity(RoomActivity::class.java)
        super.onBackPressed()
    }

    /**
     * Set only by the image picker callback and read by onRightClick to decide whether an upload
     * is needed.
     */
    private var ImagePath: String = ""
    /**
     * Notice text from the room info response, handed to RoomNoticeActivity for editing.
     */
    private var mNotice: String = ""
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.sb_room_setting_background->{
                RoomBackgroundActivity.start(mRoomId,mRoomBackGroundId)
            }
            R.id.sb_room_setting_admin->{
                RoomAdminActivity.start(mRoomId)
            }
            R.id.sb_room_setting_blacklist->{

                RoomBlackListActivity.start( "setting",mRoomId)
            }
            R.id.sb_room_setting_notice->{

               RoomNoticeActivity.start(this,"",mRoomId,mNotice)
            }
            // Despite its id, this click only picks and previews a cover image; the actual save
            // happens in onRightClick.
            R.id.btn_room_setting_save -> {
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {

                    override fun onSelected(data: MutableList<String>) {
                        // Only the first selected path is used. The preview corner radius is 20 dp
                        // converted to pixels, for example 40 px at a display density of 2.0.
                        ImagePath = data.get(0)
                        Glide.with(this@RoomSettingActivity)
                            .load(ImagePath)
                            .transform(
                                RoundedCorners(
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        20f,
                                        resources.displayMetrics
                                    ).toInt()
                                )
                            )
                            .into(findViewById<AppCompatImageView>(R.id.iv_room_setting_cover))
                    }
                })
            }
        }
    }

    private fun getRoomInfo(){
        EasyHttp.post(this)
            .api(RoomRequest.RoomInfoApi().setRoomId(mRoomId))
            .request(object :HttpCallback<HttpData<RoomSettingInfo>>(this){
                override fun onSucceed(result: HttpData<RoomSettingInfo>?) {
                    if(result != null){

                        val mName = findViewById<ClearEditText>(R.id.et_room_setting_name)
                        mName!!.setText(result!!.getData().room_name)
                        mRoomBackGroundId = result.data.room_background_id;
                        // A password of 0 means the room has none, so the field is left empty;
                        // saving then sends "0" again.
                        if(result.data.room_password != 0){

                            val mpwd = findViewById<ClearEditText>(R.id.et_room_setting_pwd)
                            mpwd!!.setText(result.data.room_password.toString())
                        }
                        mNotice = result!!.getData().room_notice
                        Glide.with(this@RoomSettingActivity)
                            .load(result.data.room_image)
                            .transform(RoundedCorners(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, resources.displayMetrics).toInt()))
                            .into(findViewById<AppCompatImageView>(R.id.iv_room_setting_cover))
                        // The type list is requested only after room info succeeds, because the
                        // current type name is needed to mark the selected row.
                        getRoomType(result.data.room_type_name)
                    }
                }
            })

    }

    /**
     * Marks the item whose name equals TypeName and stores its position in TypeIndex. If no name
     * matches, TypeIndex keeps its earlier value and no row is marked, but saving still sends the
     * id at that position. addData appends, so each call adds the whole list again.
     */
    private fun getRoomType(TypeName: String){
        EasyHttp.post(this)
            .api(RoomRequest.RoomTypeApi())
            .request(object :HttpCallback<HttpData<MutableList<RoomTypeEntityItem>>>(this){
                override fun onSucceed(result: HttpData<MutableList<RoomTypeEntityItem>>?) {
                    if(result != null){
                        val mListData = ArrayList<RoomTypeEntityItem>()
                        mListData.addAll(result.getData())
                        mListData?.let {
                            for (mActive in mListData){
                                if(TypeName.equals(mActive.name)){
                                    TypeIndex = mListData.indexOf(mActive)
                                    mListData.get(TypeIndex).isSelected = true
                                }
                            }
                            mRoomTypeAdapter!!.addData(mListData)
                        }
                    }
                }
            })
    }

    /*上传图片*/
    private fun uploadAllImage(){
        // 修改读取超时时间
        val file = File(ImagePath)
        // newBuilder makes a separate client with 30-second timeouts for this upload only; the
        // client shared through EasyConfig keeps its own settings.
        val clientBuilder: OkHttpClient.Builder = EasyConfig.getInstance().client.newBuilder()
        clientBuilder.readTimeout(30000, TimeUnit.MILLISECONDS)
        clientBuilder.writeTimeout(30000, TimeUnit.MILLISECONDS)
        clientBuilder.connectTimeout(30000, TimeUnit.MILLISECONDS)

        EasyHttp.post(this@RoomSettingActivity)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("roomcover"))
            .client(clientBuilder.build())
            .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this@RoomSettingActivity) {
                // The returned URL becomes the room image in the ManageRoomApi request that
                // follows.
                override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                    showDialog()
                    // An empty password field is sent as "0", the same value the room info uses to
                    // mean no password.
                    var mPwd = "0"
                    val mpwd =  findViewById<ClearEditText>(R.id.et_room_setting_pwd)
                    if(mpwd!!.text.toString().length > 0){
                        mPwd = findViewById<ClearEditText>(R.id.et_room_setting_pwd)!!.text.toString()
                    }

                    EasyHttp.post(this@RoomSettingActivity)
                        .api(RoomRequest.ManageRoomApi()
                            .setRoomId(mRoomId)
                            .setRoomName(findViewById<ClearEditText>(R.id.et_room_setting_name)!!.text.toString())

                            .setRoomPassWord(mPwd)
                            .setRoomImage(data.data.url)
                            .setRoomTypeId(mRoomTypeAdapter.getItem(TypeIndex).id.toString())
                        )
                        .request(object :HttpCallback<HttpData<Any>>(this){
                            override fun onSucceed(result: HttpData<Any>?) {
                                if(result !=null){
                                    toast("设置成功")
                                    startActivity(RoomActivity::class.java)
                                    finish()
                                }
                            }
                        })

                    // This runs right after the save request is queued, so the dialog closes
                    // before the save response arrives.
                    hideDialog()
                }

            })
    }

    /**
     * Sends the same ManageRoomApi fields as the upload path except the room image, so the server
     * keeps the existing cover.
     */
    private fun setManageRoom(){
        var mPwd = "0"
        val mpwd =  findViewById<ClearEditText>(R.id.et_room_setting_pwd)
        if(mpwd!!.text.toString().length > 0){
            mPwd = findViewById<ClearEditText>(R.id.et_room_setting_pwd)!!.text.toString()
        }
        EasyHttp.post(this@RoomSettingActivity)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId)
                .setRoomName(findViewById<ClearEditText>(R.id.et_room_setting_name)!!.text.toString())
                .setRoomPassWord(mPwd)
                .setRoomTypeId(mRoomTypeAdapter.getItem(TypeIndex).id.toString())
            )
            .request(object :HttpCallback<HttpData<Any>>(this){
                override fun onSucceed(result: HttpData<Any>?) {
                    if(result !=null){
                        toast("设置成功")
                        startActivity(RoomActivity::class.java)
                        finish()
                    }
                }
            })
    }
    /*房间类型点击事件*/
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the already selected row does nothing. Otherwise the new row is flagged and the
        // old one unflagged, both rows are redrawn, and TypeIndex is updated; for example, with
        // TypeIndex 0, tapping row 2 redraws rows 2 and 0 and sets TypeIndex to 2.
        if(position != TypeIndex){
            mRoomTypeAdapter!!.getItem(position).isSelected = true;
            mRoomTypeAdapter!!.notifyItemChanged(position)
            mRoomTypeAdapter!!.getItem(TypeIndex).isSelected = false;
            mRoomTypeAdapter!!.notifyItemChanged(TypeIndex)
            TypeIndex = position
        }

    }

}

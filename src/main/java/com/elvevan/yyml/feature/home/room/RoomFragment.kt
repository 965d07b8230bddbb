/*
 * Lets the user pick a cover image, type a room name and choose a room type, then creates the room
 * in two chained requests. initData loads the room types into the adapter, and item clicks move
 * the highlight, tracked by TypeIndex. The start button checks ImagePath and the name, uploads the
 * cover, and on success posts the create request with the returned URL. On a created room it
 * either opens RoomActivity or posts a LiveEventBus event, depending on AppConfig, and switches
 * the bottom navigation to home_index.
 */
package com.elvevan.yyml.feature.home.room

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.room.adapter.RoomTypeAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomInfo
import com.elvevan.yyml.feature.home.room.entity.RoomTypeEntityItem
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.hjq.widget.view.ClearEditText
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import java.util.concurrent.TimeUnit

class RoomFragment : MyFragment<HomeActivity>(),BaseAdapter.OnItemClickListener{

    companion object {
        fun newInstance(): RoomFragment {
            return RoomFragment()
        }
    }
    /**
     * Created in initView, and both getRoomType's callback and onItemClick use it, so initView
     * must run before either.
     */
    private lateinit var mRoomTypeAdapter:RoomTypeAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_room
    }

    override fun initView() {
        // Clicks on the start button and on the cover image both go to onClick.
        setOnClickListener(R.id.btn_room_start,R.id.iv_room_creat_image)
        mRoomTypeAdapter = RoomTypeAdapter(context)
        mRoomTypeAdapter.setOnItemClickListener(this)
        val RoomTypeListRV :WrapRecyclerView = requireView().findViewById(R.id.rv_room_type_list)
        RoomTypeListRV.adapter=mRoomTypeAdapter

    }

    override fun initData() {
        getRoomType()
    }
    /**
     * Local path of the chosen cover. It stays empty until the picker returns, and while it is
     * empty, creation is blocked.
     */
    var ImagePath = ""
    @SingleClick
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_room_start->{
                // Checks run cover first, then name. A failure on either shows a toast and sends
                // no request.
                if(ImagePath.isEmpty()){
                    toast("请选择封面")
                    return
                }
                val CreatRoomNameSTR :ClearEditText = requireView().findViewById(R.id.et_room_creat_name)
                if(CreatRoomNameSTR.text.toString().isEmpty()){
                    toast("请输入房间名")
                    return
                }
                // Room creation is not started here but from the upload's success callback.
                uploadAllImage()

            }
            R.id.iv_room_creat_image->{
                ImageSelectActivity.start(attachActivity, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        // Only the first returned path is kept and shown in the same image view
                        // that opened the picker.
                        ImagePath = data[0]
                        Glide.with(this@RoomFragment).load(ImagePath).into(requireView().findViewById<AppCompatImageView>(R.id.iv_room_creat_image))
                    }
                })
            }
        }
    }
    //初始化房间类型
    private fun getRoomType(){
        EasyHttp.post(this)
            .api(RoomRequest.RoomTypeApi())
            .request(object : HttpCallback<HttpData<MutableList<RoomTypeEntityItem>>>(this) {

                override fun onSucceed(result: HttpData<MutableList<RoomTypeEntityItem>>?) {
                    if (result != null){
                        // The result is copied into a new list before the selection flag is set on
                        // it.
                        val RoomTypeList = mutableListOf<RoomTypeEntityItem>()
                        RoomTypeList.addAll(result.data)
                        // TypeIndex starts at 0, so with types [A, B, C] entry A is highlighted
                        // before any click.
                        RoomTypeList[TypeIndex].isSelected = true
                        mRoomTypeAdapter.addData(RoomTypeList)
                    }
                }
            })
    }
    private fun uploadAllImage() {
// 一次性上传
        val file = File(ImagePath)
        // A builder taken from the shared client. The timeouts below go only into the client built
        // for this upload through client().
        val httpConfig = EasyConfig.getInstance().client.newBuilder()
        // 30000 ms is 30 seconds for read, write and connect alike.
        httpConfig.readTimeout(30000, TimeUnit.MILLISECONDS)//毫秒
        httpConfig.writeTimeout(30000, TimeUnit.MILLISECONDS)
        httpConfig.connectTimeout(30000, TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("roomcover"))
            .client(httpConfig.build())
            .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {

                override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                    // The dialog opened here is closed in CreatRoom's callbacks, by hideDialog on
                    // success or failure.
                    showDialog()
                    activity as HomeActivity
                    CreatRoom(data.data.url)
                }

            })
    }
    //创建房间

    private fun CreatRoom(Cover: String ){
        // The name is read from the edit text again at request time, and the type id comes from
        // the adapter item at TypeIndex, the one highlighted now.
        EasyHttp.post(this)
            .api(RoomRequest.CreatRoomApi()
                .setRoomName(requireView().findViewById<ClearEditText>(R.id.et_room_creat_name).text.toString())
                .setRoomImage(Cover )
                    .setRoomTypeId(mRoomTypeAdapter.data?.get(TypeIndex)?.id.toString()))
            .request(object : HttpCallback<HttpData<RoomInfo>>(this) {
                override fun onSucceed(result: HttpData<RoomInfo>?) {
                    if (result != null) {
                        hideDialog()
                        val data  = result.data
                        // With xToast false the new room is opened directly. Otherwise the outcome
                        // depends on the room's unique id.
                        if(!AppConfig.xToast){
                            RoomActivity.start(0,data.id,data.room_name)
                            activity!!.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId= R.id.home_index
                        }else{
                            // A matching id posts the close/open event with no prompt. A different
                            // id asks for confirmation first and then posts the room data on
                            // another event. Each path ends on the home_index tab.
                            if(AppConfig.xToastRoomID == data.room_unique_id.toString() ){
                                LiveEventBus.get<Any>("XTaost_close_Open").post("")
                                activity!!.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId= R.id.home_index
                            }else{
                                MessageDialog.Builder(activity)
                                    // 标题可以不用填写
                                    .setMessage("创建该房间，并退出当前房间")
                                    .setConfirm("确定")
                                    .setListener(object : MessageDialog.OnListener {
                                        override fun onConfirm(dialog: BaseDialog?) {
                                            LiveEventBus.get<Any>("XTaost_close_creat_room").post(data)
                                            activity!!.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId= R.id.home_index
                                        }

                                    })
                                    .show()
                            }
                        }

                    }
                }

                // Closes the dialog opened after the upload, so a failed create does not leave it
                // showing.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    hideDialog()
                }
            })
    }


    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class's setting.
        return !super.isStatusBarEnabled()
    }
    /**
     * Index of the highlighted room type. It is read when the list loads and again when the room
     * is created.
     */
    private var TypeIndex = 0
    /**
     * Example: with TypeIndex 0, tapping position 2 marks item 2 selected and redraws it, then
     * clears item 0 and redraws it, and TypeIndex becomes 2. Tapping the item already highlighted
     * returns early, so it stays selected.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (position == TypeIndex) {
            return
        }
        mRoomTypeAdapter.getItem(position).isSelected = true
        mRoomTypeAdapter.notifyItemChanged(position)
        mRoomTypeAdapter.getItem(TypeIndex).isSelected = false
        mRoomTypeAdapter.notifyItemChanged(TypeIndex)
        TypeIndex = position
    }
}

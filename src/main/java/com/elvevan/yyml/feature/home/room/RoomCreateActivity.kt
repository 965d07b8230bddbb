/*
 * Lets the user pick a cover image, a room type and a name, then creates the room on the server
 * and opens it. initView wires the click targets and the type list, and initData loads the types.
 * The start button drives a two-step chain: uploadAllImage sends the cover file, and only on its
 * success does CreatRoom run with the returned URL. ImagePath and TypeIndex hold the chosen cover
 * and the selected type row, and they are shared by the click handler, the list callback and the
 * request builders. After creation the result either opens RoomActivity directly or, when
 * AppConfig.xToast is set, goes through LiveEventBus posts and a return to the home tab.
 */
package com.elvevan.yyml.feature.home.room

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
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
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class RoomCreateActivity : MyActivity(),
    BaseAdapter.OnItemClickListener {
    /**
     * Created in initView; getRoomType and onItemClick use it, so initView must run before type
     * data arrives or a row is tapped.
     */
    private lateinit var mRoomTypeAdapter: RoomTypeAdapter
    /**
     * Local path of the chosen cover; an empty value means no cover yet and blocks creation.
     */
    var ImagePath: String = ""
    /**
     * Position of the selected room type in the adapter; it starts at 0, so the first type is
     * preselected when the list loads.
     */
    private var TypeIndex: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_room_create
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            // The checks run in order, cover first and then a non-empty name, so one press shows
            // at most one toast; the upload starts only when both pass.
            R.id.btn_room_start -> {
                if (ImagePath.isEmpty()) {
                    toast("请选择封面")
                } else if (findViewById<ClearEditText>(R.id.et_room_creat_name).text.toString()
                        .isEmpty()
                ) {
                    toast("请输入房间名")
                } else {
                    uploadAllImage()
                }
            }

            R.id.iv_room_creat_image -> {
                ImageSelectActivity.start(
                    this,
                    object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: MutableList<String>) {
                            // Only the first selected path is kept, and Glide previews it in the
                            // same image view that was tapped.
                            ImagePath = data[0]
                            Glide.with(this@RoomCreateActivity).load(ImagePath).into(
                                findViewById<AppCompatImageView>(
                                    R.id.iv_room_creat_image
                                )
                            )
                        }
                    })
            }
        }
    }

    override fun initView() {
        setOnClickListener(R.id.btn_room_start, R.id.iv_room_creat_image)
        mRoomTypeAdapter = RoomTypeAdapter(context)
        mRoomTypeAdapter.setOnItemClickListener(this)
        val rv_room_type_list = findViewById<WrapRecyclerView>(R.id.rv_room_type_list)
        rv_room_type_list.setAdapter(mRoomTypeAdapter)
    }

    override fun initData() {
        getRoomType()
    }

    private fun getRoomType() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomTypeApi())
            .request(object : HttpCallback<HttpData<MutableList<RoomTypeEntityItem>>>(this) {
                override fun onSucceed(data: HttpData<MutableList<RoomTypeEntityItem>>?) {
                    // Copies the returned list and marks the TypeIndex entry selected before the
                    // adapter gets it; the list must hold an entry at TypeIndex, for example at
                    // least one item while TypeIndex is 0.
                    if (data != null) {
                        val typeList = ArrayList<RoomTypeEntityItem>()
                        typeList.addAll(data.getData())
                        typeList[TypeIndex].isSelected = true
                        mRoomTypeAdapter.addData(typeList)
                    }

                }
            })
    }

    private fun uploadAllImage() {
        val image = File(ImagePath)
        val easyConfig = EasyConfig.getInstance()
        // Derives a client from the shared EasyHttp one with 30-second read, write and connect
        // limits and uses it only for this upload request.
        val builder = easyConfig.client.newBuilder()

        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);

        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(image).setEvent("roomcover"))
            .client(builder.build())
            .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {
                override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                    // The progress dialog appears only after the cover upload succeeds; CreatRoom
                    // hides it on success or failure.
                    showDialog()
                    CreatRoom(image_url = data.data.url)
                }
            })
    }


    private fun CreatRoom(image_url: String) {
        // Sends the name currently in the text field, the uploaded cover URL, and the id of the
        // type at TypeIndex converted to a string.
        EasyHttp.post(this)
            .api(
                RoomRequest.CreatRoomApi().setRoomName(
                    findViewById<ClearEditText>(
                        R.id.et_room_creat_name
                    ).getText().toString()
                ).setRoomImage(image_url).setRoomTypeId(
                    mRoomTypeAdapter.data?.get(TypeIndex)?.id.toString()
                )
            ).request(object : HttpCallback<HttpData<RoomInfo>>(this) {
                override fun onSucceed(data: HttpData<RoomInfo>?) {
                    if (data != null) {
                        hideDialog()
                        var mRoomInfo: RoomInfo = data.data
                        // With xToast false, opens the new room with 0, its id and its name, then
                        // closes this screen.
                        if (!AppConfig.xToast) {
                            RoomActivity.start(
                                0,
                                mRoomInfo.id,
                                mRoomInfo.room_name
                            )
                            finish()
                        } else {
                            // The new room's room_unique_id is converted to a string before it is
                            // compared with AppConfig.xToastRoomID. On a match, a close event is
                            // posted, the home tab is selected in getActivity()'s bottom
                            // navigation, and this screen finishes.
                            if (AppConfig.xToastRoomID == mRoomInfo.room_unique_id.toString()) {
                                //结束小窗口
                                LiveEventBus.get<Any>("XTaost_close_Open").post("");
                                getActivity()!!.findViewById<BottomNavigationView>(R.id.bv_home_navigation)
                                    .setSelectedItemId(R.id.home_index);
                                finish()
                            } else {
                                // When the ids differ, a confirmation dialog is shown. Only
                                // onConfirm posts the new RoomInfo on the
                                // "XTaost_close_creat_room" channel, selects the home tab and
                                // finishes; nothing else happens here without a confirm.
                                MessageDialog.Builder(getActivity())
                                    .setMessage("创建该房间，并退出当前房间")
                                    .setConfirm("确定")
                                    .setListener(object : MessageDialog.OnListener {
                                        override fun onConfirm(dialog: BaseDialog?) {
                                            LiveEventBus.get<Any>("XTaost_close_creat_room")
                                                .post(mRoomInfo)
                                            getActivity()!!.findViewById<BottomNavigationView>(R.id.bv_home_navigation)
                                                .setSelectedItemId(R.id.home_index);
                                            finish()
                                        }
                                    }).show()
                            }
                        }
                    }
                }

                // Only a failed create call hides the dialog here, because a failed upload happens
                // before the dialog is shown.
                override fun onFail(e: java.lang.Exception?) {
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
     * Moves the single selection: it marks the tapped row, clears the old one, refreshes just
     * those two rows, then stores the new index. For example, with TypeIndex 0 and a tap on row 2,
     * row 2 becomes true, row 0 becomes false and TypeIndex becomes 2. Tapping the row that is
     * already selected does nothing, so exactly one row stays marked.
     */
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (position != TypeIndex) {
            mRoomTypeAdapter.getItem(position).isSelected = true
            mRoomTypeAdapter.notifyItemChanged(position)
            mRoomTypeAdapter.getItem(TypeIndex).isSelected = false
            mRoomTypeAdapter.notifyItemChanged(TypeIndex)
            TypeIndex = position
        }
    }
}

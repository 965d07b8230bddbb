/*
 * Lists the available room backgrounds, marks the room's current one and lets the user switch to
 * another. initData reads the room id and current background id from the extras that start puts
 * in, then fetches the full list, flags the matching item as selected and records its position in
 * mIndex. Tapping a different position posts that item's id for the room. On success the selected
 * flag moves from the old position to the new one and the activity closes.
 */
package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.adapter.RoomBackgroundAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomBackgroundData
import com.elvevan.yyml.feature.home.room.entity.RoomBackgroundEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import kotlinx.android.synthetic.main.activity_room_background.*

/**
 * @Description: 修改房间背景
 */
class RoomBackgroundActivity : MyActivity(), BaseAdapter.OnItemClickListener {

    private var mRoomId = ""

    // Background id the room uses on entry; Bundle.getInt gives 0 if the key is absent.
    private var mRoomBackGroundId = 0

    // Position of the currently selected background. It stays -1 when no item matches the room's
    // id.
    var mIndex = -1

    lateinit var mRoomBackgroundAdapter: RoomBackgroundAdapter

    override fun getLayoutId(): Int {
      return R.layout.activity_room_background
    }

    override fun initView() {
        mRoomBackgroundAdapter = RoomBackgroundAdapter(getContext())
        mRoomBackgroundAdapter.setOnItemClickListener(this)
        rv_room_background_list.setAdapter(mRoomBackgroundAdapter)
    }

    companion object {
            fun start(roomId:String,roomBackGroundId:Int) {
                val bundle = Bundle()
                bundle.putString("RoomId", roomId)
                bundle.putInt("RoomBackGroundId",roomBackGroundId)
                ActivityUtils.startActivity(bundle,RoomBackgroundActivity::class.java)
            }
        }

    override fun initData() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            mRoomId = bundle.getString("RoomId").toString()
            mRoomBackGroundId = bundle.getInt("RoomBackGroundId")
            getRoomBackgrounds()
        }
    }

    private fun getRoomBackgrounds() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomBackgroundApi())
            .request(object : HttpCallback<HttpData<RoomBackgroundEntity>>(this){
                override fun onSucceed(result: HttpData<RoomBackgroundEntity>?) {
                    if (result != null) {
                        val list = ArrayList<RoomBackgroundData>()
                        for (count in result.data.list.indices) {
                            list.add(result.data.list[count])
                        }
                        // Marks every item whose id equals the room's background id. With ids [3,
                        // 5, 7] and id 5, item 1 is selected and mIndex becomes 1; if several
                        // items match, mIndex ends at the last one.
                        for (count in list.indices) {
                            if (list[count].id==mRoomBackGroundId)
                            {
                                list[count].select=true
                                mIndex=count
                            }
                        }
                        // setData replaces the adapter's contents with the marked list.
                        mRoomBackgroundAdapter.setData(list)
                    }
                }

                // On failure the error is reported to the user and the list stays empty.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the background that is already selected sends nothing, while mIndex is -1 every
        // tap sends a request.
        if (mIndex!=position) {
                setManageRoomRoomBackGround(position)
        }
    }
    private fun setManageRoomRoomBackGround(position: Int){
        // The id is read from the item at tap time, and the callback later reads the item at the
        // same position again.
        EasyHttp.post(this).api(RoomRequest.ManageRoomApi().setRoomId(mRoomId).setRoomBackGroundId(mRoomBackgroundAdapter.getItem(position).id.toString())).request(object :HttpCallback<HttpData<Any>>(this){
            override fun onSucceed(result: HttpData<Any>?) {
                if (result != null) {
                    val item = mRoomBackgroundAdapter.getItem(position)
                    item.select=true
                    mRoomBackgroundAdapter.setItem(position, item)
                    // Guards against mIndex -1, when no earlier item was selected and there is
                    // nothing to clear.
                    if (mIndex >= 0) {
                        val items = mRoomBackgroundAdapter.getItem(mIndex)
                        items.select=false
                        mRoomBackgroundAdapter.setItem(mIndex, items)
                    }
                    mIndex=position
                    toast("设置成功")
                    // Closes the screen right after a successful change; since only onSucceed
                    // touches the flags, a failed request leaves the activity open with the
                    // selection unchanged.
                    finish()
                }
            }
        })
    }
}

/*
 * Shows a paged list of rooms for one room type and opens a room when one is tapped. Rooms are
 * fetched from RoomRequest.RoomListApi 20 at a time and appended to RoomListAdapter. PageNum and
 * Model are shared state: initData, onRefresh and the update event all clear the adapter and reset
 * to page 1, onLoadMore moves to the next page, and the request callbacks read Model to decide
 * which loading indicator to finish. A tap either asks the server about the room through
 * BeForeEnterRoomApi or, when AppConfig.xToast is set, hands the choice to other screens through
 * LiveEventBus events.
 */
package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.event.LiveEventUtils
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.index.entity.BeForeEnterRoomEntity
import com.elvevan.yyml.feature.home.index.entity.IndexRoomEntity
import com.elvevan.yyml.feature.home.index.entity.IndexRoomItem
import com.elvevan.yyml.feature.home.room.adapter.RoomListAdapter
import com.elvevan.yyml.feature.home.room.dialog.LockInputDialog
import com.elvevan.yyml.feature.home.room.entity.EnterRoomEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomListTypeFragment : MyFragment<MyActivity>() ,BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener{

    companion object {
        /**
         * The type id is stored in the arguments because initData reads it back from there and
         * throws NullPointerException when the arguments are missing, so the fragment has to be
         * created through this factory.
         */
        fun newInstance(TypeId:Int): RoomListTypeFragment {
            val fragment = RoomListTypeFragment()
            val bundle = Bundle()
            bundle.putInt("TypeId",TypeId)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Sent as the type-nav filter of every list request.
     */
    private  var TypeId: Int = 0

    private lateinit var mRoomListAdapter:RoomListAdapter
    /**
     * Records which action started the current request. "LoadMore" and "Refresh" finish the
     * matching indicator, while "" (the initial or event-driven load) finishes neither.
     */
    private var Model: String = ""
    /**
     * A 1-based page number. onLoadMore raises it, and a failed load-more lowers it again.
     */
    private var PageNum: Int = 1

    override fun getLayoutId() = R.layout.fragment_room_list_type

    override fun initView() {
        mRoomListAdapter   = RoomListAdapter(context)
        mRoomListAdapter.setOnItemClickListener(this)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_room_list).setAdapter(mRoomListAdapter)
        requireView().findViewById<SmartRefreshLayout>(R.id.rl_room_list_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // The list observer is registered first, so an update event can also reload the list after
        // this point.
        initEvent()
        mRoomListAdapter.clearData()
        PageNum = 1
        Model = ""
        // A missing argument throws here instead of silently loading type 0.
        TypeId = arguments?.getInt("TypeId")?:throw NullPointerException()
        getRoomList()
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mRoomListAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getRoomList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Full pages of 20 are taken to mean more may follow. With 40 items, 40 % 20 == 0, so page
        // 3 is requested. With 35 items, the last page was partial, so loading stops with a "no
        // more data" toast.
        if (mRoomListAdapter.itemCount == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rl_room_list_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        } else if (mRoomListAdapter.itemCount % 20 == 0 ) {
            PageNum += 1
            Model = "LoadMore"
            getRoomList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.rl_room_list_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView? , itemView: View?, position: Int) {
        // If the adapter has no data list, the tap is ignored.
        mRoomListAdapter.data?.get(position)?.let {
           startRoom(it)
        }
    }


    private fun startRoom(entity: IndexRoomItem) {
        // With xToast off, entering a room always goes through the server check in
        // setBeForeEnterRoom.
        if (!AppConfig.xToast){
            setBeForeEnterRoom(entity)

        }else{
            // The IDs are compared as strings. Tapping the room already held by xToast only posts
            // "XTaost_close_Open" and does not enter again.
            if (AppConfig.xToastRoomID == entity.room_unique_id.toString()){
                LiveEventBus.get<Any>("XTaost_close_Open").post("")

            }else{
                MessageDialog.Builder(activity)
                    .setMessage("进入该房间，并退出当前房间")
                    .setConfirm("确定")
                    .setListener(object : MessageDialog.OnListener {
                        // On confirm, a loading dialog is shown and the target room's id and name
                        // are posted on "XTaost_close_enter_room". Whatever observes that key does
                        // the switch.
                        override fun onConfirm(dialog: BaseDialog?) {
                            showDialog()
                            val enterRoomEntity = EnterRoomEntity()
                            enterRoomEntity.room_id = entity.id
                            enterRoomEntity.room_name = entity.room_name
                            LiveEventBus.get<Any>("XTaost_close_enter_room").post(enterRoomEntity)
                        }
                    })
                    .show()
            }
        }
    }

   /**
    * Sends the room id and the stored user id, then chooses how to open RoomActivity from the
    * room's owner and password in the reply.
    */
   fun setBeForeEnterRoom(entity: IndexRoomItem) {
        EasyHttp.post(this)
            .api(
                RoomRequest.BeForeEnterRoomApi()
                    .setRoomId(entity.id.toString())
                    .setUserId(  SpConfigUtils.getUserId() ))
            .request(object: HttpCallback<HttpData<BeForeEnterRoomEntity>>(this) {
                override fun onSucceed(result: HttpData<BeForeEnterRoomEntity>?) {
                    result?.let {
                        val uid = it.data.room_userid
                        // A user who is not the room's owner opens it with mode 2, after any
                        // password check. The owner opens it with mode 0 and skips the password.
                        if (uid.toString() != SpConfigUtils.getUserId()) {

                            // A password of 0 means no lock, so the room opens directly.
                            if (it.data.room_password == 0) {
                                RoomActivity.start(2,entity.id, entity.room_name)
                            }else{
                                LockInputDialog.Builder(activity)
                                    .setTitle("房间已上锁")
                                    .setHint("请输入4位密码")
                                    .setConfirm(getString(R.string.common_confirm))
                                    .setCancel(getString(R.string.common_cancel))
                                    .setListener(object : LockInputDialog.OnListener {
                                        override fun onConfirm(dialog: BaseDialog?, content: String?) {
                                            // The typed text must equal the decimal form of the
                                            // numeric password exactly. For example, password 1234
                                            // matches only "1234".
                                            if (content == it.data.room_password.toString()) {
                                                RoomActivity.start(2,entity.id, entity.room_name)
                                            }else{
                                                toast("密码不正确")
                                            }
                                        }
                                    })
                                    .show()
                            }

                        } else {
                            RoomActivity.start(0,entity.id, entity.room_name)
                        }
                    }

                }
            })
    }

        /**
         * Observes LiveEventUtils.updateIndexRoomList for this fragment's lifecycle. Any value
         * reloads the list from page 1.
         */
        private fun initEvent() {
        LiveEventUtils.updateIndexRoomList(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (t =="close"){
                    // This cast requires the host activity to be HomeActivity. The value "close"
                    // also cancels its xToast.
                    var homeActivity = activity as HomeActivity
                    homeActivity.xToast.cancel()
                }
                Model = ""
                mRoomListAdapter.clearData()
                PageNum = 1
                getRoomList()

            }

        })

    }

    //    通过房间类型获取房间列表
    private fun getRoomList() {
        // The page size of 20 here must match the % 20 test in onLoadMore.
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomListApi()
                    .setListRows(20.toString())
                    .setPage(PageNum.toString())
                    .setTypeNav(TypeId.toString())
               )
            .request(object : HttpCallback<HttpData<IndexRoomEntity?>?>(this) {
                override fun onSucceed(result: HttpData<IndexRoomEntity?>?) {

                    result?.let {
                        // Null data or a null list adds nothing, but the adapter is still called
                        // with an empty list.
                        val unionIndexRoomList = ArrayList<IndexRoomItem>()
                        it.data?.data?.let { list -> unionIndexRoomList.addAll(list) }
                        // This appends. Every page-1 path clears the adapter first, so page 1
                        // replaces the list.
                        mRoomListAdapter.addData(unionIndexRoomList)
                        when (Model) {
                            "LoadMore" -> {
                                //刷新结束+加载完成
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_room_list_refresh).finishLoadMore()
                                toast(getString(R.string.common_load_complete))
                            }

                            "Refresh" ->{
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_room_list_refresh).finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            }

                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "LoadMore" -> {
                            // Undoing the increment from onLoadMore makes the next load-more retry
                            // the same page.
                            PageNum -= 1
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_room_list_refresh).finishLoadMore()
                        }

                        "Refresh" ->{
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_room_list_refresh).finishRefresh()
                        }

                    }
                }
            })
    }

}

/*
 * Shows a room's managers as a paged list and lets the user remove one. initData reads the room id
 * from the extras that start puts in, then fetches page 1 with event "manager" at 20 rows a page,
 * and each successful page is appended to mRoomBlackListAdapter. Pull-to-refresh clears the
 * adapter and fetches page 1 again, while load-more fetches the next page only when the last page
 * came back with at least 20 rows. PageNum, Model and LastPageSize are shared between the refresh
 * callbacks and the network callback, which reads Model to decide which gesture to finish. Tapping
 * a row's tv_room_blacklist_wheat view removes that member's manager role on the server and drops
 * the row, and tapping its image opens that user's personal center.
 */
package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.event.LiveEventUtils
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.room.adapter.RoomBlackListAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomBlackData
import com.elvevan.yyml.feature.home.room.entity.RoomBlacklistEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_room_admin.*

/**
 * @Description:房管理
 */
class RoomAdminActivity : MyActivity(),OnRefreshLoadMoreListener, StatusAction,BaseAdapter.OnChildClickListener{
    // Page number sent with the next request; it starts at 1 and changes only in onRefresh,
    // onLoadMore and a failed load-more.
    private var PageNum = 1

    private var mRoomId = ""

    // Which gesture started the current request: "Refresh", "LoadMore", or "" for the first load,
    // where the callbacks finish no gesture and show no toast.
    private var Model = ""
    // Row count of the most recent successful page, which onLoadMore compares with the page size
    // of 20.
    private var LastPageSize = 0


    lateinit var mRoomBlackListAdapter: RoomBlackListAdapter

    override fun getLayoutId(): Int {
      return R.layout.activity_room_admin
    }

    override fun initView() {
        // The adapter is lateinit, so it must be assigned here before any request callback touches
        // it.
        mRoomBlackListAdapter = RoomBlackListAdapter(getContext())
        mRoomBlackListAdapter.setOnChildClickListener(R.id.tv_room_blacklist_wheat, this)
        mRoomBlackListAdapter.setOnChildClickListener(R.id.iv_room_blacklist_image, this)
        rv_room_admin_list.adapter = mRoomBlackListAdapter
        rl_room_admin_refresh.setOnRefreshLoadMoreListener(this)
    }

    companion object {
            fun start(roomId:String) {
                val bundle = Bundle()
                bundle.putString("RoomId", roomId)
                ActivityUtils.startActivity(bundle,RoomAdminActivity::class.java)
            }
        }

    override fun initData() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            mRoomId = bundle.getString("RoomId").toString()
            getRoomOnlineUser()
        }
    }

    private fun getRoomOnlineUser() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomManagerApi().setRoomId(mRoomId).setEvent("manager").setListRows(20.toString()).setPage(PageNum.toString()))
            .request(object : HttpCallback<HttpData<RoomBlacklistEntity>>(this){
                override fun onSucceed(data: HttpData<RoomBlacklistEntity>) {
                    val list = ArrayList<RoomBlackData>()
                    for (count in data.data.data.indices) {
                        list.add(data.data.data[count])
                    }
                    // Rows are appended, never replaced, so onRefresh clears the adapter first to
                    // keep page 1 from being added after the old rows.
                    mRoomBlackListAdapter.addData(list)
                    LastPageSize = list.size
                    // The empty view shows only for an empty first page; an empty later page, such
                    // as page 3 returning 0 rows, leaves the current status as it is.
                    if (PageNum ==1&&list.size==0){
                        showEmpty()
                    } else if (list.size > 0) {
                        showComplete()
                    }
                    when (Model) {
                        "Refresh" -> {
                            rl_room_admin_refresh.finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            rl_room_admin_refresh.finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "Refresh" -> rl_room_admin_refresh.finishRefresh()
                        "LoadMore" -> {
                            // This undoes the increment from onLoadMore so the next load-more asks
                            // for the same page again: a failed page 2 sets PageNum back to 1, and
                            // the next attempt requests 2.
                            PageNum -= 1
                            rl_room_admin_refresh.finishLoadMore()
                        }
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mRoomBlackListAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getRoomOnlineUser()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A last page of 20 rows came back full, so more rows may exist. A last page of 15 rows
        // stops here without a request.
        if (LastPageSize >= 20) {
            PageNum += 1
            Model = "LoadMore"
            getRoomOnlineUser()
        } else {
            rl_room_admin_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        if (childView != null) {
            when(childView.id){
                R.id.tv_room_blacklist_wheat->{
                    setRoomMember(position)
                }
                R.id.iv_room_blacklist_image->{
                    // Passes the row's user_id as a string, with an empty first argument.
                    PersonalCenterActivity.start("",mRoomBlackListAdapter.getItem(position).user_id.toString())
                }
            }
        }
    }

    override fun getHintLayout(): HintLayout {
       return findViewById(R.id.hl_room_admin_hint)
    }

    /**
     * 设置房间成员的角色
     */
    fun setRoomMember(position: Int){
        val item = mRoomBlackListAdapter.getItem(position)
        // Sends event "manager" with the tapped member's user_id; the row is removed only when the
        // call succeeds with a non-null result.
        EasyHttp.post(this).api(RoomRequest.RoomMemberRoomApi().setRoomId(mRoomId).setEvent("manager").setMemberId(item.user_id.toString())).request(object :HttpCallback<HttpData<Any>>(this){
            override fun onSucceed(result: HttpData<Any>?) {
                if (result!=null){
                    // Uses the row captured at tap time, since other removals may shift positions.
                    val userId = item.user_id.toString()
                    mRoomBlackListAdapter.removeItem(item)
                    toast("移除成功")
                    // Tells other "room_admin" observers which user was removed, with 0 as the
                    // second value.
                    LiveEventBus.get<Any>("room_admin").post(LiveEventUtils.RoomAdminNoticEntity(userId,0))
                }
            }
        })
    }
}

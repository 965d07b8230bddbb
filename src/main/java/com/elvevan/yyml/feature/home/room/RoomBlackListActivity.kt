/*
 * Shows a paged list of a room's blacklisted users, fetched 20 rows per page, with pull-to-refresh
 * and load-more. PageNum, Model and LastPageSize are shared between the gesture handlers and the
 * request callbacks. Model picks which refresh animation the callback finishes, and LastPageSize
 * decides whether another page is requested. Tapping a row's action view sends a blacklist member
 * request and drops the row only on success, while tapping the avatar opens that user's personal
 * center. Callers open the screen through start, which passes the type and room id as extras.
 */
package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.room.adapter.RoomBlackListAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomBlacklistEntity
import com.elvevan.yyml.feature.home.room.entity.RoomBlackData
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomBlackListActivity : MyActivity(), OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener, StatusAction {


    companion object {
        /**
         * The keys "type" and "RoomId" must match the ones initData reads.
         */
        fun start(type:String, roomId:String){
            val bundle = Bundle()
            bundle.putString("type",type)
            bundle.putString("RoomId",roomId)
            ActivityUtils.startActivity(bundle, RoomBlackListActivity::class.java);
        }
    }



    /**
     * Only the value "room" changes back navigation; any other value falls through to the default
     * behaviour.
     */
    private var mTpye: String = ""
    private var mRoomId: String = ""
    /**
     * One-based page index sent to the server; it is reset to 1 on refresh and rolled back when a
     * load-more fails.
     */
    private var PageNum = 1
    /**
     * Starts empty, so the first load finishes neither animation; after a gesture it holds
     * "Refresh" or "LoadMore" and keeps that value for later callbacks.
     */
    private var Model = ""
    /**
     * Row count of the latest successful response; while it is still 0, load-more stops at once
     * with the no-more-data toast.
     */
    private var LastPageSize = 0

    lateinit var mRoomBlackListAdapter: RoomBlackListAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_room_blacklist
    }

    override fun initView() {
        mRoomBlackListAdapter = RoomBlackListAdapter(getContext())
        // onChildClick tells the row's action view apart from its avatar by these two ids.
        mRoomBlackListAdapter.setOnChildClickListener(R.id.tv_room_blacklist_wheat, this)
        mRoomBlackListAdapter.setOnChildClickListener(R.id.iv_room_blacklist_image, this)

        // 设置适配器
        val rv_room_blacklist_list: WrapRecyclerView = findViewById(R.id.rv_room_blacklist_list)
        rv_room_blacklist_list.setAdapter(mRoomBlackListAdapter)


        // 刷新与加载更多
        val rl_room_blacklist_refresh: SmartRefreshLayout = findViewById(R.id.rl_room_blacklist_refresh)
        rl_room_blacklist_refresh.setOnRefreshLoadMoreListener(this)

    }

    override fun initData() {
        getIntent().getExtras()?.let {
            // A missing extra gives the text "null", not an empty string, because a null String?
            // is converted with toString.
            mTpye = it.getString("type").toString()
            mRoomId = it.getString("RoomId").toString()
            // The first page is requested only when the intent carries extras.
            getRoomOnlineUser()
        }
    }

    override fun onLeftClick(v: View?) {
        when (mTpye) {
            "room" -> {
                startActivity(RoomActivity::class.java)
            }
        }
        super.onLeftClick(v)
    }

    override fun onBackPressed() {
        when (mTpye) {
            "room" -> {
                startActivity(RoomActivity::class.java)
            }
        }
        super.onBackPressed()
    }

    private fun getRoomOnlineUser(){
        // The 20 rows per page here must match the full-page size checked in onLoadMore.
        EasyHttp.post(this)
            .api(RoomRequest.RoomManagerApi().setRoomId(mRoomId).setEvent("blacklist").setListRows(20.toString()).setPage(PageNum.toString()))
            .request(object : HttpCallback<HttpData<RoomBlacklistEntity>>(this) {
                override fun onSucceed(result: HttpData<RoomBlacklistEntity>) {
                    var list = ArrayList<RoomBlackData>()
                    list.addAll(result.data.data)
                    // Rows are appended, so onRefresh must clear the adapter before page 1 is
                    // fetched again.
                    mRoomBlackListAdapter!!.addData(list);
                    LastPageSize = list.size

                    // The empty state appears only for an empty first page. An empty later page
                    // leaves the current rows and state unchanged.
                    if (PageNum == 1 && list.size == 0) {
                        showEmpty()
                    } else if (list.size > 0) {
                        showComplete()
                    }
                    when (Model) {
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete));
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "LoadMore" -> {
                            // Stepping back means the next load-more asks for the same page again.
                            // LastPageSize still holds the earlier full page, so the retry is
                            // allowed.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishLoadMore()
                        }
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishRefresh()
                        }
                    }
                }

            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Rows are cleared before the request, so a failed refresh leaves the list empty.
        mRoomBlackListAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getRoomOnlineUser()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full page holds 20 rows, so a last page of 20 rows means the next page may exist,
        // while a last page of 15 rows was short and loading stops.
        if (LastPageSize >= 20) {
            // For example, if page 2 returned 20 rows, PageNum becomes 3 and that page is
            // requested.
            PageNum++
            Model = "LoadMore"
            getRoomOnlineUser();
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {

        when (childView?.id) {
            R.id.tv_room_blacklist_wheat -> {
                setRoomMember(position);
            }
            R.id.iv_room_blacklist_image -> {
                // The profile is opened with the user_id of the row at the tapped position.
                PersonalCenterActivity.start("",mRoomBlackListAdapter.getItem(position).user_id.toString())
            }
        }
    }

    fun setRoomMember(position:Int){
        // The row object is kept so the success callback can find it by identity, even if other
        // rows have moved since the tap.
        val item = mRoomBlackListAdapter.getItem(position)
        EasyHttp.post(this)
            .api(RoomRequest.RoomMemberRoomApi().setRoomId(mRoomId).setEvent("blacklist").setMemberId(mRoomBlackListAdapter.getItem(position).user_id.toString()))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                    // A null result removes nothing and shows no toast.
                    if (result != null) {
                        // The row tapped at click time is looked up again and removed, and only
                        // after the server call succeeds.
                        val index = (0 until mRoomBlackListAdapter.getItemCount()).firstOrNull { mRoomBlackListAdapter.getItem(it) === item }
                        // If the row has already left the adapter, for example after a refresh,
                        // the toast still shows but nothing is removed.
                        if (index != null) {
                            mRoomBlackListAdapter.removeItem(index)
                        }
                        toast("移除成功")
                    }
                }
            })
    }

    /**
     * Returns the hint view from this layout for the status actions used in the request callback.
     */
    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_room_blacklist_hint)

    }

}

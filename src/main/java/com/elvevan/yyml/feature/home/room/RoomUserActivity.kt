/*
 * Shows a paged list of online users for a set of user ids handed in when the activity starts. The
 * full id list stays in memory and is cut into pages of 20. Each page is joined into a
 * comma-separated string and posted with the room online-user request, and the results are
 * appended to the adapter. Pull-to-refresh resets to page 1 and load-more moves to the next page,
 * while a shared mode string tells the response callback which refresh indicator to finish.
 */
package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.room.adapter.RoomUserAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomOnlineUser
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomUserActivity: MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener{
    companion object {
        /**
         * The ids go under the "RoomUserList" key, which initData reads back.
         */
        fun start(ids: ArrayList<String>) {
            val bundle = Bundle()
            bundle.putStringArrayList("RoomUserList", ids)
            ActivityUtils.startActivity(bundle, RoomUserActivity::class.java)
        }
    }

    private lateinit var mRoomUserAdapter: RoomUserAdapter
    private var mIds = ArrayList<String>()
    private var mSearchIds = ""
    /**
     * 1-based page index: page n covers ids (n-1)*20 up to but not including min(n*20, size).
     */
    private var PageNum = 1
    /**
     * Stays empty until the first refresh or load-more, so the response to the first load in
     * initData finishes neither indicator.
     */
    private var Model = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_room_users
    }

    override fun initView() {
        mRoomUserAdapter = RoomUserAdapter(context)
        mRoomUserAdapter.setOnItemClickListener(this)
        val recyclerView: WrapRecyclerView = findViewById(R.id.rv_room_user_info_list)
        recyclerView.adapter = mRoomUserAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_room_user_info_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        val extras = intent.extras
        if (null != extras) {
            // The cast assumes the key is present whenever extras exist.
            mIds = extras.getStringArrayList("RoomUserList") as ArrayList<String>
            mSearchIds = ""
                // Builds page 1 from all ids when there are 20 or fewer, otherwise from the first
                // 20. Each id is followed by a comma, so the string ends with one, e.g. "a,b,".
                if(mIds.size <= (PageNum)*20){
                    for(i in 0 until mIds.size){
                        mSearchIds += mIds[i] +","
                    }

                }else{
                    for(j in 0 until (PageNum)*20){
                        mSearchIds += mIds[j]+","
                    }
                }
            getRoomOnlineUser()
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // Opens the tapped user's personal center by the id of the adapter row.
        PersonalCenterActivity.start(
            "",
            mRoomUserAdapter.getItem(position).id.toString()
        )
    }

    override fun onLeftClick(v: View) {
        // Opens the room screen, then passes on to the default left-click handling.
        startActivity(RoomActivity::class.java)
        super.onLeftClick(v)
    }

    override fun onBackPressed() {
        startActivity(RoomActivity::class.java)
        super.onBackPressed()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clears the shown rows first because onSucceed appends rather than replaces.
        mRoomUserAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        mSearchIds = ""
        if(mIds.size <= (PageNum)*20){
            for(i in 0 until mIds.size){
                mSearchIds += mIds[i] +","
            }

        }else{
            for(j in 0 until (PageNum)*20){
                mSearchIds += mIds[j]+","
            }
        }
        getRoomOnlineUser()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Loads more only when the adapter holds a whole number of 20-row pages and ids remain
        // past the current page. With 45 ids at page 2, 45 > 40 passes and page 3 sends ids 40 to
        // 44. A page that returned fewer rows than ids stops paging.
        if (mRoomUserAdapter.itemCount % 20 == 0 && mIds.size > PageNum * 20) {
            PageNum++
            Model = "LoadMore"
            mSearchIds = ""
            if(mIds.size <= (PageNum)*20){
                for(i in (PageNum-1)*20 until mIds.size){
                    mSearchIds += mIds[i] +","
                }

            }else{
                for(j in (PageNum-1)*20 until (PageNum)*20){
                    mSearchIds += mIds[j]+","
                }
            }
            getRoomOnlineUser()
        } else {
            // Otherwise stops the spinner and reports there is no more data, leaving the page
            // unchanged.
            findViewById<SmartRefreshLayout>(R.id.rl_room_user_info_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    private fun getRoomOnlineUser(){
        EasyHttp.post(this)
            .api(RoomRequest.RoomOnlineUserApi().setUserIdStrs(mSearchIds))
            .request(object:HttpCallback<HttpData<List<RoomOnlineUser>>>(this){
                override fun onSucceed(data: HttpData<List<RoomOnlineUser>>) {
                    val resultData = ArrayList<RoomOnlineUser>()
                    // Copies the response list into a new list before appending it.
                    resultData.addAll(data.data)
                    mRoomUserAdapter.addData(resultData)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_user_info_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_user_info_refresh).finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_user_info_refresh).finishRefresh()
                        }
                        "LoadMore" -> {
                            // Rolls the page back so the next load-more asks for the same slice
                            // again.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_room_user_info_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }
}

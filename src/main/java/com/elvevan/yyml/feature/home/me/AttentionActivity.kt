/*
 * Shows a paged list of AttentionData rows from MeResquest.FollowsApi, 20 rows per page, inside a
 * SmartRefreshLayout. initData and onRefresh clear the adapter and reset to page 1, while
 * onLoadMore moves to the next page only when the previous page was full. PageNum, Model and
 * LastPageSize are shared between the listeners and the asynchronous callback. Model tells the
 * callback which refresh-layout state to finish, and a failed load-more rolls PageNum back.
 * Tapping a row's cancel view posts UserFollowApi with its follow_id and removes the row on
 * success, and tapping the row itself opens PersonalCenterActivity for that id.
 */
package com.elvevan.yyml.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.me.adapter.AttentionAdapter
import com.elvevan.yyml.feature.home.me.entity.AttentionData
import com.elvevan.yyml.feature.home.me.entity.AttentionEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.UserOperationRequest
import com.elvevan.yyml.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class AttentionActivity : MyActivity(), OnRefreshLoadMoreListener,
    BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener, StatusAction {

    lateinit var mAttentionAdapter: AttentionAdapter
    /**
     * A 1-based page number sent through setPage. It stays on the last page that loaded because a
     * failed load-more decrements it again.
     */
    private var PageNum: Int = 1
    /**
     * Holds "", "Refresh" or "LoadMore". It is "" only for the first load in initData, which
     * finishes neither refresh state in the callback.
     */
    private var Model = ""
    /**
     * Row count of the most recent response. It stays 0 until the first success, so a load-more
     * before then is refused.
     */
    private var LastPageSize: Int = 0
    override fun initView() {
        mAttentionAdapter = AttentionAdapter(getContext())
        // Only taps on attention_cancel reach onChildClick, and other taps on a row reach
        // onItemClick.
        mAttentionAdapter.setOnChildClickListener(R.id.attention_cancel, this)
        mAttentionAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_attention_list).setAdapter(mAttentionAdapter)
        findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).setOnRefreshLoadMoreListener(
            this
        )
    }

    override fun initData() {
        mAttentionAdapter.clearData()
        PageNum = 1
        Model = ""
        getFollowsData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The list is emptied before page 1 returns, so it stays empty if the request fails.
        mAttentionAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getFollowsData()

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A short page means the server has no more rows. Pages are 20 rows, matching
        // setListRows(20). Example: a last page of 15 rows stops loading. A full page of 20 rows
        // means the next page is requested.
        if (LastPageSize < 20) {
            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data)) //没有更多数据了
        } else {
            // Model is set before the request because the callback reads it only when the response
            // arrives.
            PageNum++
            Model = "LoadMore"
            getFollowsData()
        }

    }

    private fun getFollowsData() {
        EasyHttp.post(this)
            .api(
                MeResquest.FollowsApi().setListRows(20.toString())
                    .setPage(PageNum.toString())
            )
            .request(object : HttpCallback<HttpData<AttentionEntity>>(this) {

                override fun onSucceed(data: HttpData<AttentionEntity>) {
                    // The server rows are copied into a new list before they go to the adapter.
                    val cpayList: MutableList<AttentionData> = ArrayList()
                    cpayList.addAll(data.data.data)
                    mAttentionAdapter.addData(cpayList)
                    // This is also set by refreshes, so the next onLoadMore is judged by whichever
                    // page arrived last.
                    LastPageSize = cpayList.size

                    // The empty view appears only for an empty first page. An empty later page
                    // leaves the current view as it is.
                    if (PageNum == 1 && cpayList.size == 0) {
                        showEmpty()
                    } else if (cpayList.size > 0) {
                        showComplete()
                    }
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishRefresh() //定义SmartRefreshLayout 完成刷新
                            toast(getString(R.string.common_refresh_complete)) //刷新完成
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishLoadMore() //定义SmartRefreshLayout 完成加载更多
                            toast(getString(R.string.common_load_complete)) //加载完成
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishRefresh()
                        }
                        "LoadMore" -> {
                            // Undoes the increment from onLoadMore, so the next load-more asks for
                            // the same page again.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }


    /**
     * i is the follow_id of the tapped row. The row at position is removed only in onSucceed, so
     * it stays when the call fails.
     */
    private fun setFollowData(position: Int, i: Int) {
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(i.toString()))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(data: HttpData<*>) {
                    mAttentionAdapter.removeItem(position)
                    toast(data.msg)
                }

            })
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        setFollowData(position, mAttentionAdapter.getItem(position).follow_id)
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
       // Passes an empty first argument and the row's follow_id as a string.
       PersonalCenterActivity.start("",mAttentionAdapter.getItem(position).follow_id.toString())
    }

    override fun getHintLayout(): HintLayout? {
        // Supplies the hint view from activity_attention for the StatusAction calls showEmpty and
        // showComplete.
        return findViewById<HintLayout>(R.id.hl_attention_hint)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_attention
    }


}

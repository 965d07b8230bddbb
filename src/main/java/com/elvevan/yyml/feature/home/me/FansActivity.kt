/*
 * Shows a paged list of the user's fans from the server, with pull-to-refresh, load-more, opening
 * a profile on row tap and toggling follow status from a row button. initView wires the adapter
 * and refresh layout back to this activity. initData, onRefresh and onLoadMore each set PageNum
 * and Model before calling getFansData. Its callback appends the page, updates the empty or
 * complete hint and closes the matching refresh animation. setFollowData flips one row's status
 * after the follow request succeeds.
 */
package com.elvevan.yyml.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.me.adapter.FansAdapter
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

class FansActivity : MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener, StatusAction {

    lateinit var mFansAdapter: FansAdapter
    /**
     * One-based page number sent with each request; a failed load-more decrements it again.
     */
    private var PageNum = 1
    /**
     * Records which action started the current request ("", "Refresh" or "LoadMore") so the
     * callback knows which animation to finish.
     */
    private var Model = ""

    override fun initView() {
        mFansAdapter = FansAdapter(getContext())
        mFansAdapter.setOnChildClickListener(R.id.fans_cancel,this)
        mFansAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_fans_list).setAdapter(mFansAdapter)

        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        mFansAdapter!!.clearData()
        PageNum = 1
        Model = ""
        getFansData()
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_fans_hint)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fans
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mFansAdapter!!.clearData()
        PageNum = 1
        Model = "Refresh"
        getFansData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pages hold 20 rows, so a row count that is a multiple of 20 means another page may
        // exist: 40 rows requests page 3, while 35 rows stops here.
        if (mFansAdapter!!.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getFansData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Opens the tapped fan's personal center, passing user_id as a string and an empty first
        // argument.
        PersonalCenterActivity.start("",mFansAdapter.getItem(position).user_id.toString())
    }

    private fun getFansData() {
        EasyHttp.post(this)
            .api(MeResquest.FansApi().setListRows(20.toString()).setPage(PageNum.toString()))
            .request(object : HttpCallback<HttpData<AttentionEntity>>(this) {
                override fun onSucceed(data: HttpData<AttentionEntity>) {
                    val fans = ArrayList<AttentionData>()
                    fans.addAll(data.data.data)
                    mFansAdapter!!.addData(fans as List<AttentionData>?)
                    // Only an empty first page shows the empty hint; an empty later page leaves
                    // the current list and hint unchanged.
                    if (PageNum == 1 && fans.size == 0) {
                        showEmpty()
                    } else if (fans.size > 0) {
                        showComplete()
                    }
                    // The initial load from initData sets Model to "", which matches neither
                    // branch, so it finishes no animation and shows no toast.
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishRefresh()
                        }
                        "LoadMore" -> {
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page again.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }

    /**
     * Sends a follow request for followId, then flips the row at the given position in the local
     * list.
     */
    private fun setFollowData(position: Int, followId: Int) {
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(followId.toString()))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(data: HttpData<*>) {
                    var entity = mFansAdapter.getItem(position)
                    // A status of 0 becomes 1; any other value becomes 0. setItem then stores the
                    // changed entity back so the row redraws.
                    if (entity!!.status == 0){
                        entity.status = 1
                    }else{
                        entity.status = 0
                    }
                    mFansAdapter.setItem(position,entity)
                    toast(data.msg)
                }
            })
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // The row's follow_id, not its user_id, is what the follow request sends.
        setFollowData(position, mFansAdapter.getItem(position)!!.follow_id)
    }

}

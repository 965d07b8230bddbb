/*
 * Shows a paged list of visitors, fetched 20 per request from GuestsApi into VisitorAdapter, with
 * pull-to-refresh and load-more. PageNum holds the page last requested, and Model records which
 * gesture started the request, so the shared callback in getGuestsData knows which indicator to
 * finish. The initial load sets Model to empty, so neither indicator is finished for it. Tapping a
 * row opens that visitor's personal center by guest_id.
 */
package com.elvevan.yyml.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.me.adapter.VisitorAdapter
import com.elvevan.yyml.feature.home.me.entity.VisitorData
import com.elvevan.yyml.feature.home.me.entity.VisitorEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.ArrayList

class VisitorActivity : MyActivity(),BaseAdapter.OnItemClickListener,OnRefreshLoadMoreListener,
    StatusAction {

    /**
     * This is the 1-based page number sent with each request; it is rolled back by one when a
     * load-more fails.
     */
    private var PageNum: Int = 1;
    /**
     * Holds "" for the initial load and "Refresh" or "LoadMore" for gestures; any other value
     * finishes no indicator.
     */
    private var Model:String = ""
    lateinit var mVisitorAdapter:VisitorAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_visitor

    }

    override fun initView() {
        mVisitorAdapter = VisitorAdapter(context);
        mVisitorAdapter.setOnItemClickListener(this);
        findViewById<WrapRecyclerView>(R.id.rv_visitor_list).setAdapter(mVisitorAdapter)
        findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).setOnRefreshLoadMoreListener(this);
    }

    /**
     * Resets the list and paging state so that the first request asks for page 1.
     */
    override fun initData() {
        mVisitorAdapter.clearData()
        PageNum = 1
        Model = ""
        getGuestsData();
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_visitor_hint)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The adapter is emptied before the request, so the list stays blank until the response
        // arrives.
        mVisitorAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getGuestsData();
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 每页 20 条，不满一页说明没有更多数据
        if (mVisitorAdapter.itemCount%20 == 0){
            PageNum += 1
            Model = "LoadMore"
            getGuestsData();
        }else{
            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The guest_id of the tapped row is passed as a string, with an empty first argument.
        PersonalCenterActivity.start("",mVisitorAdapter.getItem(position).guest_id.toString())
    }

    private fun getGuestsData() {
        EasyHttp.post(this)
                .api(MeResquest.GuestsApi()
                    .setListRows(20.toString())
                    .setPage(PageNum.toString()))

                .request(object : HttpCallback<HttpData<VisitorEntity>>(this) {
                    override fun onSucceed(data: HttpData<VisitorEntity>) {
                        val Data : ArrayList<VisitorData> = ArrayList()
                        Data.addAll(data.data.data)
                        mVisitorAdapter.addData(Data)
                        // The empty or content state is decided only on page 1; a later page that
                        // returns nothing just adds no rows.
                        if (PageNum == 1) {
                            if (Data.size == 0) {
                                showEmpty()
                            } else {
                                showComplete()
                            }
                        }

                        when(Model){
                            "Refresh"->{
                                findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            }
                            "LoadMore"->{
                                findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
                                toast(getString(R.string.common_load_complete))
                            }
                        }

                    }

                    // The base failure handling runs first. On a failed load-more, PageNum is
                    // decremented so the next attempt asks for the same page again.
                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        when(Model){
                            "Refresh"->{
                                findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishRefresh()
                            }
                            "LoadMore"->{
                                PageNum -= 1
                                findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
                            }
                        }
                    }
                })
    }
}

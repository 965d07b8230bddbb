/*
 * Shows the paged list of users who liked one dynamic, whose id arrives through the "id" extra
 * that start puts in the bundle. Each load posts DynamicLikesApi with that id, a page size of 20
 * and PageNum, then appends the returned rows to the adapter. The refresh and load-more handlers
 * share PageNum and Model with the response callback and set both before calling setDynamicLikes.
 * The callback reads Model to finish the matching SmartRefreshLayout gesture, and it rolls PageNum
 * back when a load-more fails.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.adapter.DynamicLikesAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicLikesEntity
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicLikesData
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class DynamicLikesActivity : MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    companion object {

        fun start(id: Int) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            ActivityUtils.startActivity(bundle, DynamicLikesActivity::class.java)
        }
    }

    private lateinit var mDynamicLikesAdapter: DynamicLikesAdapter

    private var dynamicId = 0
    /**
     * Page index sent with each request, starting at 1 and reset to 1 on refresh.
     */
    private var PageNum = 1
    /**
     * Names the gesture that started the pending request: "Refresh", "LoadMore", or empty for the
     * first load, in which case the callback finishes no gesture.
     */
    private var Model = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_likes
    }

    override fun initView() {
        mDynamicLikesAdapter = DynamicLikesAdapter(getContext())
        mDynamicLikesAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_dynamic_likes_list).adapter = mDynamicLikesAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).setOnRefreshLoadMoreListener(this)

    }

    override fun initData() {
        val b = intent.extras
        if (b != null) {
            // Without extras, dynamicId stays 0 and is still sent as the id.
            dynamicId = b.getInt("id")
        }
        Model = ""
        setDynamicLikes()
    }

    private fun setDynamicLikes() {
        EasyHttp.post(this)
                .api(DynamicRequest.DynamicLikesApi().setId(dynamicId.toString()).setListRows(20.toString()).setPage(PageNum.toString()))
                .request(object : HttpCallback<HttpData<DynamicLikesEntity>>(this) {
                    override fun onSucceed(result: HttpData<DynamicLikesEntity>?) {
                        if (result != null) {
                            val likes: MutableList<DynamicLikesData> = mutableListOf()
                            // Rows are copied into a fresh list and appended. Clearing for a
                            // refresh happens in onRefresh before the request, not here.
                            likes.addAll(result.getData().data)
                            mDynamicLikesAdapter.addData(likes)
                            when (Model) {
                                "Refresh" -> {
                                    findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishRefresh()
                                    toast(getString(R.string.common_refresh_complete))
                                }
                                "LoadMore" -> {
                                    findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishLoadMore()
                                    toast(getString(R.string.common_load_complete))
                                }
                            }
                        }
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        when (Model) {
                            "Refresh" -> {
                                findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishRefresh()
                            }
                            "LoadMore" -> {
                                // Undoes the increment made in onLoadMore, so the next pull asks
                                // for the same page again.
                                PageNum -= 1
                                findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishLoadMore()
                            }
                        }
                    }
                })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        toast(position.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing before the request means the list stays empty until the first page arrives.
        mDynamicLikesAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        setDynamicLikes()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page is taken as a sign that more may exist. For example, 40 items gives 40
        // % 20 = 0 and requests page 3, while 35 gives 15 and stops with a no-more-data toast. An
        // empty list also gives 0, so another page is requested.
        val PageModel = mDynamicLikesAdapter.itemCount % 20
        if (PageModel == 0) {
            PageNum += 1
            Model = "LoadMore"
            setDynamicLikes()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

}

/*
 * Shows a paged feed of posts for one of three tabs, picked by the "index" argument, loading 20
 * rows per page through EasyHttp into DynamicListAdapter. initView wires the adapter, its child
 * clicks, the refresh layout and the ranking buttons, and initData then clears the list, loads
 * page 1 and subscribes to the update event. Refresh, load-more, the update event and a follow
 * made in the follow tab all set the shared PageNum and Model before calling getDynamicData. Its
 * callbacks read Model to decide which indicator to finish. Like and follow clicks post a request
 * and then flip the item's flags locally.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.event.LiveEventUtils
import com.elvevan.yyml.feature.home.dynamic.adapter.DynamicListAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicListData
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicListEntity
import com.elvevan.yyml.feature.home.index.CPListActivity
import com.elvevan.yyml.feature.home.index.CloseListActivity
import com.elvevan.yyml.feature.home.index.PopularListActivity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.UserOperationRequest
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_dynamic_list.*

import java.util.ArrayList

class DynamicListFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {


    /**
     * 创建一个Fragment返回实例
     *
     */
    companion object {
        /**
         * The tab index is stored under "index", and initView reads it back to choose Type.
         */
        fun newInstance(index: Int): DynamicListFragment {
            val fragment = DynamicListFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is null only when the fragment has no arguments, in which case Type keeps its default.
     */
    private var gradeid: Int? = null
    /**
     * Sent as the request type, and "recommend" stays for any index other than 0, 1 or 2.
     */
    var Type = "recommend"
    /**
     * "Refresh" or "LoadMore" tells the request callbacks which indicator to finish and which
     * toast to show, while "" loads without touching either.
     */
    var Model = ""
    /**
     * The page number is 1-based and sent as a string.
     */
    var PageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_list
    }

    lateinit var mDynamicListAdapter: DynamicListAdapter

    @SingleClick
    override fun onClick(view: View?) {
        view?.apply {
            when (view.id) {
                // 点击心动榜
                R.id.tv_room_list_moods -> {

                    startActivity(PopularListActivity::class.java)
                }
                // CP榜
                R.id.tv_room_list_cp -> {
                    startActivity(CPListActivity::class.java)
                }
                // 亲密榜
                R.id.tv_room_list_intimate -> {

                    startActivity(CloseListActivity::class.java)
                }
            }
        }
    }


    override fun initView() {
        gradeid = arguments?.getInt("index")

        when (gradeid) {
            0 -> Type = "recommend"
            1 -> Type = "new"
            2 -> Type = "follow"
        }

        //初始化Adapter的点击事件
        mDynamicListAdapter = DynamicListAdapter(context)
        // Only these three child IDs are routed to onChildClick.
        mDynamicListAdapter.setOnChildClickListener(R.id.iv_dynamic_list_image, this)
        mDynamicListAdapter.setOnChildClickListener(R.id.tv_dynamic_list_like, this)
        mDynamicListAdapter.setOnChildClickListener(R.id.tv_dynamic_list_follow, this)
        mDynamicListAdapter.onItemClickListener = this
        rv_dynamic_list_list.isNestedScrollingEnabled = false
        //添加adapter
        rv_dynamic_list_list.adapter = mDynamicListAdapter
        rl_dynamic_list_refresh.setOnRefreshLoadMoreListener(this)

        setOnClickListener(
            *intArrayOf(
                R.id.tv_room_list_moods,
                R.id.tv_room_list_cp,
                R.id.tv_room_list_intimate
            )
        )
    }

    /**
     * This relies on initView having already created mDynamicListAdapter.
     */
    override fun initData() {
        mDynamicListAdapter.clearData()
        PageNum = 1
        Model = ""
        getDynamicData()
        // A new observer is registered on each call to initData.
        initEvent()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 更新事件
     */
    private fun initEvent() {
        // Each update event reloads page 1 with Model "" so no indicator is finished and no toast
        // appears.
        LiveEventUtils.updateDdynamic(this as LifecycleOwner, Observer {
            PageNum = 1
            Model = ""
            mDynamicListAdapter.clearData()
            getDynamicData()
        })
    }

    /**
     * 刷新回调
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The list is emptied before the request, so it stays empty until the response arrives.
        mDynamicListAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getDynamicData()
    }

    /**
     * 加载更多回调
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page is taken to mean more data exists. With 40 items, 40 % 20 is 0, so the
        // next page is requested; with 37 items, loading stops. An empty list also gives 0 and
        // requests the next page.
        if (mDynamicListAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getDynamicData()
        } else {
            rl_dynamic_list_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    /**
     * Item的点击
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Nothing opens when the adapter has no data.
        val item = mDynamicListAdapter.data?.get(position)
        if (item != null) {
            val dynamicId = item.id
            DynamicDetailsActivity.start(dynamicId)
        }
    }

    /**
     * 用户Item内部子控件的点击
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        childView?.apply {
            when (childView.id) {
                // 图片
                R.id.iv_dynamic_list_image -> {
                    // The first argument is an empty string, and the second is the item's user_id
                    // as text.
                    PersonalCenterActivity.start(
                        "", mDynamicListAdapter.getItem(position).user_id
                            .toString()
                    )
                }
                // 关注
                R.id.tv_dynamic_list_follow -> {
                    setFollow(position)
                }
                // 点赞
                R.id.tv_dynamic_list_like -> {
                    setDynamicLike(position)

                }
            }
        }
    }

    /**
     * 获取动态首页数据
     */
    fun getDynamicData() {
        // The row count of 20 must match the divisor used in onLoadMore, or the full-page check
        // stops working.
        EasyHttp.post(this as LifecycleOwner)
            .api(
                DynamicRequest.DynamicListApi()
                    .setListRows(20.toString())
                    .setPage(PageNum.toString())
                    .setType(Type)
            ).request(object : HttpCallback<HttpData<DynamicListEntity>>(this as OnHttpListener<*>) {
                override fun onSucceed(data: HttpData<DynamicListEntity>) {
                    val pageItems: MutableList<DynamicListData> = ArrayList()
                    // The page's rows are copied into a fresh list and then appended after the
                    // existing items.
                    pageItems.addAll(data.data.data)
                    mDynamicListAdapter.addData(pageItems)
                    // With Model "", as on the first load or an event reload, neither indicator is
                    // finished.
                    when (Model) {
                        "Refresh" -> {
                            rl_dynamic_list_refresh.finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            rl_dynamic_list_refresh.finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                // The base handling runs first, and then the pending indicator is closed.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "Refresh" -> rl_dynamic_list_refresh.finishRefresh()
                        "LoadMore" -> {
                            // This undoes the increment from onLoadMore so the next load-more asks
                            // for the same page again.
                            PageNum--
                            rl_dynamic_list_refresh.finishLoadMore()
                        }
                    }
                }
            })
    }

    /**
     * 点击点赞
     */
    private fun setDynamicLike(position: Int) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicLikeApi()
                    .setId(mDynamicListAdapter.data?.get(position)?.id.toString())
            ).request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                    result?.apply {
                        toast(result.msg)
                        val data = mDynamicListAdapter.getItem(position)
                        // The toggle works like this: is_like 0 becomes 1 and likes rises, as in 5
                        // to 6, while any other value becomes 0 and likes drops by one.
                        if (data.is_like == 0) {
                            data.likes++
                            data.is_like = 1
                        } else {
                            data.is_like = 0
                            data.likes--
                        }
                        // Writing the edited item back refreshes that row.
                        mDynamicListAdapter.setItem(position, data)
                    }
                }
            })
    }

    /**
     * 点击关注
     */
    private fun setFollow(position: Int) {
        EasyHttp.post(this)
            .api(
                UserOperationRequest.UserFollowApi()
                    .setId((mDynamicListAdapter.data?.get(position)?.user_id).toString())
            ).request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                    result?.apply {
                        toast(result.msg)
                        // In the follow tab the list is reloaded from page 1 instead of the row
                        // being toggled.
                        if (Type == "follow") {
                            mDynamicListAdapter.clearData()
                            PageNum = 1
                            Model = ""
                            getDynamicData()
                        } else {
                            val data = mDynamicListAdapter.getItem(position)
                            // is_follow 0 becomes 1, and any other value becomes 0.
                            if (data.is_follow == 0) {
                                data.is_follow = 1
                            } else {
                                data.is_follow = 0
                            }
                            mDynamicListAdapter.setItem(position, data)
                        }

                    }
                }
            })
    }
}

/*
 * Shows one user's dynamic posts as a paged list with pull-to-refresh and load-more. initData and
 * onRefresh reset to page 1 and clear the adapter, while onLoadMore advances the page. All three
 * then call getMyDynamicData, whose callback appends the page and closes whichever gesture the
 * Model field names. PageNum and Model are shared between the gesture handlers and that callback,
 * so both must be set before each request is sent.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.dynamic.adapter.MyDynamicListAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicListData
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicListEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class PersonalDynamicFragment  : MyFragment<MyActivity>(),
    BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    StatusAction {
    /**
     * Names the gesture that started the current request: "Refresh", "LoadMore", or empty for the
     * first load from initData, in which case the callback closes no gesture and shows no toast.
     */
    private var Model = ""
    /**
     * 1-based page number sent to the server; the page size is fixed at 20 in getMyDynamicData and
     * onLoadMore.
     */
    private var PageNum = 1
    private var user_id = ""
    lateinit var mDynamicListAdapter : MyDynamicListAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_dynamic
    }

    override fun initView() {
        mDynamicListAdapter = MyDynamicListAdapter(context)
        mDynamicListAdapter.setOnItemClickListener(this)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_personal_dynamic_list).adapter = mDynamicListAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).setOnRefreshLoadMoreListener(this)
    }

    /**
     * Used for the initial load: resets paging and mode so the first response only fills the list.
     */
    override fun initData() {
        user_id = arguments?.getString("userid").toString()
        mDynamicListAdapter.clearData()
        PageNum = 1
        Model = ""
        getMyDynamicData()
    }

    private fun getMyDynamicData() {
        // Requests page PageNum of 20 items for user_id. The result is appended to the adapter, so
        // callers that restart at page 1 clear the adapter first.
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyDynamicListApi().setListRows((20).toString())
                    .setPage((PageNum).toString()).setUserId(user_id)
            )
            .request(object : HttpCallback<HttpData<DynamicListEntity?>>(this) {
                override fun onSucceed(data: HttpData<DynamicListEntity?>) {
                    val DynamicList: MutableList<DynamicListData> = ArrayList()
                    DynamicList.addAll(data.getData()!!.data)
                    // The empty view appears only when the first page is empty. An empty later
                    // page leaves the current view as it is, and any non-empty page shows the
                    // list.
                    if (PageNum == 1 && DynamicList.size == 0) {
                        showEmpty()
                    } else if (DynamicList.size > 0) {
                        showComplete()
                    }
                    mDynamicListAdapter.addData(DynamicList)

                    when (Model) {
                        "Refresh" ->{
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" ->{
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }

                        else ->{

                        }
                    }

                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "Refresh" ->{
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishRefresh()
                        }
                        "LoadMore" ->{
                            // Steps the page back so the next load-more asks for the same page
                            // again; e.g. if page 3 fails, PageNum returns to 2 and the next
                            // gesture requests 3.
                            PageNum--
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }

    override fun onItemClick(
        recyclerView: RecyclerView,
        itemView: View,
        position: Int
    ) {
        // Opens the detail screen for the tapped post by its id.
        DynamicDetailsActivity.start(mDynamicListAdapter.getItem(position)!!.id)

    }

    /**
     * Clears the list before requesting, so page 1 replaces the old content rather than extending
     * it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mDynamicListAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getMyDynamicData()
    }

    /**
     * E.g. with 40 items loaded, 40 % 20 is 0, so PageNum becomes 3 and a request is sent. With 45
     * items the last page was short, so the gesture is closed with a no-more-data toast.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Only a full page of 20 items means another page may follow
        if (mDynamicListAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getMyDynamicData()
        } else {
           requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    /**
     * Returns the hint view used for the StatusAction states.
     */
    override fun getHintLayout(): HintLayout {
        return requireView().findViewById(R.id.hl_personal_dynamic_hint)
    }

    companion object {
        /**
         * Stores the user id under "userid", the key initData reads back.
         */
        fun newInstance(UserId: String): PersonalDynamicFragment {
            val fragment = PersonalDynamicFragment()
            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.arguments = bundle
            return fragment
        }
    }

}

/*
 * Lists one type of the user's packsack items page by page, 20 items per request, and lets the
 * user put a head, car or bubble item into use. The type comes from the "type" argument that
 * newInstance sets. initData, pull-to-refresh and a successful use each clear the adapter, reset
 * PageNum to 1 and call getMyPacksack, while load-more only increases PageNum. Model records which
 * action started a request, so the shared response callback knows which spinner to stop and which
 * toast to show.
 */
package com.elvevan.yyml.feature.home.me.packsack

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.me.adapter.MypacksackAdapter
import com.elvevan.yyml.feature.home.me.entity.MypacksackData
import com.elvevan.yyml.feature.home.me.entity.MypacksackEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.PropstoreRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MypacksackFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    StatusAction {

    companion object {

        fun newInstance(type: String): MypacksackFragment {
            val fragment = MypacksackFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mMypacksackAdapter: MypacksackAdapter
    /**
     * This placeholder is always replaced in initView before any request is sent.
     */
    private var Type = "recommend"
    /**
     * Set to "" for the first load and for the reload after a use, to "Refresh" for
     * pull-to-refresh, and to "LoadMore" for paging; the callbacks compare against these exact
     * strings.
     */
    private var Model = ""
    /**
     * The 1-based page number sent to the server.
     */
    private var PageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_packsack
    }

    override fun initView() {
        // If the argument is missing, calling toString on null gives the text "null", so Type
        // matches no case in onItemClick.
        Type = arguments?.getString("type").toString()

        mMypacksackAdapter = MypacksackAdapter(context, Type)
        mMypacksackAdapter.setOnItemClickListener(this)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_me_packsack_list)
            .setAdapter(mMypacksackAdapter)
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
            .setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        mMypacksackAdapter.clearData()
        PageNum = 1
        Model = ""
        getMyPacksack()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (Type) {
            "bubble", "car", "head" -> getPropstoreUser(mMypacksackAdapter.getItem(position))
        }
    }

    /**
     * Sends the item's id to PropstoreUserApi. On success, a head item stores its prop_image and a
     * bubble item stores its prop_id in SpConfigUtils, while a car item stores nothing locally.
     * Page 1 is then reloaded with Model "", so no spinner is stopped and no refresh toast is
     * shown.
     */
    private fun getPropstoreUser(mMypacksackData: MypacksackData) {
        EasyHttp.post(this)
            .api(
                PropstoreRequest.PropstoreUserApi()
                    .setId(mMypacksackData.id.toString())
            )
            .request(object : HttpCallback<HttpData<Any?>?>(this@MypacksackFragment) {
                override fun onSucceed(data: HttpData<Any?>?) {
                    toast("使用成功")
                    mMypacksackAdapter.clearData()
                    PageNum = 1
                    Model = ""
                    when (Type) {
                        "head" -> SpConfigUtils.setHeadwear(mMypacksackData.prop_image)
                        "bubble"-> SpConfigUtils.setBubble(mMypacksackData.prop_id)
                    }
                    getMyPacksack()
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mMypacksackAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getMyPacksack()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page suggests there may be more. For example, 40 items gives 40 % 20 == 0,
        // so page 3 is requested, while 35 items stops here. An empty list also passes this check,
        // because 0 % 20 == 0.
        if (mMypacksackAdapter.getItemCount() % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getMyPacksack()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                .finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    /**
     * Asks for page PageNum of Type with 20 rows per page.
     */
    fun getMyPacksack() {
        EasyHttp.post(this)
            .api(
                MeResquest.MyPacksackApi()
                    .setListRows(20.toString())
                    .setPage(PageNum.toString())
                    .setType(Type)
            )
            .request(object : HttpCallback<HttpData<MypacksackEntity?>?>(this@MypacksackFragment) {
                override fun onSucceed(data: HttpData<MypacksackEntity?>?) {
                    val mMypacksackDatas: MutableList<MypacksackData?> = ArrayList()
                    // A null payload shows a toast and stops any spinner, leaving the list as it was.
                    if (data!!.getData() == null) {
                        toast("暂无数据")
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                            .finishLoadMore()
                        return
                    }
                    mMypacksackDatas.addAll(data.getData()!!.data)
                    // Rows are appended, not replaced, so page-1 callers must clear the adapter
                    // before calling.
                    mMypacksackAdapter.addData(mMypacksackDatas)
                    // The empty view is shown only when the first page is empty. An empty later
                    // page leaves the current view as it is.
                    if (PageNum == 1 && mMypacksackDatas.size == 0) {
                        showEmpty()
                    } else if (mMypacksackDatas.size > 0) {
                        showComplete()
                    }
                    if (Model == "LoadMore") {
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                            .finishLoadMore()
                        toast(getString(R.string.common_load_complete))
                    } else if (Model == "Refresh") {
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                            .finishRefresh()
                        toast(getString(R.string.common_refresh_complete))
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    if (Model == "LoadMore") {
                        // Rolling the page back makes the next load-more ask for the same page
                        // again. A failed load with Model "" has no spinner to stop.
                        PageNum--
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                            .finishLoadMore()
                    } else if (Model == "Refresh") {
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                            .finishRefresh()
                    }
                }
            })
    }

    /**
     * Supplies the HintLayout on which showEmpty and showComplete act.
     */
    override fun getHintLayout(): HintLayout {
        return requireView().findViewById<HintLayout>(R.id.hl_me_packsack_hint)
    }
}

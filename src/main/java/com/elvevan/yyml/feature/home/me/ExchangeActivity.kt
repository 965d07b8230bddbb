/*
 * Shows a screen where users trade points (the score) for diamonds, alongside a paged list of
 * detail records. The caller passes a "type" extra through start(). initData reads it, and only
 * for "diamonds" does it load the exchange options and the user's balance. The detail list is
 * requested in every case, and the shared page counter drives its refresh and load-more. Tapping
 * an option's price checks the score shown on screen against that option's integral, asks for
 * confirmation, posts the exchange, and then reloads the balance so the score text is up to date
 * for the next check.
 */
package com.elvevan.yyml.feature.home.me

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.me.adapter.DiamondsInfoAdapter
import com.elvevan.yyml.feature.home.me.adapter.ExchangeDiamondsAdapter
import com.elvevan.yyml.feature.home.me.entity.DiamondsInfoBean
import com.elvevan.yyml.feature.home.me.entity.ExchangeDiamondsData
import com.elvevan.yyml.feature.home.me.entity.ExchangeDiamondsEntity
import com.elvevan.yyml.feature.home.me.entity.WalletEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.WalletRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.BrowserActivity
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ExchangeActivity : MyActivity(), BaseAdapter.OnChildClickListener {
    lateinit var mExchangeDiamondsAdapter: ExchangeDiamondsAdapter
    lateinit var mDiamondsAdapter: DiamondsInfoAdapter
    /**
     * Serves only as the first backing list handed to mDiamondsAdapter; later updates go through
     * setNewData and addData on the adapter.
     */
    private var mList: ArrayList<DiamondsInfoBean.DataBean>? = null

    private var mType = ""
    /**
     * Filled from the explain field of the options response. It stays empty until that request
     * succeeds, and until then tapping tv_exchange_state does nothing.
     */
    private var mUrl = ""
    /**
     * One-based page index for the detail list. Refresh resets it to 1, load-more increments it
     * before the request, and a failed load-more decrements it.
     */
    private var page = 1

    override fun initView() {
        mExchangeDiamondsAdapter = ExchangeDiamondsAdapter(context)
        // Clicks on each option's price view are routed to onChildClick with that item's position.
        mExchangeDiamondsAdapter.setOnChildClickListener(R.id.tv_exchange_diamonds_price, this)
        findViewById<WrapRecyclerView>(R.id.rv_exchange_list).setAdapter(mExchangeDiamondsAdapter)


        val fafaView = findViewById<RecyclerView>(R.id.exchange_sy_info_rv)

        fafaView!!.layoutManager = LinearLayoutManager(this)
        mList = ArrayList()
        mDiamondsAdapter = DiamondsInfoAdapter(R.layout.item_convert_detail, mList!!)
        mDiamondsAdapter.openLoadAnimation()
        findViewById<RecyclerView>(R.id.exchange_sy_info_rv).adapter = mDiamondsAdapter
        // Sends these four views to onClick.
        setOnClickListener(R.id.tv_exchange_state, R.id.exchange_gift, R.id.exchange_call, R.id.exchange_invite)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange
    }

    override fun initData() {
        intent.extras?.let {
            // A missing "type" value becomes the text "null" through toString. That does not match
            // "diamonds", so neither the options nor the balance are loaded.
            mType = it.getString("type").toString()
            if (mType == "diamonds") {
                getDiamondsList()
                getUserProperty()
            }
        }

        getDiamondsInfo()

        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).setOnRefreshListener(object:OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                //刷新
                page=1
                getDiamondsInfo()
            }

        })
        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).setOnLoadMoreListener(object:OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Increments before the request, so after the first page the request asks for page
                // "2", then "3", and so on.
                page++
                getDiamondsInfo()
            }

        })
    }

    /**
     * Call and gift only move the tab_select_bg highlight to the tapped tab and clear it from the
     * other two. Invite only shows a "not yet open" toast.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_exchange_state -> {
                if (mUrl.isNotEmpty()) {
                    BrowserActivity.start(activity, mUrl)
                }
            }
            R.id.exchange_call -> {
                findViewById<TextView>(R.id.exchange_call).background = resources.getDrawable(R.drawable.tab_select_bg)
                findViewById<TextView>(R.id.exchange_invite).background=null
                findViewById<TextView>(R.id.exchange_gift).background=null
            }
            R.id.exchange_invite -> {
                toast("暂未开放")
            }
            R.id.exchange_gift -> {
                findViewById<TextView>(R.id.exchange_gift).background = resources.getDrawable(R.drawable.tab_select_bg)
                findViewById<TextView>(R.id.exchange_invite).background=null
                findViewById<TextView>(R.id.exchange_call).background=null
            }
        }
    }

    /**
     * Requests one page of 20 detail rows. A non-empty result replaces the list when page is 1 or
     * less and is appended otherwise. Every branch ends the matching refresh or load-more
     * indicator, including empty or missing data, so the indicator stops even when nothing
     * arrives.
     */
    private fun getDiamondsInfo() {
        EasyHttp.post(this)
                .api(WalletRequest.DiamondsInfoApi().setPage(page.toString()).setListRows("20"))
                .request(object : HttpCallback<HttpData<DiamondsInfoBean>>(this) {

                    override fun onSucceed(data: HttpData<DiamondsInfoBean>?) {
                        if (data?.data != null && data?.data?.data != null) {
                            if (data?.data?.data!!.size > 0) {
                                // Page 1 or less counts as a refresh, so its rows replace the
                                // current list instead of being appended.
                                if (page <= 1) {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                                    mDiamondsAdapter.setNewData(data?.data?.data!!)
                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                                    mDiamondsAdapter.addData(data?.data?.data!!)
                                }
                            } else {
                                if (page <= 1) {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                                }
                            }
                        } else {
                            if (page <= 1) {
                                findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                            }
                        }

                    }

                    // After a failed load-more the page is stepped back. For example, if page 3
                    // fails, page returns to 2 and the next load-more asks for 3 again.
                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        if (page <= 1) {
                            findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                        } else {
                            page--
                            findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                        }
                    }
                })
    }

    /**
     * Appends the returned options to the adapter rather than replacing them. It also stores
     * explain as the URL that tv_exchange_state opens in BrowserActivity.
     */
    private fun getDiamondsList() {
        EasyHttp.post(this)
                .api(WalletRequest.DiamondsListApi())
                .request(object : HttpCallback<HttpData<ExchangeDiamondsEntity>>(this) {
                    override fun onSucceed(data: HttpData<ExchangeDiamondsEntity>?) {
                        data?.let {
                            val mDatas = ArrayList<ExchangeDiamondsData>()
                            mDatas.addAll(it.data.list)
                            mExchangeDiamondsAdapter.addData(mDatas)
                            mUrl = it.data.explain
                        }
                    }
                })
    }

    /**
     * Posts score_num, which is the chosen option's integral string. On success it shows the
     * server's msg and reloads the balance so tv_exchange_number reflects the spent points.
     */
    private fun setDiamondsScore(score_num: String) {
        EasyHttp.post(this)
                .api(WalletRequest.DiamondsScoreApi().setScoreNum(score_num))
                .request(object : HttpCallback<HttpData<*>>(this) {
                    override fun onSucceed(data: HttpData<*>?) {
                        data?.let {
                            toast(it.msg)
                            getUserProperty()
                        }
                    }
                })
    }

    /**
     * Saves money as the user's diamonds and score as the user's points in SpConfigUtils. It
     * writes score into tv_exchange_number, which onChildClick later reads as the available
     * balance.
     */
    private fun getUserProperty() {
        EasyHttp.post(this)
                .api(MeResquest.UserPropertyApi())
                .request(object : HttpCallback<HttpData<WalletEntity>>(this) {
                    override fun onSucceed(data: HttpData<WalletEntity>?) {
                        data?.let {
                            SpConfigUtils.setUserDiamond(it.data.money)
                            SpConfigUtils.setUserInte(it.data.score)
                            findViewById<AppCompatTextView>(R.id.tv_exchange_number).text = it.data.score

                        }
                    }
                })
    }

    /**
     * The balance is taken from the displayed text, not from stored data. Both strings are parsed
     * as Double. For example, a shown "150" against an integral of "200" gives 150 < 200, so the
     * "not enough points" toast appears and no dialog opens.
     */
    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        val mInte = findViewById<AppCompatTextView>(R.id.tv_exchange_number).text.toString().toDouble()
        if (mInte < mExchangeDiamondsAdapter.getItem(position).integral.toDouble()) {
            toast("积分不足")
        } else {
            // The dialog's listener sends the exchange for the same position that was tapped.
            MessageDialog.Builder(activity)
                    .setMessage("确定要兑换" + mExchangeDiamondsAdapter.getItem(position).diamonds + "钻石吗？")
                    .setConfirm("确定")
                    .setListener { dialog -> setDiamondsScore(mExchangeDiamondsAdapter.getItem(position).integral) }
                    .show()
        }
    }

    companion object {
        /**
         * Stores the value under the "type" key, which initData reads. Passing "diamonds" is what
         * loads the exchange options and the balance.
         */
        fun start(type: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            ActivityUtils.startActivity(bundle, ExchangeActivity::class.java)
        }
    }
}

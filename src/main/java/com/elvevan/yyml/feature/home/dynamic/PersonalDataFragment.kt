/*
 * Shows another user's profile details and a paged list of gift records received by that user,
 * loaded from the server by user id. First an intimacy request runs, and its value, or 0.0 on
 * failure, is passed into the profile request. The profile request fills the text views and
 * decides whether QQ and WeChat are shown or covered by a key image. Gift records load 20 per
 * page. The refresh layout's callbacks set the page number and a mode string that tell each
 * response which loading indicator to finish.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.dynamic.adapter.PersonalCenterGiftAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.feature.home.room.entity.GiftGiveRecordEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.GiftRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.bean.ChatImIntimacyBean
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 个人资料页面
 */
class PersonalDataFragment : MyFragment<MyActivity>() , OnRefreshLoadMoreListener{

    /**
     * ID
     */
    var user_id: String = ""
    private var userName: String = ""
    private lateinit var mPersonalCenterGiftAdapter: PersonalCenterGiftAdapter
    /**
     * Empty on the first load; set to "Refresh" or "LoadMore" by the refresh layout callbacks. It
     * selects which indicator the gift response finishes, so the first load finishes nothing and
     * shows no toast.
     */
    private var Model = ""
    /**
     * One-based page number for the gift request, with 20 rows per page.
     */
    private var PageNum = 1

    /**
     * Stays null until an intimacy response succeeds; the click checks treat null as 0.0.
     */
    private var intimacy: Double? = null
    companion object {

        /**
         * The id is stored under "userid", the same key that initData reads back.
         */
        fun newInstance(UserId: String): PersonalDataFragment {
            val fragment = PersonalDataFragment()

            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.setArguments(bundle)
            return fragment

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_data
    }

    /**
     * The adapter is created here because it is lateinit and every gift response and load-more
     * check uses it.
     */
    override fun initView() {
        mPersonalCenterGiftAdapter = PersonalCenterGiftAdapter(context)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_personal_center_gift_list).adapter = mPersonalCenterGiftAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_center_gift_refresh).setOnRefreshLoadMoreListener(this)
        // Only these two rows get click handling; see onClick for the toast shown when contacts
        // are hidden.
        setOnClickListener(R.id.ll_personal_center_qq, R.id.ll_personal_center_wechat)
    }

    /**
     * The profile request is not started here; getOtherToIntimacy starts it once intimacy is
     * known. The gift request runs alongside it.
     */
    override fun initData() {
        user_id = arguments?.getString("userid").toString()
        getOtherToIntimacy()
        getGiftReceiveRecord()
    }


    private fun getUserInfo(intimacy: Double) {
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi()
                .setUserId(user_id))
            .request(object : HttpCallback<HttpData<UserInfoEntity>>(this) {

                override fun onSucceed(result: HttpData<UserInfoEntity>?) {
                    result?.let {


                        requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_signature).setText(it.data.bio)

                        // If the profile's guild_id is above zero, a fixed placeholder is shown
                        // instead of the city.
                        if (it.data.guild_id>0) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_city).setText("保密")
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_city).setText(it.data.city)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_age).text=(it.data.age)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_work).text=(it.data.work)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_constellation).text=(it.data.constellation)
                        // Height and weight are only written when present, so a missing value
                        // leaves the layout's default text.
                        if (it.data.height != null) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_stature).text=(it.data.height.toString() + "CM")
                        }

                        if (it.data.weight != null) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_weight).text=(it.data.weight.toString() + "KG")
                        }

                        // Contacts are revealed in three cases, checked in order: the viewer's
                        // stored guild id is above zero, the viewer is this profile's owner, or
                        // intimacy is above 50000. For example, 60000 reveals them while 30000
                        // falls through. In the last case, both fields get the key image
                        // background instead.
                        if (SpConfigUtils.getGuildId() > 0) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_qq).text=(it.data.qq)
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_wechat).text=(it.data.wechat)

                        } else if (SpConfigUtils.getUserId() == user_id) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_qq).text=(it.data.qq)
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_wechat).text=(it.data.wechat)

                        } else if (intimacy>50000) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_qq).text=(it.data.qq)
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_wechat).text=(it.data.wechat)

                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_qq).setBackgroundResource(R.mipmap.homepage_intimate_key)
                            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_center_wechat).setBackgroundResource(R.mipmap.homepage_intimate_key)

                        }

                    }


                }
            })
    }

    /**
     * This uses a bare OnHttpListener instead of HttpCallback.
     */
    private fun getOtherToIntimacy() {
        EasyHttp.post(this).api(MeResquest.IntimacyValueApi()
            .setUserId(user_id))
            .request(object : OnHttpListener<HttpData<ChatImIntimacyBean>> {

                override fun onSucceed(result: HttpData<ChatImIntimacyBean>?) {

                    result?.let {
                        // The value is passed directly into getUserInfo, so the profile does not
                        // depend on the field assigned on the next line.
                        getUserInfo(it.data.company_value.toDouble())
                        intimacy=it.data.company_value.toDouble()
                    }
                }

                override fun onFail(e: Exception) {
                    // On failure the profile still loads, with intimacy taken as 0.0, so contacts
                    // are hidden unless the guild or owner checks pass.
                    getUserInfo(0.0)
                }
            })
    }

    /**
     * This requests page PageNum with 20 rows. onLoadMore's page-full test depends on that 20.
     */
    fun getGiftReceiveRecord() {
        EasyHttp.post(this).api(GiftRequest.GiftReceiveRecordApi()
            .setListRows(20)
            .setPage(PageNum)
            .setUserId(user_id))
            .request(object : HttpCallback<HttpData<GiftGiveRecordEntity>>(this) {

                override fun onSucceed(result: HttpData<GiftGiveRecordEntity>?) {
                    if (result != null) {
                        // The server's list is copied into a new ArrayList before it is handed to
                        // the adapter.
                        val mList = ArrayList(result.data.data)
                        mPersonalCenterGiftAdapter.addData(mList)
                        when (Model) {
                            "LoadMore" -> {
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_center_gift_refresh).finishLoadMore()
                                toast(getString(R.string.common_load_complete))
                            }

                            "Refresh" -> {
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_center_gift_refresh).finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            }                    }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "LoadMore" -> {
                            // Undoes the increment made in onLoadMore, so the next load-more asks
                            // for the same page again.
                            PageNum--
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_center_gift_refresh).finishLoadMore()
                        }
                        "Refresh" -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_center_gift_refresh).finishRefresh()
                        }
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The list is cleared and the page is reset before the request, so page 1 replaces the old
        // records instead of adding to them.
        mPersonalCenterGiftAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getGiftReceiveRecord()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A count that is a multiple of 20 is taken as a sign that the last page was full and more
        // may exist. For example, 40 items leads to a request for page 3, while 35 items ends
        // paging with a no-more-data toast. A count of 0 also passes this test.
        val count = mPersonalCenterGiftAdapter.itemCount
        if (count % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getGiftReceiveRecord()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.rl_personal_center_gift_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    @SingleClick
    override fun onClick(v: View?) {

        // Clicks do nothing themselves. They only show a hint toast when the contact is hidden,
        // which repeats the reveal rules from getUserInfo.
        when (v?.id) {
            R.id.ll_personal_center_qq -> {
                // A null intimacy counts as 0.0, so a failed or pending intimacy request shows the
                // hint to viewers who are neither in a guild nor the owner.
                if (SpConfigUtils.getGuildId() <= 0 && SpConfigUtils.getUserId() != user_id && (intimacy ?: 0.0) < 50000) {
                    toast("你和对方亲密值太低，暂时不能查看，快去送礼物提升亲密值吧")
                }
            }
            R.id.ll_personal_center_wechat -> {
                if (SpConfigUtils.getGuildId() <= 0 && SpConfigUtils.getUserId() != user_id && (intimacy ?: 0.0) < 50000) {
                    toast("你和对方亲密值太低，暂时不能查看，快去送礼物提升亲密值吧")
                }
            }
            else -> {}
        }

    }

}

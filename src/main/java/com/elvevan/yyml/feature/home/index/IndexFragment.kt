/*
 * Builds the home index screen: a collapsing header with a banner above a tab bar that is bound to
 * a ViewPager of four child pages. initView wires the pager adapter and tab listener, and initData
 * then fetches banner items over HTTP. On success the banner gets image URLs plus a click delegate
 * that opens the matching link. Selecting a tab replaces its view with a bold custom TextView, and
 * unselecting removes it. Header buttons open search, the popularity list or the visitor screen,
 * or broadcast a filter request keyed by the current tab.
 */
package com.elvevan.yyml.feature.home.index

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide

import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.index.adapter.IndexMakeFriendAdapter
import com.elvevan.yyml.feature.home.index.entity.IndexBannerData
import com.elvevan.yyml.feature.home.index.entity.IndexBannerEntity
import com.elvevan.yyml.feature.home.me.VisitorActivity
import com.elvevan.yyml.feature.home.room.RoomListFragment
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.BrowserActivity
import com.elvevan.yyml.ui.activity.SearchAddFriendActivity
import com.elvevan.yyml.widget.XCollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseFragmentAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus

class IndexFragment : MyFragment<HomeActivity>(),TabLayout.OnTabSelectedListener,
    XCollapsingToolbarLayout.OnScrimsListener{
    companion object {
        fun newInstance(): IndexFragment {
            return IndexFragment()
        }
    }
    private var mIndexMakeFriendAdapter: IndexMakeFriendAdapter? = null

    /**
     * Assigned in initView, so any access before initView runs throws an uninitialized-property
     * exception.
     */
    lateinit var mIndexPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_make_friend_screen -> {
                // Notify the list of the currently selected tab to open its filter
                when (requireView().findViewById<TabLayout>(R.id.tl_make_friend_tab).selectedTabPosition) {
                    0 -> LiveEventBus.get<Any>("make_friend_screen").post("recommend")
                    1 -> LiveEventBus.get<Any>("make_friend_screen").post("newregister")
                    2 -> LiveEventBus.get<Any>("make_friend_screen").post("city")
                }
            }
            R.id.iv_make_friend_list -> {
                PopularListActivity.start("", "")
            }
            R.id.iv_make_friend_search -> {
                startActivity(SearchAddFriendActivity::class.java)
            }
            R.id.iv_make_friend_visitor -> {
                // Access is granted when either stored value is positive. For example, a guild id
                // of 0 with a VIP value of 1 still opens the visitor screen.
                if (SpConfigUtils.getGuildId() > 0 || SpConfigUtils.getIsVIP() > 0) {
                    startActivity(VisitorActivity::class.java)
                } else {
                    toast("暂无权限，请升级VIP")
                }
            }
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of whatever the base class reports, so this fragment flips the
        // parent's status-bar handling.
        return !super.isStatusBarEnabled()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }

    override fun initView() {
        // Lets ImmersionBar pad the toolbar so that it sits below the status bar.
        ImmersionBar.setTitleBar(this, requireView().findViewById<Toolbar>(R.id.tb_make_friend_title))
        requireView().findViewById<XCollapsingToolbarLayout>(R.id.ctl_make_friend_bar).setOnScrimsListener(this)
        // The tab titles come from the second argument of each addFragment call, and
        // setupWithViewPager later reads them through the adapter.
        mIndexPagerAdapter = BaseFragmentAdapter(this)
        mIndexPagerAdapter.addFragment(MakeFriendListTypeFragment.newInstance("recommend"), "推荐")
        mIndexPagerAdapter.addFragment(MakeFriendListTypeFragment.newInstance("newregister"), "萌新")
        mIndexPagerAdapter.addFragment(LanguageChatFragment.newInstance(), "语聊")
        mIndexPagerAdapter.addFragment(RoomListFragment.newInstance(), "星球")

        requireView().findViewById<ViewPager>(R.id.vp_make_friend_pager).adapter = mIndexPagerAdapter
        // The listener is registered before setupWithViewPager, which rebuilds the tabs from the
        // adapter, so the selection of the first tab can reach onTabSelected.
        requireView().findViewById<TabLayout>(R.id.tl_make_friend_tab).setOnTabSelectedListener(this)
        requireView().findViewById<TabLayout>(R.id.tl_make_friend_tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_make_friend_pager))

        setOnClickListener(
            R.id.iv_make_friend_search,
            R.id.iv_make_friend_visitor,
            R.id.iv_make_friend_list,
            R.id.tv_make_friend_screen,
            R.id.iv_make_friend_list
        )
    }

    override fun initData() {
        getBannerData()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Clearing the custom view makes the tab fall back to TabLayout's default title rendering
        // until it is selected again.
        tab?.customView = null
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val textView = TextView(activity)
        // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the text size ends
        // up as 22sp regardless of screen density.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22f, resources.displayMetrics)
        )
        textView.setTextColor(resources.getColor(R.color.black))
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        textView.gravity = Gravity.CENTER
        // Copies the tab's own title, so the custom view shows the same label that
        // setupWithViewPager assigned.
        textView.text = tab.text
        tab.customView = textView
    }
    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout, shown: Boolean) {
    }
    private fun getBannerData(){
        // Requests the first page of up to 20 banner items, with both values passed as strings.
        // The callback is bound to this fragment.
        EasyHttp.post(this).api(IndexRequest.BannerApi().setListRows("20").setPage("1")
        ).request(
            object : HttpCallback<HttpData<IndexBannerEntity>>(this@IndexFragment) {

                override fun onSucceed(result: HttpData<IndexBannerEntity>) {
                    val tiptext = mutableListOf<IndexBannerData>()
                    // Holds one image URL per banner item, in the same order as tiptext. The click
                    // handler relies on this, because it indexes tiptext with the banner position.
                    val data_url: ArrayList<String?> = ArrayList()

                    tiptext.addAll(result.data.data)
                    for (i in tiptext.indices) {
                        data_url.add(tiptext[i].banner_image)
                    }
                    this@IndexFragment.requireView().findViewById<BGABanner>(R.id.home_make_friend_banner)
                        //Data数据集合
                        .setData(data_url, null)
                    this@IndexFragment.requireView().findViewById<BGABanner>(R.id.home_make_friend_banner)
                        //Adapter适配器
                        .setAdapter { banner: BGABanner, itemView: View, model: Any?, position: Int ->
                            val itemView = itemView as ImageView
                            // Each model is one of the URL strings from data_url, which Glide
                            // loads and scales with centerInside into the page's ImageView.
                            Glide.with(requireActivity())
                                .load(model)
                                .centerInside()
                                .into(itemView)

                        }
                    this@IndexFragment.requireView().findViewById<BGABanner>(R.id.home_make_friend_banner)
                        .setDelegate(object : BGABanner.Delegate<View, Any?> {
                            override fun onBannerItemClick(banner: BGABanner, itemView: View, model: Any?, position: Int) {
                                // Opens the browser only for items that carry a non-null link.
                                // Clicks on items without a link do nothing.
                                if (tiptext?.get(position)?.banner_url != null) {
                                    BrowserActivity.start(requireActivity(), tiptext[position].banner_url)
                                }
                            }

                        })
                }
            })
    }
}

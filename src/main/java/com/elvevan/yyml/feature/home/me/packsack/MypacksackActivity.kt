/*
 * Shows the user's packsack as a tabbed pager of four MypacksackFragment pages, one for each item
 * type key: "gift", "head", "car" and "bubble". initView builds the fragment adapter with a tab
 * title for each page and attaches it to the ViewPager. It then links the TabLayout to that pager,
 * so switching tabs and swiping pages stay in step.
 */
package com.elvevan.yyml.feature.home.me.packsack

import androidx.viewpager.widget.ViewPager

import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

class MypacksackActivity : MyActivity() {

    lateinit var mMypacksackPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    override fun getLayoutId(): Int {
        return R.layout.activity_me_packsack
    }

    override fun initView() {
        // The fragment ignores clicks on gift items; bought props are used from their own pages.
        mMypacksackPagerAdapter = BaseFragmentAdapter(this)
        //礼物
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance("gift"), "礼物")
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance("head"), "头饰")
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance("car"), "座驾")
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance("bubble"), "气泡")

        //vp
        val mMypacksackPager = findViewById<ViewPager>(R.id.vp_me_packsack_pager)
        mMypacksackPager.adapter = mMypacksackPagerAdapter
        val mMypacksackTab = findViewById<TabLayout>(R.id.tl_me_packsack_tab)
        // The tabs take their titles from the adapter's pages, so the tab order follows the
        // addFragment calls above.
        mMypacksackTab.setupWithViewPager(findViewById(R.id.vp_me_packsack_pager))
    }

    override fun initData() {

    }
}

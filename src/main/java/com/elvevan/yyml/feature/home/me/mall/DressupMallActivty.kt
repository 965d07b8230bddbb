/*
 * Builds the dress-up store screen: a pager with three tabs, each a DressupMallFragment showing
 * one prop category ("head", "car", "bubble"), plus the user's saved avatar drawn as a circle. The
 * right title-bar action opens the backpack screen.
 */
package com.elvevan.yyml.feature.home.me.mall

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.me.packsack.MypacksackActivity
import com.elvevan.yyml.sp.SpConfigUtils
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

//装扮商店
class DressupMallActivty : MyActivity() {
    lateinit var mDressupPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    override fun getLayoutId(): Int = R.layout.activity_dress_up_mall

    override fun initView() {
        // Fragments are added in tab order, and the order of addFragment calls sets the order of
        // the tabs and their titles.
        mDressupPagerAdapter = BaseFragmentAdapter(this)
        mDressupPagerAdapter.addFragment(DressupMallFragment.newInstance("head"), "头饰")
        mDressupPagerAdapter.addFragment(DressupMallFragment.newInstance("car"), "座驾")
        mDressupPagerAdapter.addFragment(DressupMallFragment.newInstance("bubble"), "气泡")
        findViewById<ViewPager>(R.id.vp_dress_up_mall_pager).adapter = mDressupPagerAdapter
        // setupWithViewPager reads the tab titles from the pager's adapter, so the adapter must be
        // set on the pager first.
        findViewById<TabLayout>(R.id.tl_dress_up_mall_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_dress_up_mall_pager))
    }

    override fun initData() {
        // The avatar source comes from SpConfigUtils; circleCrop crops it to a circle before it is
        // shown.
        Glide.with(context).load(SpConfigUtils.getAvatar()).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_dress_up_mall_avatar))
    }

    override fun onRightClick(v: View?) {
        startActivity(MypacksackActivity::class.java)//跳转我的背包
        super.onRightClick(v)
    }
}

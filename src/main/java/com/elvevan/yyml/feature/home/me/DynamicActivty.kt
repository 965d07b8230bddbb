/*
 * Hosts a ViewPager whose tabs come from a TabLayout linked to it, with a BaseFragmentAdapter as
 * the pager's adapter. No fragments are added to the adapter here, and initData is empty.
 */
package com.elvevan.yyml.feature.home.me

import androidx.viewpager.widget.ViewPager
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

class DynamicActivty : MyActivity() {

    var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>? = null

    override fun initView() {
        mDynamicPagerAdapter = BaseFragmentAdapter<MyFragment<*>>(this)
        var vp =  findViewById<ViewPager>(R.id.vp_dynamic_pager);
        vp.setAdapter(mDynamicPagerAdapter)
        var tl = findViewById<TabLayout>(R.id.tl_dynamic_tab);
        // The adapter is set on the pager first, because TabLayout builds its tabs from the pager
        // adapter's pages and titles.
        tl.setupWithViewPager(findViewById<ViewPager>(R.id.vp_dynamic_pager))

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic
    }

    override fun initData() {

    }
}

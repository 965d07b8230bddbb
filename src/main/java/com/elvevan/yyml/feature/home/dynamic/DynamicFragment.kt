/*
 * Hosts the dynamic feed screen, where three DynamicListFragment pages, created with arguments 0,
 * 1 and 2, sit in a ViewPager tied to a TabLayout, and a release button opens DynamicAddActivity.
 * initData builds the adapter, attaches it to the pager and wires up the tab listener. The
 * fragment itself is that listener: it puts a bold custom TextView on the selected tab and removes
 * it when the tab loses selection.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.sp.SpConfigUtils
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

class DynamicFragment : MyFragment<HomeActivity>(), TabLayout.OnTabSelectedListener {

    companion object {

        fun newInstance(): DynamicFragment {
            return DynamicFragment()
        }
    }

    /**
     * Holds the three list pages in tab order. It is assigned only in initData, so reading it
     * before then throws.
     */
    lateinit var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic
    }

    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

    @SingleClick
    override fun onClick(view: View?) {
        view?.apply {
            when (view.id) {
                R.id.iv_dynamic_release -> {
                    // Publishing is allowed when either the stored guild id or the VIP flag is
                    // above zero; otherwise only a toast is shown.
                    if (SpConfigUtils.getGuildId() > 0 || SpConfigUtils.getIsVIP() > 0) {
                        startActivity(DynamicAddActivity::class.java)
                    } else {
                        toast("暂无权限，请升级VIP")
                    }
                }
            }
        }
    }

    override fun initView() {
        setOnClickListener(R.id.iv_dynamic_release)
    }

    override fun initData() {

        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(0), "广场")
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(1), getString(R.string.dynamic_new))
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(2), getString(R.string.dynamic_follow))

        // 设置适配器
        requireView().findViewById<ViewPager>(R.id.vp_dynamic_pager).adapter = mDynamicPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tl_dynamic_tab).getTabAt(0)?.select()
        requireView().findViewById<TabLayout>(R.id.tl_dynamic_tab).setOnTabSelectedListener(this)
        requireView().findViewById<TabLayout>(R.id.tl_dynamic_tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_dynamic_pager))

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tv = TextView(activity)
        // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so 22 px becomes 22.0
        // and the text size ends up as 22sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22.0f, resources.displayMetrics))
        tv.setTextColor(resources.getColor(R.color.black))
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        // Throws if the tab is null. The custom view replaces the tab's own label, so the tab text
        // is copied onto it.
        tv.text = tab!!.text
        tab.customView = tv
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Dropping the custom view restores the default look, so only the selected tab shows the
        // bold 22sp style.
        tab?.customView = null
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

}

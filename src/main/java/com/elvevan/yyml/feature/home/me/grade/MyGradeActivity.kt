/*
 * Screen that shows two grade pages, wealth and charm, in a swipeable pager with a tab strip on
 * top. initView builds the fragment adapter, attaches it to the pager, registers the activity as
 * the pager's page listener, and binds the tab layout to the same pager. When a page is selected,
 * the header image at the top switches to that page's background. No data is loaded here; each
 * page fetches its own grade data.
 */
package com.elvevan.yyml.feature.home.me.grade

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

class MyGradeActivity:MyActivity(),ViewPager.OnPageChangeListener  {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_grade
    }

    override fun initView() {
        // The order of addFragment calls fixes page positions: wealth is page 0 and charm is page
        // 1, which onPageSelected relies on.
        mMyGradePagerAdapter = BaseFragmentAdapter<MyFragment<*>>(this)
        mMyGradePagerAdapter.addFragment(
            MyGradeFragment.newInstance("wealth"),
            "财富等级"
        )
        mMyGradePagerAdapter.addFragment(MyGradeFragment.newInstance("charm"), "魅力等级")
        findViewById<ViewPager>(R.id.vp_me_grade_pager).adapter = mMyGradePagerAdapter
        findViewById<ViewPager>(R.id.vp_me_grade_pager)
            .addOnPageChangeListener(this)
        findViewById<TabLayout>(R.id.tl_me_grade_tab)
            .setupWithViewPager(
                findViewById<ViewPager>(R.id.vp_me_grade_pager)
            )

    }

    override fun initData() {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
    }

    /**
     * Positions 0 and 1 match the order in which fragments were added; any other position leaves
     * the header unchanged.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                findViewById<AppCompatImageView>(R.id.iv_me_grade_top)
                    .setBackgroundResource(R.mipmap.my_grade_wealth_bg)
            }
            1 -> {
                findViewById<AppCompatImageView>(R.id.iv_me_grade_top)
                    .setBackgroundResource(R.mipmap.my_grade_charm_bg)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
    /**
     * Assigned in initView, so it must not be read before initView has run.
     */
    lateinit var mMyGradePagerAdapter: BaseFragmentAdapter<MyFragment<*>>
}

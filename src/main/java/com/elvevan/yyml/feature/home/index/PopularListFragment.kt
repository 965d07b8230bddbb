/*
 * Shows a three-page ranking pager for one type, with one PopularListChildFragment each for "day",
 * "week" and "total". newInstance puts the type in the arguments, and initView reads it back to
 * build and attach the adapter. initView also registers this fragment as the page listener.
 * Clicking a tab label moves the pager to that label's index. onPageSelected then recolors the
 * labels so the selected one is white and the others redAE.
 */
package com.elvevan.yyml.feature.home.index

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.hjq.base.BaseFragment
import com.hjq.base.BaseFragmentAdapter

class PopularListFragment : MyFragment<MyActivity>(), ViewPager.OnPageChangeListener {
    /**
     * Stays null until initView finds a non-null type, and stays null for good if the type is
     * missing.
     */
    var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>?>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_popular_list
    }

    override fun initView() {
        val type = arguments?.getString("type")
        // Without a "type" argument no pages are built and no page listener is added, so the
        // labels are never recolored.
        if (type != null) {
            mDynamicPagerAdapter = BaseFragmentAdapter<MyFragment<*>?>(this)
            // One page each for the daily, weekly and all-time rankings
            mDynamicPagerAdapter!!.addFragment(
                PopularListChildFragment.newInstance(
                    type,
                    "day"
                ) as BaseFragment<*>?
            )
            mDynamicPagerAdapter!!.addFragment(
                PopularListChildFragment.newInstance(
                    type,
                    "week"
                ) as BaseFragment<*>?
            )
            mDynamicPagerAdapter!!.addFragment(
                PopularListChildFragment.newInstance(
                    type,
                    "total"
                ) as BaseFragment<*>?
            )

            // The adapter is attached before the listener is added, so the listener only ever sees
            // the three pages built above.
            requireView().findViewById<ViewPager>(R.id.vp_fragment_popular_list_pager).setAdapter(
                mDynamicPagerAdapter
            )
            requireView().findViewById<ViewPager>(R.id.vp_fragment_popular_list_pager).addOnPageChangeListener(
                this
            )
        }
        // The labels get click handling even when the type was missing and the pager has no
        // adapter.
        setOnClickListener(R.id.tv_popular_list_day, R.id.tv_popular_list_week, R.id.tv_popular_list_total)
    }

    @SingleClick
    override fun onClick(view: View?) {
        // Each label index matches the order of the addFragment calls: day is 0, week is 1, total
        // is 2. Reordering those calls without changing these indexes would send each tab to the
        // wrong page.
        when (view?.id) {
            R.id.tv_popular_list_day ->
                requireView().findViewById<ViewPager>(R.id.vp_fragment_popular_list_pager).setCurrentItem(
                0
            )
            R.id.tv_popular_list_week ->
                requireView().findViewById<ViewPager>(R.id.vp_fragment_popular_list_pager).setCurrentItem(
                1
            )
            R.id.tv_popular_list_total -> requireView().findViewById<ViewPager>(R.id.vp_fragment_popular_list_pager).setCurrentItem(
                2
            )
        }
    }

    override fun initData() {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // The colors shown before the first page change come from the layout. After that, for
        // example, swiping to position 1 makes week white while day and total turn redAE.
        when (position) {
            0 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_day)
                    .setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_week)
                    .setTextColor(resources.getColor(R.color.redAE))
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_total)
                    .setTextColor(resources.getColor(R.color.redAE))
            }
            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_day)
                    .setTextColor(resources.getColor(R.color.redAE))
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_week)
                    .setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_total)
                    .setTextColor(resources.getColor(R.color.redAE))
            }
            2 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_day)
                    .setTextColor(resources.getColor(R.color.redAE))
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_week)
                    .setTextColor(resources.getColor(R.color.redAE))
                requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_total)
                    .setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    companion object {
        /**
         * The "type" key must match the one initView reads, or the fragment shows no pages.
         */
        fun newInstance(type: String): PopularListFragment {
            val fragment = PopularListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}

package com.elvevan.yyml.feature.home.message

import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.ui.activity.SearchAddFriendActivity
import com.elvevan.yyml.ui.dialog.AddFriendDialog
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseFragmentAdapter

/**
 * 功    能：消息页
 */
class MessageFragment : MyFragment<HomeActivity>(), TabLayout.OnTabSelectedListener,
    View.OnClickListener {
    /**
     * Holds the two pages, message list then friend list, and supplies the tab titles; it is only
     * assigned in initData, so reading it earlier throws.
     */
    lateinit var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    var adddialog: AddFriendDialog? = null

    companion object {
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    /**
     * All view lookups and wiring happen in initData.
     */
    override fun initView() {}

    override fun initData() {
        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        // Page order fixes tab order, so index 0 is the message list.
        mDynamicPagerAdapter.addFragment(MessageListFragment.getInstance(), "消息")
        mDynamicPagerAdapter.addFragment(FriendListFragment.getInstance(), "好友")
        requireView().findViewById<ViewPager>(R.id.vp_dynamic_pager).adapter = mDynamicPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tl_dynamic_tab).getTabAt(0)?.select()
        // This replaces any earlier listener set this way and is registered before
        // setupWithViewPager, so the tabs built from the adapter titles report selection here.
        requireView().findViewById<TabLayout>(R.id.tl_dynamic_tab)
            .setOnTabSelectedListener(this)
        requireView().findViewById<TabLayout>(R.id.tl_dynamic_tab)
            .setupWithViewPager(requireView().findViewById(R.id.vp_dynamic_pager))

        requireView().findViewById<ImageView>(R.id.add_friend).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the add-friend icon is handled; other clicks do nothing.
            R.id.add_friend -> startActivity(Intent(activity, SearchAddFriendActivity().javaClass))
            else -> {}
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        // Inverts the base class setting rather than returning a fixed value.
        return !super.isStatusBarEnabled()
    }

    /**
     * Swaps the tab's default view for a bold 22sp black copy of its title; a null tab throws at
     * the non-null assertion.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tabtext = TextView(activity)
        tabtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        tabtext.setTextColor(resources.getColor(R.color.black))
        tabtext.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tabtext.text = tab!!.text
        tab.customView = tabtext
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Clearing the custom view brings back the default tab look.
        tab?.customView = null
    }

    /**
     * Reselecting keeps the enlarged view already shown.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {}

}

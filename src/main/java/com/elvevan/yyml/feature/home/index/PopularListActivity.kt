/*
 * Shows a two-page ranking screen whose pages are wealth and charm, switched either by tapping two
 * title tabs or by swiping the pager. initView builds the adapter so that wealth is page 0 and
 * charm is page 1, and onClick and onPageSelected both rely on those indices. onPageSelected
 * restyles the tabs whenever the page changes. The launch extras read in initData decide whether
 * leaving the screen reopens RoomActivity first.
 */
package com.elvevan.yyml.feature.home.index

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.room.RoomActivity
import com.hjq.base.BaseFragmentAdapter
import kotlinx.android.synthetic.main.activity_popular_list.*

class PopularListActivity : MyActivity(), ViewPager.OnPageChangeListener {

    // Launch type from the "type" extra; only the value "room" changes what back and left-click
    // do.
    private var mTpye: String = ""
    private var mRoomId: String = ""

    companion object {
        /**
         * Stores the extras under the keys "type" and "RoomId", which initData reads back, so the
         * key strings must match on both sides.
         */
        fun start(type:String,roomId:String) {
            var bundle: Bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("RoomId", roomId)
            ActivityUtils.startActivity(bundle,PopularListActivity::class.java)
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        // A null view matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.tv_popular_list_wealth -> {
                // 财富排行
                vp_popular_list_pager.setCurrentItem(0)
            }
            R.id.tv_popular_list_charm -> {
                // 魅力排行
                vp_popular_list_pager.setCurrentItem(1)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_popular_list
    }

    override fun initView() {
        setOnClickListener(R.id.tv_popular_list_wealth, R.id.tv_popular_list_charm)
        // The order of the addFragment calls fixes the page indices: wealth is 0 and charm is 1.
        mDynamicPagerAdapter = BaseFragmentAdapter<MyFragment<*>>(this)
        mDynamicPagerAdapter!!.addFragment(PopularListFragment.newInstance("wealth"))
        mDynamicPagerAdapter!!.addFragment(PopularListFragment.newInstance("charm"))
        vp_popular_list_pager.setAdapter(mDynamicPagerAdapter)
        vp_popular_list_pager.addOnPageChangeListener(this)
    }

    override fun initData() {
        // If a key is missing, getString returns null and toString turns it into the text "null",
        // which never equals "room".
        var bundle: Bundle? = getIntent().getExtras()
        if (bundle != null) {
            mTpye = bundle.getString("type").toString()
            mRoomId = bundle.getString("RoomId").toString()
        }
    }

    override fun onLeftClick(view:View?){
        // Opens RoomActivity before the default left-click handling runs, only when the screen was
        // launched with type "room".
        if (mTpye.equals("room")){
            startActivity(RoomActivity::class.java)
        }
        super.onLeftClick(view)
    }

    override fun onBackPressed(){
        // Mirrors onLeftClick, so the system back press and the title-bar back behave the same
        // way.
        if (mTpye.equals("room")){
            startActivity(RoomActivity::class.java)
        }
        super.onBackPressed()
    }

    /**
     * [ViewPager.OnPageChangeListener]
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Only positions 0 and 1 exist in the adapter, so other values fall through unstyled.
        when (position) {
            0 -> setSelectedWealth()
            1 -> setSelectedCharm()
        }
    }
    override fun onPageScrollStateChanged(state: Int) {}

    // The selected tab gets 18sp text in whiteFE, and the other tab gets 14sp text in redAE;
    // setSelectedCharm swaps these roles.
    fun setSelectedWealth(){
        tv_popular_list_wealth.setTextSize(18F)
        tv_popular_list_wealth.setTextColor(getResources().getColor(R.color.whiteFE))
        tv_popular_list_charm.setTextSize(14F)
        tv_popular_list_charm.setTextColor(getResources().getColor(R.color.redAE))
    }

    fun setSelectedCharm(){
        tv_popular_list_charm.setTextSize(18F)
        tv_popular_list_charm.setTextColor(getResources().getColor(R.color.whiteFE))
        tv_popular_list_wealth.setTextSize(14F)
        tv_popular_list_wealth.setTextColor(getResources().getColor(R.color.redAE))
    }
    
    // Assigned in initView before any of the non-null asserted calls use it.
    var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>? = null
}

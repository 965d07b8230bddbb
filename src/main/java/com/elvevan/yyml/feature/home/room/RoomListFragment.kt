/*
 * Shows a tag cloud of users fetched from the make-friend API and routes taps either to a user's
 * personal center or to the matching screen. initView binds the adapter to the shared
 * mStarModelList and wires the clicks. initData clears that list and starts the request, whose
 * success callback appends the results and refreshes the adapter. Because the adapter is lateinit,
 * it must be created in initView before any response arrives. The filter fields mType, gender and
 * the age bounds are sent with the request as they stand.
 */
package com.elvevan.yyml.feature.home.room

import android.content.Intent
import android.view.View

import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.index.entity.MakeFriendBean
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.ui.activity.MatchingActivity
import com.elvevan.yyml.ui.adapter.TagCloudViewAdapter
import com.elvevan.yyml.ui.dialog.MatchingDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.moxun.tagcloudlib.view.TagCloudView

class RoomListFragment : MyFragment<MyActivity>() {

    companion object {
        fun newInstance(): RoomListFragment {
            return RoomListFragment()
        }
    }

    private lateinit var mTagCloudViewAdapter: TagCloudViewAdapter
    private var matchDialog: MatchingDialog? = null

    private var mType =""

    private var gender = ""
    private var min_age = ""
    private var max_age = ""
    /**
     * The adapter holds this same list, so it is cleared and filled in place rather than replaced,
     * and tag positions index straight into it.
     */
    private val mStarModelList: MutableList<MakeFriendBean.DataBean> = ArrayList<MakeFriendBean.DataBean>()

    /**
     * Each of the three rows opens MatchingActivity with a different "matching_type" extra:
     * "word", "voice" or "video".
     */
    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.star_text_ll -> {
                startActivity(Intent(attachActivity, MatchingActivity::class.java).apply {
                    putExtra("matching_type","word")
                })
            }
            R.id.star_voice_ll -> {
                startActivity(Intent(attachActivity, MatchingActivity::class.java).apply {
                    putExtra("matching_type","voice")
                })
            }
            R.id.star_video_ll -> {
                startActivity(Intent(attachActivity, MatchingActivity::class.java).apply {
                    putExtra("matching_type","video")
                })
            }
        }
    }
    override fun initView() {
        mTagCloudViewAdapter = TagCloudViewAdapter(attachActivity, mStarModelList)
        view!!.findViewById<TagCloudView>(R.id.mTagCloudView).adapter = mTagCloudViewAdapter
        // The tapped position indexes mStarModelList, so this relies on the cloud showing exactly
        // that list; the user's id is passed as a string with an empty first argument.
        view!!.findViewById<TagCloudView>(R.id.mTagCloudView).setOnTagClickListener { parent, view, position ->
            PersonalCenterActivity.start("", mStarModelList[position].id.toString())
        }
        setOnClickListener(R.id.star_text_ll,R.id.star_voice_ll,R.id.star_video_ll)
    }

    override fun initData() {
        // Clearing first keeps a repeated load from doubling the entries, since onSucceed only
        // appends.
        mStarModelList.clear()
        getFriendList()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onLeftClick(view: View) {
        // Posts an empty payload on the "show_bottom" channel, so observers act on the signal
        // alone.
        LiveEventBus.get<Any>("show_bottom").post("")
    }

    private fun getFriendList() {
        // Always asks for page "1" with 50 rows, so at most one page of users is ever shown.
        EasyHttp.post(this)
            .api(
                MeResquest.MakeFriendApi().setListRows("50")
                    .setPage("1").setSelectType(mType).setGender(gender).setMaxAge(max_age)
                    .setMinAge(min_age)
            )
            .request(object : OnHttpListener<HttpData<MakeFriendBean>> {
                override fun onSucceed(result: HttpData<MakeFriendBean>?) {
                    // A null result or null data leaves the list and the cloud unchanged, and
                    // onFail ignores errors in the same way.
                    if (result != null && result.data != null) {
                        mStarModelList.addAll(result.data!!.data)
                        mTagCloudViewAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFail(e: Exception) {

                }
            })
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class's choice for this screen.
        return !super.isStatusBarEnabled()

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_list
    }
}

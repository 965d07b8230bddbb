/*
 * Shows one popularity ranking: newInstance stores two strings in the fragment arguments, initData
 * reads them back and posts a PopularityApi request with them as type and time, and the success
 * callback splits the returned list. The first three entries fill the fixed slots one, two and
 * three, each with a truncated total, a name passed through ConstantUtils.getContent and a
 * circle-cropped avatar, and are also copied into mPopularListData. Whatever is left goes to
 * PopularListAdapter in the RecyclerView. A loading dialog opened before the request is closed in
 * onEnd.
 */
package com.elvevan.yyml.feature.home.index

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.index.adapter.PopularListAdapter
import com.elvevan.yyml.feature.home.index.entity.PopularListData
import com.elvevan.yyml.feature.home.index.entity.PopularListEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.other.ConstantUtils
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import okhttp3.Call

class PopularListChildFragment : MyFragment<MyActivity>(), BaseAdapter.OnChildClickListener {
    companion object {

        /**
         * The bundle keys "type" and "typeChild" must match the ones initData reads; typeChild is
         * later sent as the request's time value.
         */
        fun newInstance(type: String, typeChild: String): PopularListChildFragment {
            val fragment: PopularListChildFragment = PopularListChildFragment()
            val bundle: Bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("typeChild", typeChild)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both start empty and are filled from the arguments in initData before getUserRelation reads
     * them.
     */
    private var type: String = ""
    private var typeChild: String = ""

    /**
     * Being lateinit, it must be assigned in initView before onSucceed calls addData, or the
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var mPopularListAdapter: PopularListAdapter

    /**
     * Receives only the top entries, at most three, in onSucceed; the remaining rows go to the
     * adapter instead. A local of the same name shadows it inside onSucceed, hence the this@
     * qualifier there.
     */
    var mPopularListData: MutableList<PopularListData> = ArrayList<PopularListData>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_popular_list_child
    }

    override fun initView() {
        //初始化排行榜列表
        mPopularListAdapter = PopularListAdapter(context)
        // Only the avatar view inside each row reports clicks to onChildClick.
        mPopularListAdapter.setOnChildClickListener(R.id.iv_popular_item_user_avatar, this)

        requireView().findViewById<WrapRecyclerView>(R.id.rv_popular_list).adapter =
            mPopularListAdapter

        setOnClickListener(
            R.id.rl_popular_list_one,
            R.id.rl_popular_list_two,
            R.id.rl_popular_list_three
        )
    }

    override fun initData() {
        // Calling toString on a nullable result turns a missing key into the text "null" rather
        // than an empty string.
        type = arguments?.getString("type").toString()
        typeChild = arguments?.getString("typeChild").toString()
        // The dialog stays up until onEnd of the request.
        showDialog()
        getUserRelation()
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rl_popular_list_one -> {}
            R.id.rl_popular_list_two -> {}
            R.id.rl_popular_list_three -> {}
            else -> {
            }
        }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.iv_popular_item_user_avatar -> {}
            else -> {
            }
        }
    }


    private fun getUserRelation() {
        EasyHttp.post(this)
            .api(
                IndexRequest.PopularityApi()
                    .setType(type)
                    .setTime(typeChild)
            )
            .request(object : HttpCallback<HttpData<PopularListEntity?>>(this) {
                // Trace with five entries: slots one to three are filled, and three removals leave
                // entries four and five for the adapter. With two entries, slots one and two are
                // filled, and two removals give the adapter an empty list.
                override fun onSucceed(data: HttpData<PopularListEntity?>?) {
                    //填充数据
                    if (data != null) {
                        // A local copy, so removing the top entries below does not change the
                        // response object.
                        val mPopularListData: MutableList<PopularListData> = ArrayList()
                        mPopularListData.addAll(data.data!!.data!!)

                        // All three slots start hidden and are only shown for positions that
                        // exist, so a short list leaves the unused slots invisible.
                        requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_one).visibility = View.INVISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_two).visibility = View.INVISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_three).visibility = View.INVISIBLE

                        if (mPopularListData.size == 0) {
                            toast("暂无数据")
                            return
                        }

                        if (mPopularListData.size >= 1) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_one).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_one_num).text =
                                mPopularListData[0].total!!.substringBeforeLast(".")
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_one_name).text =
                                ConstantUtils.getContent(mPopularListData[0].nickname)
                            Glide.with(attachActivity)
                                .load(mPopularListData[0].avatar)
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_popular_list_one_avatar))

                            this@PopularListChildFragment.mPopularListData.add(mPopularListData[0])
                        }

                        if (mPopularListData.size >= 2) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_two).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_two_num).text =
                                mPopularListData[1].total!!.substringBeforeLast(".")
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_two_name).text =
                                ConstantUtils.getContent(mPopularListData[1].nickname)
                            Glide.with(attachActivity)
                                .load(mPopularListData[1].avatar)
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_popular_list_two_avatar))

                            this@PopularListChildFragment.mPopularListData.add(mPopularListData[1])
                        } else {
                            // Reached with exactly one entry: it is taken off, the list becomes
                            // empty, and the method returns before the adapter receives anything.
                            mPopularListData.removeAt(0)

                            if (mPopularListData.size == 0)
                                return
                        }

                        if (mPopularListData.size >= 3) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_three).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_three_num).text =
                                mPopularListData[2].total!!.substringBeforeLast(".")
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_three_name).text =
                                ConstantUtils.getContent(mPopularListData[2].nickname)
                            Glide.with(attachActivity)
                                .load(mPopularListData[2].avatar)
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_popular_list_three_avatar))

                            this@PopularListChildFragment.mPopularListData.add(mPopularListData[2])

                            // Each removeAt(0) shifts the rest down, so three calls strip exactly
                            // the three entries shown in the slots.
                            mPopularListData.removeAt(0)
                            mPopularListData.removeAt(0)
                            mPopularListData.removeAt(0)
                        } else {
                            // Exactly two entries are here, both already shown in slots one and
                            // two, so the list ends up empty.
                            mPopularListData.removeAt(0)
                            mPopularListData.removeAt(0)
                        }

                        // The list now holds only the entries from the fourth onward.
                        mPopularListAdapter.addData(mPopularListData)
                    }
                }

                // Runs when the request finishes and closes the dialog opened in initData.
                override fun onEnd(call: Call?) {
                    super.onEnd(call)

                    hideDialog()
                }
            })
    }
}

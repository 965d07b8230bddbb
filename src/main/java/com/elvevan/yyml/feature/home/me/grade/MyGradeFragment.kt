/*
 * One grade page, for wealth or charm, chosen by the "type" argument. initData reads that argument
 * and posts a grade request for that type. On success, the callback fills the description, hands
 * the level list to the adapter, and then, by type, sets the title, the remaining energy text, the
 * progress bar, the numeric exp text and three circular level icons. Type and the adapter are
 * shared between initView, initData and the asynchronous callback.
 */
package com.elvevan.yyml.feature.home.me.grade

import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.me.adapter.MyGradeAdapter
import com.elvevan.yyml.feature.home.me.entity.Levelinfo
import com.elvevan.yyml.feature.home.me.entity.MyGradeEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.other.ConstantUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView

class MyGradeFragment : MyFragment<MyActivity>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_me_grade
    }

    override fun initView() {
        // The adapter must be assigned here before the request callback runs, because the lateinit
        // field is read there.
        mMyGradeAdapter = MyGradeAdapter(context)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_my_grade_list)
            .adapter = mMyGradeAdapter
    }

    override fun initData() {
        // A missing argument turns into the text "null", which matches neither branch below, so
        // only the description and list get filled.
        Type = arguments?.getString("type").toString()
        getMyGrade()
    }

    /**
     * 我的等级数据请求
     */
    private fun getMyGrade() {
        // The request is tied to this fragment through EasyHttp.post(this) and the callback
        // constructor, and all views are looked up through requireView() when the result arrives.
        EasyHttp.post(this)
            .api(MeResquest.MyGradeApi().setType(Type))
            .request(object : HttpCallback<HttpData<MyGradeEntity>>(this) {
                override fun onSucceed(result: HttpData<MyGradeEntity>) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_descripe)
                        .text = result.data.descripe
                    // The list is copied into a new ArrayList before it is passed to the adapter
                    // and indexed by level below.
                    var item = ArrayList<Levelinfo>();
                    item.addAll(result.data.levelinfo)
                    mMyGradeAdapter.setType(Type)
                    mMyGradeAdapter.addData(item)
                    // The wealth and charm branches do the same work but read wealth_exp or
                    // charm_exp and load icons through getWealth or getCharm.
                    when (Type) {
                        "wealth" -> {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_title)
                                .text = "财富等级对应消耗表";
                            // Remaining energy is the band's upper bound minus the current exp,
                            // which is parsed and truncated to a whole number, so for example 300
                            // - 250.7 gives 300 - 250 = 50.
                            var money =
                                result.data.userlevel.max_needexp -
                                    result.data.userlevel.wealth_exp.toDouble().toLong()
                            // The user's level is used directly as an index into levelinfo. A
                            // level at or past the list size falls back to the last entry.
                            var content =
                                (item.getOrNull(result.data.userlevel.level) ?: item.lastOrNull())?.name.orEmpty() + "级，还需能量${money}";
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_content)
                                .text = "距财富" + content;
                            // Progress is the share of the current band already reached, for
                            // example min 100, max 300, exp 250 gives (250 - 100) / (300 - 100) *
                            // 100 = 75.
                            var reachedInBand =
                                result.data.userlevel.wealth_exp.toDouble() - result.data.userlevel.min_needexp
                            var bandSize =
                                result.data.userlevel.max_needexp.toDouble() - result.data.userlevel.min_needexp
                            // Out-of-range values, such as exp below min, are kept inside the
                            // bar's range by ProgressBar.
                            requireView().findViewById<ProgressBar>(R.id.pb_update_progress)
                                .setProgress((reachedInBand / bandSize * 100).toInt());
                            // Shown as whole current exp over the band's upper bound, for example
                            // "250/300".
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_num_content)
                                .text =
                                result.data.userlevel.wealth_exp.toDouble().toLong()
                                    .toString() + "/" + result.data.userlevel.max_needexp;
                            // This image and the next one both show the current level's icon, and
                            // the third shows the icon for level + 1.
                            Glide.with(this@MyGradeFragment)
                                .load(ConstantUtils.getWealth(result.data.userlevel.level))
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_img))
                            Glide.with(this@MyGradeFragment)
                                .load(ConstantUtils.getWealth(result.data.userlevel.level))
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_this_img));
                            Glide.with(this@MyGradeFragment)
                                .load(ConstantUtils.getWealth(result.data.userlevel.level + 1))
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_next_img));
                        }
                        "charm" -> {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_title)
                                .text = "魅力等级对应消耗表";
                            var money =
                                result.data.userlevel.max_needexp -
                                        result.data.userlevel.charm_exp.toDouble().toLong()
                            var content =
                                (item.getOrNull(result.data.userlevel.level) ?: item.lastOrNull())?.name.orEmpty() + "级，还需能量${money}";
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_content)
                                .text = "距魅力" + content;
                            // Unlike the wealth branch, charm exp is truncated before subtracting,
                            // so a fractional part does not count toward progress.
                            var reachedInBand =
                                result.data.userlevel.charm_exp.toDouble()
                                    .toLong().toDouble() - result.data.userlevel.min_needexp
                            var bandSize =
                                result.data.userlevel.max_needexp.toDouble() - result.data.userlevel.min_needexp
                            requireView().findViewById<ProgressBar>(R.id.pb_update_progress)
                                .setProgress((reachedInBand / bandSize * 100).toInt())
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_num_content)
                                .text =
                                result.data.userlevel.charm_exp.toDouble().toLong()
                                    .toString() + "/" + result.data.userlevel.max_needexp;
                            Glide.with(this@MyGradeFragment)
                                .load(ConstantUtils.getCharm(result.data.userlevel.level))
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_img))
                            Glide.with(this@MyGradeFragment)
                                .load(ConstantUtils.getCharm(result.data.userlevel.level))
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_this_img));
                            Glide.with(this@MyGradeFragment)
                                .load(ConstantUtils.getCharm(result.data.userlevel.level + 1))
                                .circleCrop()
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_next_img));
                        }
                    }

                }
            })
    }


    companion object {
        /**
         * The type travels in the arguments bundle under "type", which initData reads back.
         */
        fun newInstance(type: String): MyGradeFragment {
            val fragment = MyGradeFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Empty until initData sets it from the arguments, and then used for the request, the adapter
     * and the branch choice.
     */
    private var Type = ""
    private lateinit var mMyGradeAdapter: MyGradeAdapter
}

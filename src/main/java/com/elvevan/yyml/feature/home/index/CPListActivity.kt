/*
 * Shows the user's couple relations as a header plus a list. initView attaches a vertical divider
 * and a CPListAdapter to the RecyclerView, and registers the two header blocks for clicks.
 * initData then requests relations of type "couple". The success callback fills the header from
 * the first relation, records its two user ids and hands the remaining relations to the adapter.
 * Because the callback writes to mCPListAdapter, initView must assign the adapter before a
 * response arrives.
 */
package com.elvevan.yyml.feature.home.index

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.index.adapter.CPListAdapter
import com.elvevan.yyml.feature.home.index.entity.CPListData
import com.elvevan.yyml.feature.home.index.entity.CPListEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.other.ConstantUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 我的 cp
 */
class CPListActivity : MyActivity() {
    private lateinit var mCPListAdapter: CPListAdapter
    /**
     * Both ids stay -1 until a response holds at least one relation; they are then taken from the
     * header entry.
     */
    private var userId : Int= -1
    private var ruuserId: Int = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_cp_list
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
        }

    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_cp_list).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        mCPListAdapter = CPListAdapter(getContext())
        findViewById<RecyclerView>(R.id.rv_cp_list).adapter = mCPListAdapter

        setOnClickListener(R.id.ll_cp_list_user, R.id.ll_cp_list_ru_user)
    }

    override fun initData() {
       getUserRelation()
    }
    /**
     * CP列表：第一条显示在头部，其余交给列表
     */
    private fun getUserRelation() {
        // The callback is bound to this activity; a null result skips every update.
        EasyHttp.post(this).api(IndexRequest.UserRelationApi().setType("couple")).request(object : HttpCallback<HttpData<CPListEntity?>?>(this){
            override fun onSucceed(result: HttpData<CPListEntity?>?) {
                result?.let {
                    val cpList: MutableList<CPListData> = ArrayList()
                    cpList.addAll(result.data?.data!!)
                    // An empty list leaves the header as laid out and the adapter untouched.
                    if (cpList.size >= 1) {
                        Glide.with(getContext()).load(cpList[0].avatar).circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_cp_list_user_avatar))
                        Glide.with(getContext()).load(cpList[0].ru_avatar).circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_cp_list_ru_user_avatar))
                        findViewById<AppCompatTextView>(R.id.tv_cp_list_user_name).text =
                            ConstantUtils.getContent(cpList[0].nickname)
                        findViewById<AppCompatTextView>(R.id.tv_cp_list_ru_user_name).text =
                            ConstantUtils.getContent(cpList[0].ru_nickname)
                        // The companion value goes through ConstantUtils.subStringIndex with "."
                        // as the delimiter before the label prefix is added.
                        findViewById<AppCompatTextView>(R.id.tv_cp_list_company_value).text =
                            "陪伴值 " + ConstantUtils.subStringIndex(
                                cpList[0].company_value,
                                0,
                                0,
                                "."
                            )
                        userId = cpList[0].user_id
                        ruuserId = cpList[0].relation_user_id
                        // Removing the header entry keeps it out of the list, so three relations
                        // give one header and two list rows.
                        cpList.removeAt(0)
                        mCPListAdapter.addData(cpList)
                    }
                }
            }
        })
    }
}

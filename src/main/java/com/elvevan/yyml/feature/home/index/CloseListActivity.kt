/*
 * Loads and shows a user's close relations from the server. initView binds a CloaseListAdapter to
 * the RecyclerView, and initData posts a relation request of type "close". On success, the first
 * entry fills the header views and its two ids are stored in fields, and the remaining entries go
 * to the adapter. The callback reads the lateinit adapter, so it throws if initView has not
 * assigned it yet.
 */
package com.elvevan.yyml.feature.home.index

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.index.adapter.CloaseListAdapter
import com.elvevan.yyml.feature.home.index.entity.CPListData
import com.elvevan.yyml.feature.home.index.entity.CPListEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.other.ConstantUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class CloseListActivity : MyActivity() {

    private lateinit var mCloseListAdapter: CloaseListAdapter
    /**
     * Holds the header entry's user_id after a successful load, and stays -1 until then.
     */
    private var userId = -1
    /**
     * Holds the header entry's relation_user_id after a successful load, and stays -1 until then.
     */
    private var ruuserId = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_close_list
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {

        }
    }

    override fun initView() {
        mCloseListAdapter = CloaseListAdapter(getContext())
        findViewById<RecyclerView>(R.id.rv_close_list).adapter = mCloseListAdapter
        setOnClickListener(R.id.ll_close_list_user, R.id.ll_close_list_ru_user)
    }

    override fun initData() {
        getUserRelation()
    }

    private fun getUserRelation() {
        EasyHttp.post(this)
            .api(IndexRequest.UserRelationApi().setType("close"))
            .request(object : HttpCallback<HttpData<CPListEntity>>(this) {
                override fun onSucceed(data: HttpData<CPListEntity>?) {
                    // A null response does nothing. An empty list leaves the header as laid out
                    // and adds no rows.
                    data?.let {
                        // Entries are copied into a new list so the header entry can be removed
                        // without changing the response's own list.
                        var list = arrayListOf<CPListData>()
                        list.addAll(data.data.data)
                        // The first entry fills the header, the rest go to the list
                        if (list.size >= 1) {
                            Glide.with(getContext()).load(list.get(0).avatar)
                                .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_close_list_user_avatar))
                            Glide.with(getContext()).load(list.get(0).ru_avatar)
                                .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_close_list_ru_user_avatar))
                            findViewById<AppCompatTextView>(R.id.tv_close_list_user_name).text =
                                ConstantUtils.getContent(list.get(0).nickname)
                            findViewById<AppCompatTextView>(R.id.tv_close_list_ru_user_name).text =
                                ConstantUtils.getContent(list.get(0).ru_nickname)
                            // Keeps only the text before the last "." in the value. For example,
                            // "128.50" shows as "亲密值 128", while a value with no dot is shown
                            // whole.
                            findViewById<AppCompatTextView>(R.id.tv_close_list_company_value).text = "亲密值 " +
                                    list.get(0).company_value.substringBeforeLast(".")
                            findViewById<AppCompatTextView>(R.id.tv_close_list_user_type).text =
                                list.get(0).relation_name
                            findViewById<AppCompatTextView>(R.id.tv_close_list_ru_user_type).text =
                                list.get(0).relation_name

                            userId = list.get(0).user_id
                            ruuserId = list.get(0).relation_user_id
                            // Removing index 0 keeps the header entry out of the rows. With
                            // exactly one entry, an empty list is passed to the adapter.
                            list.removeAt(0)
                            mCloseListAdapter.addData(list)
                        }
                    }
                }
            })
    }


}

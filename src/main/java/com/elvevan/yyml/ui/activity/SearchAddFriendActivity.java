/*
 * Lets the user search for other users by the text in et_af_keywords and send a friend request to
 * one of them. The search button and pull-to-refresh reset page to 1 and call searchUser, which
 * requests 10 rows per page; load-more increments page instead. The response either replaces or
 * extends the adapter's data, depending on page. Tapping an item's apply button opens
 * AddFriendDialog, and its remark callback passes the user id and remark to addFriend. addFriend
 * sends the request through the IM SDK's friendship manager. Any success callback from that
 * manager closes the activity, while an error only shows a toast and closes the dialog.
 */
package com.elvevan.yyml.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.adapter.SearchAddFriendAdapter;
import com.elvevan.yyml.ui.bean.SearchAddUserBean;
import com.elvevan.yyml.ui.dialog.AddFriendDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchAddFriendActivity extends MyActivity {

    private ImageView ivback;
    private TextView search;
    /**
     * Reset to a new empty list before each page-1 search. First-page rows are added to it, and
     * then it is handed to the adapter, including when the page is empty, which clears the
     * previous results.
     */
    private List<SearchAddUserBean.DataBean> mList;
    private SearchAddFriendAdapter searchAddFriendAdapter;
    private RecyclerView search_user_rv;
    private SmartRefreshLayout search_user_smart;
    EditText et_af_keywords;
    /**
     * Holds the most recently opened dialog. Both addFriend callbacks dismiss this instance, if it
     * is still showing.
     */
    private AddFriendDialog addFriendDialog;
    /**
     * 1-based page of the current search. Refresh and the search button set it back to 1 and
     * only load-more advances it.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_add_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStarBar(true);
    }

    @Override
    protected void initView() {
        et_af_keywords = findViewById(R.id.et_af_keywords);
        ivback = findViewById(R.id.iv_add_back);
        search = findViewById(R.id.tv_add_im_search);
        search_user_smart = findViewById(R.id.search_user_smart);
        search_user_rv = findViewById(R.id.search_user_rv);
        mList = new ArrayList<>();
        search_user_rv.setLayoutManager(new LinearLayoutManager(this));
        searchAddFriendAdapter = new SearchAddFriendAdapter(R.layout.item_search_add_friend_layout, mList);
        searchAddFriendAdapter.openLoadAnimation();
        search_user_rv.setAdapter(searchAddFriendAdapter);

        // position indexes adapter.getData(), so the clicked row maps to whichever list was last
        // set or appended on the adapter.
        searchAddFriendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SearchAddUserBean.DataBean dataBean = (SearchAddUserBean.DataBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.btn_add_im_apply:
                        Log.e("点击==", new Gson().toJson(dataBean));
                        // Each tap builds a new dialog, replacing the field, and sets the listener
                        // after show(). The remark typed there reaches addFriend together with the
                        // row's user_id as a string.
                        addFriendDialog = new AddFriendDialog(SearchAddFriendActivity.this, R.style.home_vip_dialog);
                        addFriendDialog.show();
                        addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                            @Override
                            public void remark(String remark) {
                                addFriend(String.valueOf(dataBean.getUser_id()), remark);
                            }
                        });
                        break;
                    case R.id.friend_user_icon:
                        // The avatar opens the personal center with an empty first argument and
                        // the row's user id.
                        PersonalCenterActivity.Companion.start("", String.valueOf(dataBean.getUser_id()));
                        break;
                }
            }
        });
        setOnClickListener(ivback, search);
    }

    /**
     * Builds a friend application for UserId, with the remark as its wording and the fixed source
     * "android". The outcome arrives only through the two callbacks below.
     */
    private void addFriend(String UserId, String remark) {
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(UserId);
        application.setAddWording(remark);
        application.setAddSource("android");
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                // On error the code and description are shown and the dialog closes, but the
                // activity stays open, so the user can pick another row.
                ToastUtils.show("Error code = " + code + ", desc = " + desc);
                if (addFriendDialog != null) {
                    if (addFriendDialog.isShowing()) {
                        addFriendDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                // Result codes of the IM friendship service
                switch (v2TIMFriendOperationResult.getResultCode()) {
                    case 0:
                        ToastUtils.show("成功");
                        if (addFriendDialog != null) {
                            if (addFriendDialog.isShowing()) {
                                addFriendDialog.dismiss();
                            }
                        }
                        break;
                    case 30001:
                        // 30001 picks its message by exact comparison of the result info with one
                        // string. Any other info text falls to the second message.
                        if (TextUtils.equals(v2TIMFriendOperationResult.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtils.show("对方已是您的好友");
                        } else {
                            ToastUtils.show("您的好友数已达系统上限");
                        }
                        break;
                    case 30010:
                        ToastUtils.show("您的好友数已达系统上限");
                        break;
                    case 30014:
                        ToastUtils.show("对方的好友数已达系统上限");
                        break;
                    case 30525:
                        ToastUtils.show("您已被被对方设置为黑名单");
                        break;
                    case 30539:
                        ToastUtils.show("等待好友审核同意");
                        break;
                    case 30515:
                        ToastUtils.show("被加好友在自己的黑名单中");
                        break;
                    case 30516:
                        ToastUtils.show("对方已禁止加好友");
                        break;
                    default:
                        // Codes not listed are shown raw as the code followed by the result info.
                        ToastUtils.show(v2TIMFriendOperationResult.getResultCode() + " " + v2TIMFriendOperationResult.getResultInfo());
                        break;
                }
                // After the per-code toast, the dialog is closed, unless case 0 already did so.
                // finish() then runs for every result code, not only 0.
                if (addFriendDialog != null && addFriendDialog.isShowing()) {
                    addFriendDialog.dismiss();
                }
                finish();
            }
        });
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_back:
                finish();
                break;
            case R.id.tv_add_im_search:
                // A blank or whitespace-only keyword stops here with a toast, and neither page nor
                // mList is touched.
                if (TextUtils.isEmpty(et_af_keywords.getText().toString().trim())) {
                    toast("请输入用户ID");
                    return;
                }
                mList = new ArrayList<>();
                page = 1;
                searchUser();
                break;
        }
    }

    /**
     * The keyword is read from the field on every call, not stored. A load-more after the text has
     * been edited sends the new text with the advanced page number.
     */
    private void searchUser() {
        EasyHttp.post(this)
                .api(new MeResquest.SearchUserApi()
                        .setKeyWords(et_af_keywords.getText().toString().trim())
                        .setListRows("10")
                        .setPage(String.valueOf(page)))
                .request(new HttpCallback<HttpData<SearchAddUserBean>>(SearchAddFriendActivity.this) {
                    @Override
                    public void onSucceed(HttpData<SearchAddUserBean> result) {
                        // Logs each returned nickname, but only when the result, its data and its
                        // row list are all non-null.
                        if (result != null && result.getData() != null && result.getData().getData() != null) {
                            for (int i = 0; i < result.getData().getData().size(); i++) {
                                Log.e("搜索用户=", result.getData().getData().get(i).getNickname());
                            }
                        }
                        // When result is null, nothing below runs, so neither finishRefresh nor
                        // finishLoadMore is called for that request.
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result.getData() != null) {
                                        if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                            // On page 1, rows go into the freshly emptied mList,
                                            // which the adapter then shows. After a search resets
                                            // mList, 10 rows arrive and the adapter lists those
                                            // 10. Later pages append through the adapter's addData
                                            // and do not touch mList.
                                            if (page <= 1) {
                                                mList.addAll(result.getData().getData());
                                                searchAddFriendAdapter.setNewData(mList);
                                                search_user_smart.finishRefresh();
                                            } else {
                                                searchAddFriendAdapter.addData(result.getData().getData());
                                                search_user_smart.finishLoadMore();
                                            }
                                        } else {
                                            if (page <= 1) {
                                                // An empty first page still sets the emptied mList,
                                                // so stale results from the previous search are
                                                // cleared from the screen.
                                                search_user_smart.finishRefresh();
                                                searchAddFriendAdapter.setNewData(mList);
                                            } else {
                                                // An empty later page keeps page advanced. If page 3
                                                // is empty, page stays 3, and the next load-more
                                                // requests 4.
                                                search_user_smart.finishLoadMore();
                                            }
                                        }
                                    } else {
                                        if (page <= 1) {
                                            search_user_smart.finishRefresh();
                                            searchAddFriendAdapter.setNewData(mList);
                                        } else {
                                            search_user_smart.finishLoadMore();
                                        }
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed later page steps page back, so the next load-more asks for the
                        // same page again. A failed first page only stops the refresh animation.
                        if (page <= 1) {
                            search_user_smart.finishRefresh();
                        } else {
                            page--;
                            search_user_smart.finishLoadMore();
                        }
                    }
                })
        ;
    }

    @Override
    protected void initData() {
        // Refresh repeats the search button's reset without its blank-keyword check, so pulling
        // with an empty field still sends a request.
        search_user_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mList = new ArrayList<>();
                page = 1;
                searchUser();
            }
        });

        search_user_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment happens before the request, and onFail undoes it when that request
                // fails.
                page++;
                searchUser();
            }
        });
    }
}

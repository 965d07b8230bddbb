package com.elvevan.yyml.ui.activity;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.adapter.BlackListAdapter;
import com.elvevan.yyml.ui.bean.BlackUserBean;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's blacklist from the app server in pages of 20, with pull-to-refresh and
 * load-more, and lets the user remove entries. The page field is shared state: refresh, load-more,
 * the failure path and removal all change it, and getBlackList reads it to choose between
 * replacing and appending rows. A removal first calls the server delete API, then, only on
 * success, removes the user from the IM SDK blacklist and reloads from page 1. The IM SDK
 * blacklist is also fetched on open, but only logged.
 */
public class BlackListActivity extends MyActivity {

    private RecyclerView recyclerView;
    private List<BlackUserBean.DataBean> beanList;
    private BlackListAdapter blackListAdapter;
    private SmartRefreshLayout black_list_smart;

    /**
     * One-based page sent with the next request; any value of 1 or less means replace the rows and
     * end the refresh, and a higher value means append and end the load-more.
     */
    private int page = 1;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.black_list_rv);
        beanList = new ArrayList<>();
        black_list_smart = findViewById(R.id.black_list_smart);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blackListAdapter = new BlackListAdapter(R.layout.item_black_list, beanList);
        blackListAdapter.openLoadAnimation();
        recyclerView.setAdapter(blackListAdapter);
        blackListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.black_user_delete:
                        // The tapped row's friend_id is converted to a String and used as the id
                        // for both the server and the IM removal.
                        BlackUserBean.DataBean beanItem = (BlackUserBean.DataBean) adapter.getData().get(position);
                        deleteBlack(String.valueOf(beanItem.getFriend_id()));
                        break;
                }
            }
        });


    }

    @Override
    protected void initData() {
        black_list_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Replacing beanList does not touch the adapter's rows; only the page-1 response's
                // setNewData replaces them.
                beanList = new ArrayList<>();
                page = 1;
                getBlackList();
            }
        });
        black_list_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request, so the request asks for the next page; onFail
                // steps it back if that request fails.
                page++;
                getBlackList();
            }
        });
        // Initial load with page still 1, so the result replaces the empty list.
        getBlackList();
        // The IM SDK blacklist is only logged and its error is ignored; the rows shown come solely
        // from the server request.
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.e("黑名单列表",new Gson().toJson(v2TIMFriendInfos));
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    private void getBlackList() {
        // Posts event "blacklist" with 20 rows per page and the current page as a String, e.g.
        // page 3 requests rows 41 to 60.
        EasyHttp.post(this)
                .api(new MeResquest.BlackListApi()
                        .setEvent("blacklist")
                        .setListRows("20")
                        .setPage(String.valueOf(page)))
                .request(new OnHttpListener<HttpData<BlackUserBean>>() {
                    @Override
                    public void onSucceed(HttpData<BlackUserBean> result) {
                        if ( result != null) {
                            if ( result.getData()!=null) {
                                // A non-empty page either replaces the rows (page 1) or is
                                // appended (later pages).
                                if (result.getData().getData()!=null&& result.getData().getData().size()>0){
                                    if (page<=1){
                                        black_list_smart.finishRefresh();
                                        blackListAdapter.setNewData(result.getData().getData());
                                    }else {
                                        black_list_smart.finishLoadMore();
                                        blackListAdapter.addData(result.getData().getData());
                                    }
                                }else {
                                    // An empty page 1 clears the rows; an empty later page, e.g.
                                    // page 4 after three full pages, only stops the load-more
                                    // indicator and keeps the rows.
                                    if (page<=1){
                                        black_list_smart.finishRefresh();
                                        blackListAdapter.setNewData(result.getData().getData());
                                    }else {
                                        black_list_smart.finishLoadMore();
                                    }
                                }

                            }else{
                                // A missing data object is handled like an empty page, with page 1
                                // clearing the rows through setNewData(null).
                                if (page<=1){
                                    black_list_smart.finishRefresh();
                                    blackListAdapter.setNewData(null);
                                }else {
                                    black_list_smart.finishLoadMore();
                                }
                            }
                        } else{
                            if (page<=1){
                                black_list_smart.finishRefresh();
                                blackListAdapter.setNewData(null);
                            }else {
                                black_list_smart.finishLoadMore();
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the current rows stay, the indicator is stopped and a failed
                        // later page is requested again on the next load-more.
                        if (page<=1){
                            black_list_smart.finishRefresh();
                        }else {
                            page--;
                            black_list_smart.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }


    private void deleteBlack(String id) {
        // The server removal must succeed before the IM SDK removal is attempted; the IM step runs
        // from this success callback.
        EasyHttp.post(this)
                .api(new MeResquest.DeleteBlackApi().setId(id))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        deleteImBlack(id);
                    }
                });
    }

    private void deleteImBlack(String id){
        // The SDK takes a list of user ids, so the single id is wrapped in a one-element list.
        List<String> userList = new ArrayList<>();
        userList.add(id);
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                // The toast is posted to the UI thread from the SDK callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("移除成功");
                    }
                });
                // Reloads the server list from page 1 after both removals succeeded.
                page = 1;
                getBlackList();
            }

            @Override
            public void onError(int code, String desc) {
                // The server entry is already removed at this point, but the list is not reloaded,
                // so the row stays until the next refresh.
                toast("移除失败："+ desc);

            }
        });
    }
}

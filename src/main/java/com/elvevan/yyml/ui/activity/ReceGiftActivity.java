package com.elvevan.yyml.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.GiftRequest;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.adapter.ReceGiftAdapter;
import com.elvevan.yyml.ui.bean.ReceGiftBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** The gifts I received (gift/receive_record for my own id), 20 a page in a grid. */
public final class ReceGiftActivity extends MyActivity {

    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mRefreshLayout;
    private ReceGiftAdapter mAdapter;
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rece_gift;
    }

    @Override
    protected void initView() {
        setTitle(R.string.rece_gift_title);
        mRefreshLayout = findViewById(R.id.rl_rece_gift_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_rece_gift_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new ReceGiftAdapter(R.layout.item_personal_center_gift, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                load(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                load(mPage + 1);
            }
        });
    }

    @Override
    protected void initData() {
        load(1);
    }

    private void load(int page) {
        EasyHttp.post(this)
                .api(new GiftRequest.GiftReceiveRecordApi()
                        .setListRows(PAGE_SIZE)
                        .setPage(page)
                        .setUserId(SpConfigUtils.getUserId()))
                .request(new HttpCallback<HttpData<ReceGiftBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ReceGiftBean> result) {
                        List<ReceGiftBean.DataBean> list = result == null || result.getData() == null
                                ? null : result.getData().getData();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        mPage = page;
                        if (page == 1) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        mRefreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }
}

package com.elvevan.yyml.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.adapter.OfficialNoticeAdapter;
import com.elvevan.yyml.ui.bean.OfficialNoticeBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Official notices (message/official_notice), 20 a page; "look" opens a notice's image. */
public final class OfficialNoticeActivity extends MyActivity {

    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mRefreshLayout;
    private OfficialNoticeAdapter mAdapter;
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_official_notice;
    }

    @Override
    protected void initView() {
        setTitle(R.string.official_notice_title);
        mRefreshLayout = findViewById(R.id.rl_official_notice_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_official_notice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OfficialNoticeAdapter(R.layout.item_official_notice, new ArrayList<>());
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(mAdapter.getItem(position).getImage());
            ImagePreviewActivity.start(this, urls, 0);
        });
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
                .api(new MeResquest.OfficialNoticeApi()
                        .setListRows(String.valueOf(PAGE_SIZE))
                        .setPage(String.valueOf(page)))
                .request(new HttpCallback<HttpData<OfficialNoticeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<OfficialNoticeBean> result) {
                        List<OfficialNoticeBean.DataBean> list = result == null || result.getData() == null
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

/*
 * Lists official notices page by page through PageListActivity. initView builds a vertical list
 * and registers the refresh layout and adapter with initList. load(page) posts OfficialNoticeApi
 * with the page size and page number. A success passes the inner list to showPage, and onEnd calls
 * finishLoading so the refresh or load-more animation stops once the request ends. A child click
 * on a row opens that notice's image in ImagePreviewActivity.
 */
package com.elvevan.yyml.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.adapter.OfficialNoticeAdapter;
import com.elvevan.yyml.ui.bean.OfficialNoticeBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;

import okhttp3.Call;

/** Official notices (message/official_notice), 20 a page; "look" opens a notice's image. */
public final class OfficialNoticeActivity extends PageListActivity<OfficialNoticeBean.DataBean> {

    private OfficialNoticeAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_official_notice;
    }

    @Override
    protected void initView() {
        setTitle(R.string.official_notice_title);
        RecyclerView recyclerView = findViewById(R.id.rv_official_notice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OfficialNoticeAdapter(R.layout.item_official_notice, new ArrayList<>());
        // Builds a one-element list from the tapped row's image and opens the preview at index 0.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(mAdapter.getItem(position).getImage());
            ImagePreviewActivity.start(this, urls, 0);
        });
        recyclerView.setAdapter(mAdapter);
        initList(findViewById(R.id.rl_official_notice_refresh), mAdapter);
    }

    @Override
    void load(int page) {
        // This API takes the row count and page as strings, unlike the integers of the gift-record
        // request.
        EasyHttp.post(this)
                .api(new MeResquest.OfficialNoticeApi()
                        .setListRows(String.valueOf(PAGE_SIZE))
                        .setPage(String.valueOf(page)))
                .request(new HttpCallback<HttpData<OfficialNoticeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<OfficialNoticeBean> result) {
                        // A null response or null data becomes an empty page in showPage, which
                        // then turns load-more off.
                        showPage(page, result == null || result.getData() == null
                                ? null : result.getData().getData());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Stops the refresh and load-more animations in onEnd, which runs after
                        // success and failure alike.
                        super.onEnd(call);
                        finishLoading();
                    }
                });
    }
}

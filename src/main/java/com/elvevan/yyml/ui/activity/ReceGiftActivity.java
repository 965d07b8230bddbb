/*
 * Lists the gifts received by the current user in a 4-column grid, paged through PageListActivity.
 * initView registers the refresh layout and adapter with initList. load(page) posts
 * GiftReceiveRecordApi with the page size, the page and the stored user id. A success feeds
 * showPage, and onEnd calls finishLoading.
 */
package com.elvevan.yyml.ui.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.GiftRequest;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.adapter.ReceGiftAdapter;
import com.elvevan.yyml.ui.bean.ReceGiftBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;

import okhttp3.Call;

/** The gifts I received (gift/receive_record for my own id), 20 a page in a grid. */
public final class ReceGiftActivity extends PageListActivity<ReceGiftBean.DataBean> {

    private ReceGiftAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rece_gift;
    }

    @Override
    protected void initView() {
        setTitle(R.string.rece_gift_title);
        RecyclerView recyclerView = findViewById(R.id.rv_rece_gift_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new ReceGiftAdapter(R.layout.item_personal_center_gift, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        initList(findViewById(R.id.rl_rece_gift_refresh), mAdapter);
    }

    @Override
    void load(int page) {
        // This request takes integer paging values and also needs the stored user id. The id is
        // read on each load, not once per screen.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftReceiveRecordApi()
                        .setListRows(PAGE_SIZE)
                        .setPage(page)
                        .setUserId(SpConfigUtils.getUserId()))
                .request(new HttpCallback<HttpData<ReceGiftBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ReceGiftBean> result) {
                        // A null response or null data becomes an empty page, which turns
                        // load-more off in showPage.
                        showPage(page, result == null || result.getData() == null
                                ? null : result.getData().getData());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Runs after success or failure, so the refresh or load-more spinner
                        // always stops.
                        super.onEnd(call);
                        finishLoading();
                    }
                });
    }
}

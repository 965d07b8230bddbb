/*
 * Shows the user's recharge records as a paged list. initData loads page 1, pull-to-refresh resets
 * page to 1, and load-more increments it; each of these then calls getRechargeInfo.
 * getRechargeInfo posts the current page to the wallet API with 20 rows per page. Its callback
 * replaces the adapter's data for page 1 or appends it for later pages, then ends whichever
 * refresh or load-more animation is running. The empty and content states come from StatusAction
 * through the HintLayout that getHintLayout returns.
 */
package com.elvevan.yyml.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.action.StatusAction;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.WalletRequest;
import com.elvevan.yyml.ui.adapter.RechargeInfoAdapter;
import com.elvevan.yyml.ui.bean.RechargeInfoBean;
import com.elvevan.yyml.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RechargeInfoActivity extends MyActivity implements StatusAction {

    private RechargeInfoAdapter rechargeInfoAdapter;
    private List<RechargeInfoBean.DataBean> mList;
    private RecyclerView exchange_sy_info_rv;
    /**
     * 1-based page for the next request. The callback reads it again when the response arrives, so
     * its value at that moment decides between replacing the list and appending to it.
     */
    private int page = 1;
    private SmartRefreshLayout exchange_sy_smart;
    private HintLayout hl_exchange_hint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        exchange_sy_info_rv = findViewById(R.id.exchange_sy_info_rv);
        hl_exchange_hint = findViewById(R.id.hl_exchange_hint);
        exchange_sy_smart = findViewById(R.id.exchange_sy_smart);
        mList = new ArrayList<>();
        exchange_sy_info_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the empty mList. Page-1 responses swap in the response list
        // through setNewData rather than filling mList.
        rechargeInfoAdapter = new RechargeInfoAdapter(R.layout.item_recharge_info, mList);
        rechargeInfoAdapter.openLoadAnimation();
        exchange_sy_info_rv.setAdapter(rechargeInfoAdapter);
    }

    @Override
    protected void initData() {
        // Loads page 1 once before the listeners are attached, so the first screen does not wait
        // for a pull gesture.
        getRechargeInfo();
        exchange_sy_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getRechargeInfo();
            }
        });
        exchange_sy_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request is sent. onFail steps it back, so if a
                // request for page 3 fails, page returns to 2 and the next load-more asks for 3
                // again.
                page++;
                getRechargeInfo();
            }
        });

    }

    /**
     * Requests the page held in page and routes the response by two tests: whether the response
     * has rows, and whether page is 1 or lower. With rows, page 1 replaces the list and later
     * pages append to it. Without rows, page 1 shows the empty hint and later pages only stop the
     * load-more animation. A null result, null data or an empty row list are all treated as having
     * no rows.
     */
    private void getRechargeInfo() {
        EasyHttp.post(RechargeInfoActivity.this)
                .api(new WalletRequest.RechargeInfoApi().setListRows("20")//整页返回的数据条数
                        .setPage(page + ""))
                .request(new OnHttpListener<HttpData<RechargeInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<RechargeInfoBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                    // On the first page, showComplete hides any empty hint left by
                                    // an earlier empty load before finishRefresh ends the pull
                                    // animation.
                                    if (page <= 1) {
                                        rechargeInfoAdapter.setNewData(result.getData().getData());
                                        showComplete();
                                        exchange_sy_smart.finishRefresh();
                                    } else {
                                        rechargeInfoAdapter.addData(result.getData().getData());
                                        exchange_sy_smart.finishLoadMore();
                                    }
                                } else {
                                    if (page <= 1) {
                                        showEmpty();
                                        rechargeInfoAdapter.setNewData(result.getData().getData());
                                        exchange_sy_smart.finishRefresh();
                                    } else {
                                        exchange_sy_smart.finishLoadMore();
                                    }
                                }
                            } else {
                                if (page <= 1) {
                                    showEmpty();
                                    rechargeInfoAdapter.setNewData(new ArrayList<>());
                                    exchange_sy_smart.finishRefresh();
                                } else {
                                    exchange_sy_smart.finishLoadMore();
                                }
                            }
                        } else {
                            // With a null result on page 1, a fresh empty list is set, so records
                            // from an earlier refresh disappear under the empty hint.
                            if (page <= 1) {
                                showEmpty();
                                rechargeInfoAdapter.setNewData(new ArrayList<>());
                                exchange_sy_smart.finishRefresh();
                            } else {
                                exchange_sy_smart.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed first-page request keeps the list and hint already shown and
                        // only stops the refresh animation.
                        if (page <= 1) {
                            exchange_sy_smart.finishRefresh();
                        } else {
                            page--;
                            exchange_sy_smart.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        return hl_exchange_hint;
    }
}

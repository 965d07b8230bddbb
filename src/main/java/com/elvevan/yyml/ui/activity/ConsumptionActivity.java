/*
 * Shows a paged list of diamond spending records from the wallet score-out API, 20 rows per page,
 * in a RecyclerView inside a pull-to-refresh layout. initView builds the views and an adapter over
 * an empty list. initData fetches page 1 and wires refresh to reset page to 1 and load-more to
 * increment it, each followed by a request. Every response is handled by page: page 1 replaces the
 * adapter rows and ends the refresh, while later pages append rows and end the load-more. The
 * HintLayout given to StatusAction carries the empty state.
 */
package com.elvevan.yyml.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.action.StatusAction;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.me.entity.DiamondsInfoBean;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.WalletRequest;
import com.elvevan.yyml.ui.adapter.ConsumptionInfoAdapter;
import com.elvevan.yyml.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionActivity extends MyActivity implements StatusAction {
    private SmartRefreshLayout exchange_sy_smart;
    private RecyclerView exchange_sy_info_rv;
    private HintLayout hl_exchange_hint;
    private List<DiamondsInfoBean.DataBean> mList;
    private ConsumptionInfoAdapter consumptionInfoAdapter;
    /**
     * The page is 1-based and changes before the request is sent. Callbacks read it to tell
     * whether a response belongs to a refresh or a load-more.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consumption;
    }

    @Override
    protected void initView() {
        exchange_sy_smart = (SmartRefreshLayout) findViewById(R.id.exchange_sy_smart);
        exchange_sy_info_rv = (RecyclerView) findViewById(R.id.exchange_sy_info_rv);
        hl_exchange_hint = (HintLayout) findViewById(R.id.hl_exchange_hint);
        mList = new ArrayList<>();

        exchange_sy_info_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with mList, but later changes go through setNewData and addData on
        // the adapter.
        consumptionInfoAdapter = new ConsumptionInfoAdapter(R.layout.item_convert_detail,mList);
        consumptionInfoAdapter.openLoadAnimation();
        exchange_sy_info_rv.setAdapter(consumptionInfoAdapter);
    }

    @Override
    protected void initData() {
        getScoreOutInfo();
        exchange_sy_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getScoreOutInfo();
            }
        });

        exchange_sy_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request, and onFail steps it back so a failed
                // page is asked for again on the next load-more.
                page++;
                getScoreOutInfo();
            }
        });
    }

    private void getScoreOutInfo() {
        EasyHttp.post(this)
                .api(new WalletRequest.ScoreOutInfoApi()
                .setPage(""+page)
                .setListRows("20"))
                .request(new OnHttpListener<HttpData<DiamondsInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<DiamondsInfoBean> result) {
                        if (result != null){
                            if (result.getData() != null){
                                if (result.getData().getData() != null && result.getData().getData().size() > 0){
                                    // page <= 1 treats the first load and a pull-to-refresh alike:
                                    // replace all rows and switch to the content state.
                                    if (page <= 1){
                                        exchange_sy_smart.finishRefresh();
                                        consumptionInfoAdapter.setNewData(result.getData().getData());
                                        showComplete();
                                    } else {
                                        exchange_sy_smart.finishLoadMore();
                                        consumptionInfoAdapter.addData(result.getData().getData());
                                    }
                                } else {
                                    // An empty page 1 shows the empty hint and clears the rows. An
                                    // empty later page only ends load-more, so earlier rows stay
                                    // and scrolling past the end just stops.
                                    if (page <= 1){
                                        showEmpty();
                                        exchange_sy_smart.finishRefresh();
                                        consumptionInfoAdapter.setNewData(result.getData().getData());
                                    } else {
                                        exchange_sy_smart.finishLoadMore();
                                    }
                                }
                            } else {
                                // A response without a payload is handled like an empty list.
                                if (page <= 1){
                                    showEmpty();
                                    exchange_sy_smart.finishRefresh();
                                    consumptionInfoAdapter.setNewData(null);
                                } else {
                                    exchange_sy_smart.finishLoadMore();
                                }
                            }
                        } else {
                            if (page <= 1){
                                showEmpty();
                                exchange_sy_smart.finishRefresh();
                                consumptionInfoAdapter.setNewData(null);
                            } else {
                                exchange_sy_smart.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed page 1 only ends the refresh, leaving the rows and hint state
                        // as they were.
                        if (page <= 1) {
                            exchange_sy_smart.finishRefresh();
                        } else {
                            // Undoes the increment. For example, a failure on page 3 resets page
                            // to 2, so the next load-more asks for 3 again.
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

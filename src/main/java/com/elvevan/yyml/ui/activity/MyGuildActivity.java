/*
 * Shows a guild's revenue totals and a paged list of its members, loaded by two independent POST
 * requests through EasyHttp. getTeamBill fetches the captain summary and writes it into fixed text
 * views; getTeamInfo fetches members 20 rows at a time for the current page. The page field is
 * shared by the refresh and load-more listeners and by getTeamInfo's callbacks, which read it when
 * the response arrives to choose between replacing and appending rows. Pull-to-refresh reloads
 * both requests from page 1, while load-more asks only for the next member page.
 */
package com.elvevan.yyml.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.adapter.MyGuileUserListAdapter;
import com.elvevan.yyml.ui.bean.TeamCaptainBean;
import com.elvevan.yyml.ui.bean.TeamInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyGuildActivity extends MyActivity {
    private RecyclerView guile_user_rv;
    private TextView guild_total_bill;
    private TextView guild_name;
    private SmartRefreshLayout guile_info_smart;
    private TextView guile_voice_total_bill;
    private TextView guile_voice_user_today_bill;
    private TextView guile_voice_user_week_bill;
    private TextView guile_voice_user_month_bill;
    private TextView guild_today_bill;
    private TextView guild_month_bill;
    private TextView guild_week_bill;
    private TextView guild_today_leader_flow;
    private TextView guild_week_leader_flow;
    private TextView guild_month_leader_flow;
    /**
     * One-based member page number; it is raised before a load-more request and lowered again only
     * when that request fails.
     */
    private int page = 1;
    private MyGuileUserListAdapter myGuileUserListAdapter;
    private List<TeamInfoBean.DataBean> mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_guild;
    }

    @Override
    protected void initView() {
        guile_user_rv = findViewById(R.id.guile_user_rv);
        guild_total_bill = findViewById(R.id.guild_total_bill);
        guild_name = findViewById(R.id.guild_name);
        guild_today_bill = findViewById(R.id.guild_today_bill);
        guild_month_bill = findViewById(R.id.guild_month_bill);
        guild_week_bill = findViewById(R.id.guild_week_bill);
        guile_voice_total_bill = findViewById(R.id.guile_voice_total_bill);
        guile_voice_user_today_bill = findViewById(R.id.guile_voice_user_today_bill);
        guile_voice_user_week_bill = findViewById(R.id.guile_voice_user_week_bill);
        guile_voice_user_month_bill = findViewById(R.id.guile_voice_user_month_bill);
        guild_today_leader_flow = findViewById(R.id.guild_today_leader_flow);
        guild_week_leader_flow = findViewById(R.id.guild_week_leader_flow);
        guild_month_leader_flow = findViewById(R.id.guild_month_leader_flow);
        guile_info_smart = findViewById(R.id.guile_info_smart);
        guile_user_rv = findViewById(R.id.guile_user_rv);
        // The adapter keeps this list as its initial data; later responses go through setNewData
        // and addData.
        mList=new ArrayList<>();
        guile_user_rv.setLayoutManager(new LinearLayoutManager(this));
        guile_user_rv.setNestedScrollingEnabled(false);
        myGuileUserListAdapter=new MyGuileUserListAdapter(R.layout.item_team_user,mList);
        myGuileUserListAdapter.openLoadAnimation();
        guile_user_rv.setAdapter(myGuileUserListAdapter);
    }

    @Override
    protected void initData() {
        // Initial load with page still 1, so the member callback takes the replace branch.
        getTeamBill();
        getTeamInfo();
        guile_info_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the requests go out, so getTeamInfo sends page 1 and its callback
                // replaces the list instead of appending.
                page = 1;
                getTeamBill();
                getTeamInfo();
            }
        });
        guile_info_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the call so the request carries the next page; the bill
                // summary is not fetched again here.
                page++;
                getTeamInfo();
            }
        });
    }

    private void getTeamInfo() {
        // The page is sent as a string built from the field, e.g. after two load-mores page is 3
        // and the request carries setPage("3") with setListRows("20").
        EasyHttp.post(this)
                .api(new MeResquest.TeamInfoApi()
                        .setListRows("20")
                        .setPage("" + page))
                .request(new OnHttpListener<HttpData<TeamInfoBean>>() {
                    @Override
                    public void onSucceed(@Nullable HttpData<TeamInfoBean> result) {
                        if (result != null && result.getData() != null) {
                            if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                // Page 1 stops the refresh spinner and swaps in this page; any
                                // later page stops the load-more spinner and appends.
                                if (page <= 1) {
                                    guile_info_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());
                                } else {
                                    guile_info_smart.finishLoadMore();
                                    myGuileUserListAdapter.addData(result.getData().getData());
                                }
                            } else {
                                // Empty or missing rows: on page 1 the adapter is handed that
                                // empty or null list; on later pages only the spinner stops and
                                // page keeps its raised value, so the next load-more asks one page
                                // further.
                                if (page <= 1) {
                                    guile_info_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());
                                } else {
                                    guile_info_smart.finishLoadMore();
                                }
                            }
                        } else {
                            // A null result or payload is handled like an empty page.
                            if (page <= 1) {
                                guile_info_smart.finishRefresh();
                                myGuileUserListAdapter.setNewData(new ArrayList<>());
                            } else {
                                guile_info_smart.finishLoadMore();
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // On page 1 only the spinner stops and the rows stay. On a later page page
                        // is rolled back, so failing at page 3 leaves page 2 and the next
                        // load-more asks for 3 again.
                        if (page <= 1) {
                            guile_info_smart.finishRefresh();
                        } else {
                            page--;
                            guile_info_smart.finishLoadMore();
                        }
                    }
                });
    }

    private void getTeamBill() {
        // The captain summary request has no paging parameters; it runs on every initial load and
        // refresh, and only getTeamInfo finishes the refresh spinner.
        EasyHttp.post(this)
                .api(new MeResquest.TeamCaptainApi())
                .request(new OnHttpListener<HttpData<TeamCaptainBean>>() {
                    @Override
                    public void onSucceed(@Nullable HttpData<TeamCaptainBean> result) {
                        if (result != null) {
                            // The text updates are posted with runOnUiThread so they run on the
                            // main thread whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    guild_name.setText(result.getData().getGuild_name());
                                    // The two totals carry a 总流水 label and a tab; other values are
                                    // turned into text by concatenating with "", so setText
                                    // receives a CharSequence rather than reading the value as a
                                    // string resource id when a getter returns an int.
                                    guild_total_bill.setText("总流水\t" + result.getData().getGuild_friends_money());
                                    guild_today_bill.setText("" + result.getData().getFrinds_today_flow());
                                    guild_week_bill.setText("" + result.getData().getFrinds_week_flow());
                                    guild_month_bill.setText("" + result.getData().getFrinds_month_flow());
                                    guile_voice_total_bill.setText("总流水\t" + result.getData().getGuild_total_flow());
                                    guile_voice_user_today_bill.setText("" + result.getData().getGuild_today_member_flow());
                                    guile_voice_user_week_bill.setText("" + result.getData().getGuild_week_member_flow());
                                    guile_voice_user_month_bill.setText("" + result.getData().getGuild_month_member_flow());
                                    guild_today_leader_flow.setText("" + result.getData().getGuild_today_leader_flow());
                                    guild_week_leader_flow.setText("" + result.getData().getGuild_week_leader_flow());
                                    guild_month_leader_flow.setText("" + result.getData().getGuild_month_leader_flow());

                                }
                            });
                        }
                    }

                    // A failed summary request leaves every text view showing its previous value.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }


}

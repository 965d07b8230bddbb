/*
 * Shows a guild leader's profile header and a paged list of team members, both taken from one
 * TeamInfoApi response requested 20 rows per page through EasyHttp. The page field is shared by
 * the refresh and load-more listeners and by the request callbacks, which read it on arrival to
 * choose between replacing and appending rows and which spinner to stop. Pull-to-refresh restarts
 * at page 1; load-more asks for the next page and, on failure, steps page back.
 */
package com.elvevan.yyml.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.adapter.MyGuileUserListAdapter;
import com.elvevan.yyml.ui.bean.TeamInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyTeamActivity extends MyActivity {
    private RecyclerView my_team_rv;
    private SmartRefreshLayout team_smart;
    /**
     * One-based page number sent with each request; raised by load-more and lowered only by
     * onFail.
     */
    private int page = 1;
    private MyGuileUserListAdapter myGuileUserListAdapter;
    private List<TeamInfoBean.DataBean> mList;
    private TextView team_leader_name;
    private TextView team_leader_id;
    private ImageView guild_leader_icon;
    private TextView team_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void initView() {
        my_team_rv = findViewById(R.id.my_team_rv);
        team_smart = findViewById(R.id.team_smart);
        team_leader_name = findViewById(R.id.team_leader_name);
        team_leader_id = findViewById(R.id.team_leader_id);
        guild_leader_icon = findViewById(R.id.guild_leader_icon);
        team_name = findViewById(R.id.team_name);
        my_team_rv.setNestedScrollingEnabled(false);
        my_team_rv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // Built on mList as its starting data; responses later go through setNewData and addData.
        myGuileUserListAdapter = new MyGuileUserListAdapter(R.layout.item_team_user, mList);
        myGuileUserListAdapter.openLoadAnimation();

        my_team_rv.setAdapter(myGuileUserListAdapter);

    }

    @Override
    protected void initData() {
        // First load uses page 1, so its callback replaces the list.
        getTeamInfo();
        team_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so it carries page 1 and the callback takes the replace
                // branch.
                page = 1;
                getTeamInfo();
            }
        });
        team_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the call so the request asks for the following page, e.g. page 2
                // after the first screen.
                page++;
                getTeamInfo();
            }
        });
    }

    private void getTeamInfo() {
        EasyHttp.post(this)
                .api(new MeResquest.TeamInfoApi()
                        .setListRows("20")
                        .setPage("" + page))
                .request(new OnHttpListener<HttpData<TeamInfoBean>>() {
                    @Override
                    public void onSucceed(@Nullable HttpData<TeamInfoBean> result) {
                        if (result != null && result.getData() != null) {
                            // The header is rewritten from getGuild_leader() on every successful
                            // response, load-more pages included, and posted with runOnUiThread so
                            // the views change on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    team_leader_id.setText(result.getData().getGuild_leader().getUnique_id() + "");
                                    team_leader_name.setText(result.getData().getGuild_leader().getNickname());
                                    team_name.setText(result.getData().getGuild_leader().getGuild_name());
                                    ImageLoadHelper.glideShowCircleImageWithUrl(MyTeamActivity.this, result.getData().getGuild_leader().getAvatar(), guild_leader_icon);
                                }
                            });
                            // Rows present: page 1 stops the refresh spinner and replaces the
                            // list; later pages stop the load-more spinner and append.
                            if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                if (page <= 1) {
                                    team_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());
                                } else {
                                    team_smart.finishLoadMore();
                                    myGuileUserListAdapter.addData(result.getData().getData());
                                }
                            } else {
                                // No rows: page 1 hands the adapter that empty or null list; on a
                                // later page only the spinner stops and page keeps its raised
                                // value, so the next load-more asks one page further.
                                if (page <= 1) {
                                    team_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());
                                } else {
                                    team_smart.finishLoadMore();
                                }
                            }
                        } else {
                            // A null result or payload is handled like an empty page.
                            if (page <= 1) {
                                team_smart.finishRefresh();
                                myGuileUserListAdapter.setNewData(new ArrayList<>());
                            } else {
                                team_smart.finishLoadMore();
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The exception message is shown as a toast before the spinner is stopped.
                        // On a later page page is rolled back, e.g. a failed page 2 leaves page 1
                        // and the next load-more retries page 2; on page 1 the rows stay as they
                        // were.
                        toast(e.getMessage());
                        if (page > 1) {
                            page--;
                            team_smart.finishLoadMore();
                        } else {
                            team_smart.finishRefresh();
                        }
                    }
                });
    }
}

/*
 * Lists the members the user has invited, 20 per page, with pull-to-refresh and load-more through
 * SmartRefreshLayout. PageNum and Model are shared between the two gesture listeners and the
 * request callback. onRefresh clears the adapter and resets to page 1, and onLoadMore works out
 * the next page from the item count. The callback appends the results and closes whichever gesture
 * Model names. The first load from initData runs with Model empty, so no finish call and no toast
 * happen for it.
 */
package com.elvevan.yyml.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.me.adapter.MyInviteMemberAdapter;
import com.elvevan.yyml.feature.home.me.entity.MyIninviteMemberEntity;
import com.elvevan.yyml.feature.home.me.entity.MyIninviteMemberData;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendInfoActivity extends MyActivity  implements OnRefreshLoadMoreListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyInviteMemberAdapter mMyInviteMemberAdapter;
    /**
     * Records which gesture started the current request; "Refresh" and "LoadMore" are the only
     * values the callbacks act on, and an empty value means the initial load.
     */
    private String Model = "";
    /**
     * Page number sent with each request, starting at 1; onRefresh and onLoadMore set it before
     * every call they make.
     */
    private int PageNum = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_info;
    }

    @Override
    protected void initView() {

        mSmartRefreshLayout = findViewById(R.id.refresh_invite_info);
        mRecyclerView = findViewById(R.id.invite_info_rv);
        mMyInviteMemberAdapter = new MyInviteMemberAdapter(this);
        mRecyclerView.setAdapter(mMyInviteMemberAdapter);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        getMyIninviteMember();
    }

    private void getMyIninviteMember(){
        EasyHttp.post(this)
                .api(new MeResquest.MyIninviteMemberApi()
                        .setListRows("20")
                        .setPage(PageNum+"")
                )
                .request(new HttpCallback<HttpData<MyIninviteMemberEntity>>(this) {

                    @Override
                    public void onSucceed(HttpData<MyIninviteMemberEntity> data) {
                        if (data != null) {
                            List<MyIninviteMemberData> mlist = new ArrayList<>();
                            mlist.addAll(data.getData().getData());
                            // Results are always appended, so a refresh shows only the new data
                            // because onRefresh cleared the adapter before sending the request.
                            mMyInviteMemberAdapter.addData(mlist);


                            switch (Model) {
                                case "Refresh":
                                    mSmartRefreshLayout.finishRefresh();
                                    toast(getString(R.string.common_refresh_complete));
                                    break;
                                case "LoadMore":
                                    mSmartRefreshLayout.finishLoadMore();

                                    toast(getString(R.string.common_load_complete));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure the active gesture is still closed, so the header or footer
                        // stops its loading state, but no completion toast is shown.
                        switch (Model) {
                            case "Refresh":
                                mSmartRefreshLayout.finishRefresh();
                                break;
                            case "LoadMore":
                                mSmartRefreshLayout.finishLoadMore();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        // Another page is assumed only when the list is non-empty and holds whole 20-item pages;
        // for example, 40 items requests page 40/20+1 = 3. With 37 items the last page was short,
        // so no request is made and the footer closes with a no-more-data toast.
        if (mMyInviteMemberAdapter.getItemCount() > 0 && mMyInviteMemberAdapter.getItemCount() % 20 == 0) {
            PageNum = mMyInviteMemberAdapter.getItemCount() / 20 + 1;
            Model = "LoadMore";
            getMyIninviteMember();
        } else {
            mSmartRefreshLayout.finishLoadMore();
            toast(getString(R.string.common_not_more_data));
        }


    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Clearing first keeps the page-1 results, which are appended, from being added to the old
        // list.
        mMyInviteMemberAdapter.clearData();
        PageNum = 1;
        Model = "Refresh";
        getMyIninviteMember();

    }
}

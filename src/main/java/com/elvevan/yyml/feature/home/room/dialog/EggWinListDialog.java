/*
 * Shows a paged, pull-to-refresh list of the user's egg win records. The adapter starts with
 * whatever setList supplies as page 1. Pulling down clears the list and fetches page 1 again, and
 * pulling up requests the next page of 20 rows. PageNum and Model are shared between the gesture
 * callbacks and the request callback. The gesture callbacks set both fields before calling
 * getMyRecordApi, and its result handlers read Model to decide which indicator to close and may
 * roll PageNum back.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.EggWinData;
import com.elvevan.yyml.feature.home.room.entity.EggWinEntity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.EggFrenzyRequest;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class EggWinListDialog {

    @SuppressWarnings("unchecked")
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener,
            ToastAction,
            OnRefreshLoadMoreListener {

        /**
         * The 1-based number of the last page requested, sent to the server as the page parameter.
         */
        private int PageNum = 1;
        /**
         * Records which gesture started the pending request, "Refresh" or "LoadMore". The response
         * handlers read it to decide what to finish.
         */
        private String Model = "";

        private final RecyclerView recyclerView;
        private final TextView mBack;
        private final SmartRefreshLayout mSmartRefreshLayout;
        private final EggWinListAdapter mEggWinListAdapter;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_egg_win);
            mBack = findViewById(R.id.tv_egg_win_back);
            recyclerView = findViewById(R.id.rv_egg_win_list);
            mSmartRefreshLayout = findViewById(R.id.rl_egg_win_refresh);

            mEggWinListAdapter = new EggWinListAdapter(context);
            mEggWinListAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mEggWinListAdapter);

            // Both the pull-down and pull-up gestures report to this builder.
            mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

            setOnClickListener(R.id.tv_egg_win_back);

        }

        /**
         * Replaces the adapter data with the first page and sets PageNum to 1.
         */
        public Builder setList(List<EggWinData> data) {
            // After this reset, the first load-more asks for page 2.
            PageNum = 1;
            mEggWinListAdapter.setData(data);
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        }

        private final static class EggWinListAdapter extends MyAdapter<EggWinData> {

            private EggWinListAdapter(@NonNull Context context) {
                super(context);
            }

            @NonNull
            @Override
            public EggWinListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new EggWinListAdapter.ViewHolder();
            }

            private final class ViewHolder extends BaseAdapter.ViewHolder {

                private final ImageView mImg;
                private final TextView mName, mPrice, mTime;

                private ViewHolder() {
                    super(R.layout.item_egg_win_list);

                    mImg = findViewById(R.id.iv_egg_win_img);
                    mName = findViewById(R.id.tv_egg_win_name);
                    mPrice = findViewById(R.id.tv_egg_win_price);
                    mTime = findViewById(R.id.tv_egg_win_time);

                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onBindView(int position) {
                    EggWinData item = getItem(position);
                    mName.setText(item.getName());
                    mPrice.setText(item.getGift_price());
                    // createtime is multiplied by 1000L, so the product is computed as a long.
                    // millis2String then formats that value as milliseconds using the library's
                    // default pattern.
                    mTime.setText(TimeUtils.millis2String(item.getCreatetime() * 1000L));
                    // circleCrop draws the thumbnail as a circle.
                    Glide.with(getContext()).load(item.getThumbimage()).circleCrop().into(mImg);
                }
            }
        }

        /**
         * Posts the record request for page PageNum with 20 rows per page. This is the same page
         * size that onLoadMore uses to detect the last page.
         */
        private void getMyRecordApi() {
            EasyHttp.post(this)
                    .api(new EggFrenzyRequest.MyRecordApi()
                            .setListRows("20")
                            .setPage(PageNum + ""))
                    .request(new OnHttpListener<HttpData<EggWinEntity>>() {

                        @Override
                        public void onSucceed(HttpData<EggWinEntity> data) {
                            // The rows from the response are copied into a new list and appended.
                            // Successive pages therefore build up after what the adapter already
                            // holds.
                            List<EggWinData> list = new ArrayList<>();
                            list.addAll(data.getData().getData());
                            mEggWinListAdapter.addData(list);

                            // Model picks which indicator to stop, and a refresh and a load-more
                            // each show their own completion toast.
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

                        @Override
                        public void onFail(Exception e) {
                            switch (Model) {
                                case "Refresh":
                                    mSmartRefreshLayout.finishRefresh();
                                    break;
                                case "LoadMore":
                                    // Undoing the increment made in onLoadMore means the next
                                    // pull-up requests the same page again.
                                    PageNum--;
                                    mSmartRefreshLayout.finishLoadMore();
                                    break;
                            }
                            // The exception message is shown for both gestures.
                            toast(e.getMessage());
                        }
                    });
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            int PageSize = 20;
            // A count that is not a multiple of 20 means the last page came back short, so there
            // is nothing more to fetch. For example, 35 items gives a remainder of 15, so loading
            // stops. 40 items after two full pages gives 0, so PageNum goes from 2 to 3 and page 3
            // is requested. An empty adapter also gives 0, so it triggers a request.
            if (mEggWinListAdapter.getItemCount() % PageSize != 0) {
                mSmartRefreshLayout.finishLoadMore();
                toast(getString(R.string.common_not_more_data));
            } else {
                PageNum++;
                Model = "LoadMore";
                getMyRecordApi();
            }
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Clearing first means the rows from page 1 replace the old rows instead of being
            // appended after them.
            mEggWinListAdapter.clearData();
            PageNum = 1;
            Model = "Refresh";
            getMyRecordApi();
        }

    }
}

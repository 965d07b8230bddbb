/*
 * Builds a dialog with two tabs of paged lists fetched from the server: a "today" list of per-user
 * totals and a "lucky" list of single wins. The Builder holds one adapter per tab and swaps which
 * one the RecyclerView shows; mType names the active tab, PageNum the page being requested, and
 * Model whether the pending fetch came from a pull-to-refresh, a load-more or neither. Tab clicks
 * and refreshes clear the active adapter and fetch page 1, load-more fetches the next page, and
 * every response appends its rows and then stops whichever spinner Model names.
 */
package com.elvevan.yyml.feature.home.room.dialog;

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
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.EggLuckyData;
import com.elvevan.yyml.feature.home.room.entity.EggLuckyEntity;
import com.elvevan.yyml.feature.home.room.entity.EggTotalData;
import com.elvevan.yyml.feature.home.room.entity.EggTotalEntity;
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

public final class EggListDialog {


    /**
     *  彩蛋列表
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements ToastAction, OnRefreshLoadMoreListener {

        /**
         * The selected tab gets the box background and red text, and the other tab gets no
         * background and white text.
         */
        private final TextView mToday,mLucky;

        private final EggLuckyListAdapter mEggLuckyListAdapter;
        private final EggTotalListAdapter mEggTotalListAdapter;
        private final RecyclerView recyclerView;
        private final SmartRefreshLayout smartRefreshLayout;

        /**
         * "Refresh" or "LoadMore" when a spinner is running, or "" for a fetch started by a tab
         * click. The success and failure handlers switch on it, and "" matches neither case, so
         * such a fetch stops no spinner and shows no completion toast.
         */
        private String Model = "";
        /**
         * 1-based page number sent with each request. Load-more raises it before fetching, and a
         * failed load-more lowers it again.
         */
        private int PageNum = 1;
        /**
         * Either "today" or "lucky". It starts on "today" to match the totals adapter that setList
         * attaches.
         */
        private String mType = "today";

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_list);
            mToday = findViewById(R.id.tv_egg_list_today);
            mLucky = findViewById(R.id.tv_egg_list_lucky);
            recyclerView = findViewById(R.id.rv_egg_list);
            smartRefreshLayout = findViewById(R.id.rl_egg_list_refresh);
            // This builder handles both the pull-down refresh and the pull-up load-more of the
            // layout.
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            setOnClickListener(R.id.tv_egg_list_today,R.id.tv_egg_list_lucky);

            // Both adapters are built up front, but neither is on the list until setList or a tab
            // click attaches one.
            mEggTotalListAdapter = new EggTotalListAdapter(context);
            mEggLuckyListAdapter =new EggLuckyListAdapter(context);
        }

        /**
         * Shows a first page of totals supplied by the caller and puts the today adapter on the
         * list. PageNum is set to that first page here.
         */
        public Builder setList(List<EggTotalData> entityList) {
            PageNum = 1;
            recyclerView.setAdapter(mEggTotalListAdapter);
            mEggTotalListAdapter.setData(entityList);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Switching to the lucky tab restyles both labels, swaps in the lucky adapter, empties
            // it, and fetches page 1 from scratch.
            if (id == R.id.tv_egg_list_lucky){
                mLucky.setBackgroundResource(R.mipmap.egg_list_titlebox_item_ic);
                mToday.setBackground(null);
                mLucky.setTextColor(getResources().getColor(R.color.red0A));
                mToday.setTextColor(getResources().getColor(R.color.white));
                mType = "lucky";
                recyclerView.setAdapter(mEggLuckyListAdapter);
                mEggLuckyListAdapter.clearData();
                PageNum = 1;
                // Cleared because no spinner was started for this fetch.
                Model = "";
                getLuckyList();
            } else if (id == R.id.tv_egg_list_today){
                mToday.setBackgroundResource(R.mipmap.egg_list_titlebox_item_ic);
                mLucky.setBackground(null);
                mToday.setTextColor(getResources().getColor(R.color.red0A));
                mLucky.setTextColor(getResources().getColor(R.color.white));
                mType = "today";
                recyclerView.setAdapter(mEggTotalListAdapter);
                mEggTotalListAdapter.clearData();
                PageNum = 1;
                Model = "";
                getTotalList();
            }
        }

        /**
         * Posts a request for one page of the lucky list, 20 rows per page. The call is bound to
         * this builder through EasyHttp.post(this).
         */
        private void getLuckyList(){
            EasyHttp.post(this)
                    .api(new EggFrenzyRequest.LuckyListApi()
                            .setListRows("20")
                            .setPage(PageNum+"")
                    )
                    .request(new OnHttpListener<HttpData<EggLuckyEntity>>() {

                        @Override
                        public void onSucceed(HttpData<EggLuckyEntity> result) {
                            // Each page is appended to the rows already shown, so a refresh or tab
                            // switch has to clear the adapter first.
                            List<EggLuckyData> list = new ArrayList<>();
                            list.addAll(result.getData().getData());
                            mEggLuckyListAdapter.addData(list);
                            // The switch runs on whatever Model holds when the response arrives.
                            switch (Model){
                                case "Refresh":
                                    smartRefreshLayout.finishRefresh();
                                    toast(getString(R.string.common_refresh_complete));
                                    break;
                                case "LoadMore":
                                    smartRefreshLayout.finishLoadMore();
                                    toast(getString(R.string.common_load_complete));
                                    break;
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            listFailed(e);
                        }
                    });
        }

        /**
         * A failed page of either list stops its spinner, gives back a load-more's page and says why.
         */
        private void listFailed(Exception e) {
            // Only a load-more has raised PageNum, so only that case lowers it. For example, a
            // failed fetch of page 3 sets it back to 2, and the next load-more asks for page 3
            // again. The exception's message is shown in every case.
            switch (Model){
                case "Refresh":
                    smartRefreshLayout.finishRefresh();
                    break;
                case "LoadMore":
                    PageNum--;
                    smartRefreshLayout.finishLoadMore();
                    break;
            }
            toast(e.getMessage());
        }

        /**
         * Posts a request for one page of the today totals, using the same 20-row pages and the
         * same append-then-stop-spinner handling as getLuckyList.
         */
        private void getTotalList(){
            EasyHttp.post(this)
                    .api(new EggFrenzyRequest.TotalListApi()
                            .setListRows("20")
                            .setPage(PageNum+"")
                    )
                    .request(new OnHttpListener<HttpData<EggTotalEntity>>() {

                        @Override
                        public void onSucceed(HttpData<EggTotalEntity> result) {
                            List<EggTotalData> list = new ArrayList<>();
                            list.addAll(result.getData().getData());
                            mEggTotalListAdapter.addData(list);
                            switch (Model){
                                case "Refresh":
                                    smartRefreshLayout.finishRefresh();
                                    toast(getString(R.string.common_refresh_complete));
                                    break;
                                case "LoadMore":
                                    smartRefreshLayout.finishLoadMore();
                                    toast(getString(R.string.common_load_complete));
                                    break;
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            listFailed(e);
                        }
                    });
        }

        /**
         * A row count that is a whole multiple of 20 is taken to mean the last page came back full
         * and more may follow. For example, 40 rows raise PageNum from 2 to 3 and fetch page 3.
         * With 35 rows the last page was short, so the spinner stops and a no-more-data toast is
         * shown instead.
         */
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            if (mType.equals("today")){
                if (mEggTotalListAdapter.getItemCount() % 20 == 0) {
                    PageNum++;
                    // Model stays "LoadMore" after this fetch until a refresh or tab click sets it
                    // again.
                    Model = "LoadMore";
                    getTotalList();
                } else {
                    smartRefreshLayout.finishLoadMore();
                    toast(getString(R.string.common_not_more_data));
                }
            }else {
                if (mEggLuckyListAdapter.getItemCount() % 20 == 0) {
                    PageNum++;
                    Model = "LoadMore";
                    getLuckyList();
                } else {
                    smartRefreshLayout.finishLoadMore();
                    toast(getString(R.string.common_not_more_data));
                }
            }
        }

        /**
         * Resets to page 1 and empties the active tab's adapter before fetching, so the refreshed
         * rows replace the old ones instead of being appended after them.
         */
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            PageNum = 1;
            Model = "Refresh";
            if (mType.equals("today")){
                mEggTotalListAdapter.clearData();
                getTotalList();
            }else {
                mEggLuckyListAdapter.clearData();
                getLuckyList();
            }
        }
    }

    private static class EggTotalListAdapter extends MyAdapter<EggTotalData> {

        private EggTotalListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Each holder inflates item_egg_list and keeps its four views for binding.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final ImageView mAvatar;
            private final TextView mNum;
            private final TextView mName;
            private final TextView mJewel;

            private ViewHolder() {
                super(R.layout.item_egg_list);
                mAvatar = findViewById(R.id.iv_egg_list_avatar);
                mNum = findViewById(R.id.tv_egg_list_num);
                mName = findViewById(R.id.tv_egg_list_name);
                mJewel = findViewById(R.id.tv_egg_list_jewel);
            }

            @Override
            public void onBindView(int position) {
                EggTotalData totalData = getItem(position);
                // The rank shown is the 1-based position. Pages are appended, so ranks continue
                // across them: the first row of page 2 is at position 20 and shows "21".
                mNum.setText(""+(position+1));
                mName.setText(totalData.getNickname());
                mJewel.setText(totalData.getTotal());
                Glide.with(getContext())
                        .load(totalData.getAvatar())
                        .circleCrop()
                        .into(mAvatar);
            }
        }
    }

    private static class EggLuckyListAdapter extends MyAdapter<EggLuckyData> {

        private EggLuckyListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Each holder inflates item_egg_lucky_list and keeps its six views for binding.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final ImageView mAvatar;
            private final ImageView mGiftImg;
            private final TextView mNum;
            private final TextView mName;
            private final TextView mTime;
            private final TextView mPrice;

            private ViewHolder() {
                super(R.layout.item_egg_lucky_list);
                mAvatar = findViewById(R.id.iv_egg_lucky_avatar);
                mGiftImg = findViewById(R.id.iv_egg_lucky_image);
                mNum = findViewById(R.id.tv_egg_lucky_num);
                mName = findViewById(R.id.tv_egg_lucky_name);
                mTime = findViewById(R.id.tv_egg_lucky_time);
                mPrice = findViewById(R.id.tv_egg_lucky_price);
            }

            @Override
            public void onBindView(int position) {
                EggLuckyData luckyData = getItem(position);
                mNum.setText(""+(position+1));
                mName .setText(luckyData.getName());
                // The creation time is multiplied by 1000L to turn seconds into milliseconds, and
                // the long multiplier keeps the product in long arithmetic. TimeUtils then formats
                // it with its default pattern.
                mTime.setText(TimeUtils.millis2String(luckyData.getCreatetime()*1000L));
                mPrice.setText(luckyData.getGift_price());
                Glide.with(getContext())
                        .load(luckyData.getAvatar())
                        .circleCrop()
                        .into(mAvatar);
                // The gift's thumbnail goes into the second image view and is cropped to a circle
                // like the avatar.
                Glide.with(getContext())
                        .load(luckyData.getThumbimage())
                        .circleCrop()
                        .into(mGiftImg);
            }
        }
    }




}

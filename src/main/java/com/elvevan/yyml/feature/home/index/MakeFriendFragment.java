/*
 * Shows a paged list of users under a banner, filtered by area ("all" or "city"), gender and an
 * age range. Filter changes, pull-to-refresh and load-more all go through getFriendList, which
 * posts the current page and filter fields. The reply's current_page then decides whether the
 * adapter's data is replaced or appended. The click listeners write shared fields (page,
 * area_type, gender, min_age, max_age and the dialog's last indices) before calling it. A static
 * instance backs getInstance and is cleared in onDestroy.
 */
package com.elvevan.yyml.feature.home.index;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.common.MyFragment;
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity;
import com.elvevan.yyml.feature.home.index.adapter.MakeFriendAdapter;
import com.elvevan.yyml.feature.home.index.entity.IndexBannerData;
import com.elvevan.yyml.feature.home.index.entity.IndexBannerEntity;
import com.elvevan.yyml.feature.home.index.entity.MakeFriendBean;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.IndexRequest;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.activity.BrowserActivity;
import com.elvevan.yyml.ui.activity.ChatImActivity;
import com.elvevan.yyml.ui.dialog.ScreenDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MakeFriendFragment extends MyFragment<MyActivity> {

    /**
     * Held by getInstance and reset in onDestroy only while it still points at the fragment being
     * destroyed.
     */
    private static MakeFriendFragment instance;
    private RecyclerView make_friend_rv;
    private TextView make_friend_all;
    private TextView make_friend_sameCity;
    private LinearLayout make_friend_screen_ll;
    private SmartRefreshLayout make_friend_smart;
    /**
     * Page requested next, starting at 1. It is reset to 1 on every filter change or refresh,
     * raised on load-more, and stepped back when a load-more request fails.
     */
    private int page = 1;
    /**
     * Sent as the select type: "all" or "city", switched by the two tab labels.
     */
    private String area_type = "all";
    /**
     * Empty means no gender filter; otherwise it holds "man" or "woman" from the screen dialog.
     */
    private String gender = "";
    private MakeFriendAdapter makeFriendAdapter;
    private BGABanner mBanner;
    /**
     * Backing list given to the adapter at construction. Later updates go through setNewData and
     * addData on the adapter.
     */
    private List<MakeFriendBean.DataBean> mList;
    ScreenDialog screenDialog;
    /**
     * Age bounds from the screen dialog, both empty until a selection is made.
     */
    String min_age = "";
    String max_age = "";

    /**
     * Returns the held fragment, creating it on first use or after onDestroy cleared it.
     */
    public static MakeFriendFragment getInstance()
    {
        if (instance ==null)
            instance = new MakeFriendFragment();
        return instance;
    }


    @Override
    protected void initView() {
        mBanner = (BGABanner) findViewById(R.id.home_banner_item);
        make_friend_rv = (RecyclerView) findViewById(R.id.make_friend_rv);
        make_friend_smart = (SmartRefreshLayout) findViewById(R.id.make_friend_smart);
        make_friend_all = (TextView) findViewById(R.id.make_friend_all);
        make_friend_sameCity = (TextView) findViewById(R.id.make_friend_sameCity);
        make_friend_screen_ll = (LinearLayout) findViewById(R.id.make_friend_screen_ll);
        // The adapter starts with the empty mList, so the list shows nothing until the first reply
        // arrives.
        make_friend_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList = new ArrayList<>();
        makeFriendAdapter = new MakeFriendAdapter(R.layout.item_make_friend,mList);
        makeFriendAdapter.openLoadAnimation();
        make_friend_rv.setAdapter(makeFriendAdapter);

        makeFriendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data, which is whatever list
                // setNewData last installed.
                MakeFriendBean.DataBean data = (MakeFriendBean.DataBean) adapter.getData().get(position);
                PersonalCenterActivity.Companion.start("",data.getId()+"");
            }
        });

        makeFriendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MakeFriendBean.DataBean  data = (MakeFriendBean.DataBean) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.make_friend_say_hi:
                        // Chat opens only when neither flag is 1. A user with is_onroom or
                        // is_onphone equal to 1 gets no action on the hi button.
                        if (data.getRoom_online_status().getIs_onroom() == 1 || data.getRoom_online_status().getIs_onphone() == 1) { //1在房间.0未在房间
                            // 在房间或通话中时不打开私聊
                        } else {
                            startActivity(new Intent(getActivity(), ChatImActivity.class).putExtra("chat_user_id", data.getId()).putExtra("chat_user_name", data.getNickname()));
                        }
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * Indexes of the last age and gender choices; -1 means none yet. They are handed to each new
     * dialog and updated from its select callback.
     */
    int lastPosition = -1;int lastSexPosition = -1;

    @Override
    protected void initData() {
        // Initial load uses the default filters: page 1, area "all", and no gender or age bounds.
        getFriendList();
        make_friend_screen_ll.setOnClickListener((View view) ->{

            // A new dialog is built on each tap, so earlier choices carry over only through
            // lastPosition and lastSexPosition.
            screenDialog = new ScreenDialog(getActivity(),R.style.home_vip_dialog);
            screenDialog.show();
            screenDialog.setLastPosition(lastPosition);
            screenDialog.setLastSexPosition(lastSexPosition);
            screenDialog.setOnScreenSelectListener(new ScreenDialog.onScreenSelectListener() {
                @Override
                public void select(String min_age, String max_age, int index,int sexIndex, String selectStr) {

                    lastPosition = index;
                    lastSexPosition = sexIndex;

                    MakeFriendFragment.this.min_age = min_age;
                    MakeFriendFragment.this.max_age = max_age;
                    // "男" becomes "man" and "女" becomes "woman"; any other label clears the gender
                    // filter to "".
                    gender = "男".equals(selectStr) ? "man" : "女".equals(selectStr) ? "woman" : "";
                    // A new filter restarts from page 1, so later load-more requests count up from
                    // there.
                    page = 1;
                    getFriendList();

                    if (screenDialog != null && screenDialog.isShowing()){

                        screenDialog.dismiss();
                    }

                }
            });

        });

        make_friend_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                area_type = "all";
                page = 1;
                getFriendList();

                // The active tab gets black 15sp text and the other tab grey 13sp, mirroring the
                // same-city handler below.
                make_friend_all.setTextColor(Color.parseColor("#000000"));
                make_friend_all.setTextSize(15);


                make_friend_sameCity.setTextColor(Color.parseColor("#FF888888"));
                make_friend_sameCity.setTextSize(13);
            }
        });

        make_friend_sameCity.setOnClickListener((View view) ->{
            area_type = "city";
            page = 1;
            getFriendList();


            // Same styling swap as the all tab, with the roles reversed.
            make_friend_sameCity.setTextColor(Color.parseColor("#000000"));
            make_friend_sameCity.setTextSize(15);


            make_friend_all.setTextColor(Color.parseColor("#FF888888"));
            make_friend_all.setTextSize(13);
        });

        // Pull-to-refresh reloads page 1 and keeps the current area, gender and age filters.
        make_friend_smart.setOnRefreshListener((RefreshLayout refreshLayout) ->{
            page = 1;
            getFriendList();
        });

        make_friend_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so getFriendList sends the next page number.
                page++;
                getFriendList();
            }
        });



        // Banners load once here, independent of the list filters.
        getBannerData();




    }


    /**
     * Posts one page of 20 users with all current filters. Replace versus append is decided by
     * current_page in the reply, not by the local page. So a reply reporting page 1 always calls
     * setNewData and finishRefresh.
     */
    final void getFriendList()
    {
        EasyHttp.post(MakeFriendFragment.this)
                .api(new MeResquest.MakeFriendApi().setListRows("20").setPage(String.valueOf(page)).setSelectType(area_type).setGender(gender).setMaxAge(max_age).setMinAge(min_age))
                .request(new OnHttpListener<HttpData<MakeFriendBean>>() {
                    @Override
                    public void onSucceed(HttpData<MakeFriendBean> data) {
                        if (data!=null) {
                            // For example, after two load-mores page is 3. A reply with
                            // current_page 3 goes to addData and finishLoadMore, while
                            // current_page 1 replaces the whole list.
                            if (data.getData().getCurrent_page() <=1)
                            {
                                make_friend_smart.finishRefresh();
                                makeFriendAdapter.setNewData(data.getData().getData());
                            }else {
                                make_friend_smart.finishLoadMore();
                                makeFriendAdapter.addData(data.getData().getData());
                            }

                        }else {


                            // Without a reply body, the local page decides which indicator to
                            // stop, so the refresh or load-more spinner does not keep running.
                            if (page <=1)
                            {
                                make_friend_smart.finishRefresh();
                            }else {
                                make_friend_smart.finishLoadMore();
                            }

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure on page 1 only stops the refresh. A later page is rolled back
                        // by one, so the next load-more asks for the failed page again; for
                        // example, a failed page 4 leaves page at 3.
                        if (page <=1)
                        {
                            make_friend_smart.finishRefresh();
                        }else {
                            page--;
                            make_friend_smart.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Returns the inverse of whatever the base class reports.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }
    /**
     * banner数据
     */
    private void getBannerData() {
        // Requests the first 20 banners with HttpCallback bound to this fragment.
        EasyHttp.post(this)
                .api(new IndexRequest.BannerApi()
                        .setListRows("20")
                        .setPage("1"))
                .request(new HttpCallback<HttpData<IndexBannerEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<IndexBannerEntity> data) {
                        // Entries are copied so the click delegate can find the tapped entry's URL
                        // by position; list holds only the image URLs the banner displays.
                        List<IndexBannerData> mBannerList = new ArrayList<>();
                        List<String> list = new ArrayList<>();
                        mBannerList.addAll(data.getData().getData());
                        for (int i=0;i<mBannerList.size();i++){
                            list.add(mBannerList.get(i).getBanner_image());
                        }
                        mBanner.setData(list, null);
                        // Each banner view is cast to ImageView and filled by Glide from the URL
                        // model, using centerInside so the whole image fits inside the view.
                        mBanner.setAdapter(new BGABanner.Adapter() {
                            @Override
                            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                                Glide.with(MakeFriendFragment.this.getActivity())
                                        .load(model)
                                        .centerInside()
                                        .into((ImageView) view);
                            }
                        });

                        mBanner.setDelegate(new BGABanner.Delegate() {
                            @Override
                            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                                // Only entries with a URL open the browser. Positions line up
                                // because list and mBannerList were filled in the same order.
                                if (mBannerList.get(position).getBanner_url() != null) {
                                    BrowserActivity.start(MakeFriendFragment.this.getActivity(), mBannerList.get(position).getBanner_url());
                                }
                            }
                        });


                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_friend_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check stops this fragment's destruction from clearing a different held instance.
        if (instance == this) {
            instance = null;
        }
    }
}

/*
 * Shows the user's VIP profile, a fixed privilege grid and a grid of VIP plans loaded from the
 * server, then takes the user through choosing a plan and a payment method and starting the
 * payment. initData loads the plans and the payment methods once, and onResume reloads the profile
 * on every return to the screen. mList holds the plans, and its select flags decide the price and
 * level that the pay button copies into payPrice and vip_level, which payResult then sends with
 * the order request. An order paid with the Alipay SDK runs on a worker thread and reports back
 * through handler; any other method opens the returned pay URL in an external viewer.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.me.entity.PayAmountEntity;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.helper.PayResult;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.adapter.VipPrivilegeAdapter;
import com.elvevan.yyml.ui.adapter.VipPrivilegePayTypeAdapter;
import com.elvevan.yyml.ui.bean.VipPayTypeInfoBean;
import com.elvevan.yyml.ui.bean.VipPrivilegeBean;
import com.elvevan.yyml.ui.bean.VipTypePayBean;
import com.elvevan.yyml.ui.dialog.PayTypeDialog;
import com.elvevan.yyml.ui.dialog.VipPrivilegeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipPrivilegeActivity extends MyActivity {

    private ImageView vip_privilege_user_icon;
    private TextView vip_privilege_user_name;
    private TextView vip_privilege_user_vip_time;

    /**
     * Seven privilege rows; a tap on any of them opens the same privilege dialog, with no per-row
     * data passed in.
     */
    private RelativeLayout vip_rl_1,vip_rl_2,vip_rl_3,vip_rl_4,vip_rl_5,vip_rl_6,vip_rl_7;

    private TextView vip_privilege_pay_month;
    private TextView vip_privilege_pay_quarter;
    private TextView vip_privilege_pay_year;
    private RecyclerView vip_privilege_rv;
    private RecyclerView vip_privilege_pay_list;
    private TextView vip_privilege_pay;

    private VipPrivilegeAdapter vipPrivilegeAdapter;

    private VipPrivilegePayTypeAdapter vipPrivilegePayTypeAdapter;

    /**
     * Only the size of this list is set here: seven empty strings give the privilege grid seven
     * cells, and the adapter decides what each cell shows.
     */
    private List<String> list ;

    private ImageView vip_privilege_ry_icon;
    private ImageView vip_privilege_gift_icon;
    private ImageView vip_privilege_info_icon;

    /**
     * Plans from getVipType. The same list object is given to the plan adapter, so changing a
     * select flag here and calling notifyDataSetChanged redraws the grid.
     */
    private List<VipTypePayBean> mList;

    private PayTypeDialog payTypeDialog;

    /**
     * Payment methods from getVipPayType. It stays an empty list until that request succeeds, and
     * the pay dialog gets whatever list is current when it opens.
     */
    private List<VipPayTypeInfoBean> payTypeInfoBeans;
    /**
     * Holds the price of the chosen plan, set by the pay button and read by payResult. An empty
     * value means no plan has been chosen yet.
     */
    private String payPrice = "";


    /**
     * Level of the chosen plan, set with payPrice and sent as the VIP level in the order request.
     */
    private String vip_level;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_privilege;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        vip_privilege_user_icon = findViewById(R.id.vip_privilege_user_icon);
        vip_privilege_user_name = findViewById(R.id.vip_privilege_user_name);
        vip_privilege_user_vip_time = findViewById(R.id.vip_privilege_user_vip_time);

        vip_privilege_pay_month = findViewById(R.id.vip_privilege_pay_month);
        vip_privilege_pay_quarter = findViewById(R.id.vip_privilege_pay_quarter);
        vip_privilege_pay_year = findViewById(R.id.vip_privilege_pay_year);
        vip_privilege_rv = findViewById(R.id.vip_privilege_rv);
        vip_privilege_pay_list = findViewById(R.id.vip_privilege_pay_list);
        vip_privilege_pay = findViewById(R.id.vip_privilege_pay);

        vip_privilege_ry_icon = findViewById(R.id.vip_privilege_ry_icon);
        vip_privilege_gift_icon = findViewById(R.id.vip_privilege_gift_icon);
        vip_privilege_info_icon = findViewById(R.id.vip_privilege_info_icon);

        vip_privilege_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies price and level from the selected plan. If no plan is selected, payPrice
                // keeps its earlier value, which starts out empty.
                for(int i = 0 ; i < mList.size() ; i++){
                    if(mList.get(i).isSelect()){
                        payPrice = mList.get(i).getPrice();
                        vip_level = mList.get(i).getLevel();
                    }
                }

                // Stops the pay flow with a short toast while no price has been taken from a plan.
                if(TextUtils.isEmpty(payPrice)){
                    ToastUtils.showShort("请选择充值金额");
                    return;
                }


                // Each click builds a new dialog. The methods and price are passed to it only
                // after show() and only while it is showing.
                payTypeDialog = new PayTypeDialog(VipPrivilegeActivity.this, R.style.home_vip_dialog) ;
                payTypeDialog.show();
                if(payTypeDialog != null && payTypeDialog.isShowing()){
                    payTypeDialog.setPayType(payTypeInfoBeans);
                    payTypeDialog.setPrice(payPrice);
                }
                // Choosing a method closes the dialog, shows the loading indicator and starts the
                // order request. The onFail or onSucceed branch of payResult hides the indicator
                // again.
                payTypeDialog.setPayTypeOnSelectListener(new PayTypeDialog.payTypeOnSelectListener() {
                    @Override
                    public void pay(String payType) {
                        Log.e("支付方式==",payType);
                        if(payTypeDialog != null && payTypeDialog.isShowing()){
                            payTypeDialog.dismiss();
                        }
                        showDialog();
                        payResult(payType);
                    }
                });
            }
        });
        vip_rl_1 = findViewById(R.id.vip_rl_1);
        vip_rl_2 = findViewById(R.id.vip_rl_2);
        vip_rl_3 = findViewById(R.id.vip_rl_3);
        vip_rl_4 = findViewById(R.id.vip_rl_4);
        vip_rl_5 = findViewById(R.id.vip_rl_5);
        vip_rl_6 = findViewById(R.id.vip_rl_6);
        vip_rl_7 = findViewById(R.id.vip_rl_7);
        // Each of the seven rows below uses the same handler and builds a new dialog per tap.
        vip_rl_1.setOnClickListener(v->{
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_2.setOnClickListener(v->{
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_3.setOnClickListener(v->{
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_4.setOnClickListener(v->{
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_5.setOnClickListener(v->{
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_6.setOnClickListener(v->{
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_7.setOnClickListener(v->{
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });

        list = new ArrayList<>();
        mList = new ArrayList<>();
        payTypeInfoBeans = new ArrayList<>();
        // Seven placeholders, one for each privilege cell.
        for(int i = 0 ; i < 7 ; i++){
            list.add("");
        }
        // Three columns, so the seven cells lay out as rows of 3, 3 and 1.
        vip_privilege_rv.setLayoutManager(new GridLayoutManager(this, 3));
        vipPrivilegeAdapter = new VipPrivilegeAdapter(R.layout.item_vip_privilege_list, list);
        vipPrivilegeAdapter.openLoadAnimation();
        vip_privilege_rv.setAdapter(vipPrivilegeAdapter);

        vipPrivilegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });



        // Plans are also shown three to a row. The adapter starts empty and fills when getVipType
        // adds to mList.
        vip_privilege_pay_list.setLayoutManager(new GridLayoutManager(this, 3));
        vipPrivilegePayTypeAdapter = new VipPrivilegePayTypeAdapter(R.layout.item_vip_privilege_pay_type, mList);
        vipPrivilegePayTypeAdapter.openLoadAnimation();
        vip_privilege_pay_list.setAdapter(vipPrivilegePayTypeAdapter);

        vipPrivilegePayTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag before setting the tapped one, so after a tap exactly one plan
                // is selected and the pay button reads that plan.
                for(int i = 0 ; i < mList.size() ; i++){
                    mList.get(i).setSelect(false);
                }
                mList.get(position).setSelect(true);
                vipPrivilegePayTypeAdapter.notifyDataSetChanged();

                // Only positions 0 to 2 change the three tag icons. A tap on position 3 or later
                // selects that plan but leaves the icons from the last match.
                switch (position){
                    case 0:
                        vip_privilege_ry_icon.setImageResource(R.mipmap.vip_tag_zgbs);
                        vip_privilege_gift_icon.setImageResource(R.mipmap.vip_tag_yfzs);
                        vip_privilege_info_icon.setImageResource(R.mipmap.vip_tag_js);
                        break;
                    case 1:
                        vip_privilege_ry_icon.setImageResource(R.mipmap.vip_tag_zgzb);
                        vip_privilege_gift_icon.setImageResource(R.mipmap.vip_tag_jfzs);
                        vip_privilege_info_icon.setImageResource(R.mipmap.vip_tag_js);
                        break;
                    case 2:
                        vip_privilege_ry_icon.setImageResource(R.mipmap.vip_tag_hgjb);
                        vip_privilege_gift_icon.setImageResource(R.mipmap.vip_tag_nfzs);
                        vip_privilege_info_icon.setImageResource(R.mipmap.vip_tag_js);
                        break;
                }


            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile on every resume, so name, avatar and expiry are fetched again after
        // returning from an external payment page.
        getVipInfo();
    }

    @Override
    protected void initData() {
        // The two requests are independent. Plans fill mList, and payment methods replace
        // payTypeInfoBeans whenever each one arrives.
        getVipType();
        getVipPayType();
    }

    private void payResult(String type) {
        // Sends the price, method and level saved by the pay button along with a device id. The
        // reply type decides how payment continues.
        EasyHttp.post(this)
                .api(new MeResquest.VipPayAmountApi()
                        .setAct("vip")
                        .setAmount(payPrice)
                        .setType(type)
                        .setVipLevel(vip_level)
                        .setDeviceId())
                .request(new OnHttpListener<HttpData<PayAmountEntity>>() {
                    @Override
                    public void onSucceed(HttpData<PayAmountEntity> result) {
                        // Hides the loading indicator only when a reply object arrives. The value
                        // "alipay_app" picks the SDK path, and every other method opens the
                        // returned URL.
                        if(result != null){
                            hideDialog();
                            if(type.equals("alipay_app")){
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the Alipay flow ends, which is why it
                                        // runs on payThread. Its result map then goes to handler
                                        // so the toast and finish run on the main thread.
                                        PayTask alipay = new PayTask(VipPrivilegeActivity.this);
                                        Map<String, String> result1 = alipay.payV2(result.getData().getData(), true);
                                        Message msg = new Message();
                                        // 1001 is only a tag that handleMessage checks, so the two
                                        // values must stay equal.
                                        msg.what = 1001;
                                        msg.obj = result1;
                                        handler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }else {
                                // An ACTION_VIEW intent with the pay URL lets the system choose an
                                // app, usually a browser, to show the payment page.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(result.getData().getPay_url());
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed order request only removes the loading indicator, with no
                        // message to the user.
                        hideDialog();
                    }
                });
    }

    /**
     * Created while the activity is built on the main thread, so this Handler uses the main looper
     * and messages from payThread are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001){
                // Wraps the result map from payV2 so its status and result fields can be read by
                // name.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                Log.e("Pay", "payResult:" + payResult);
                Log.e("Pay", "resultInfo:" + resultInfo);
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" counts as success and closes the activity. Any other status,
                // including an empty one, shows the failure toast and keeps the screen open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    toast("支付成功");
                    finish();
                } else {
                    toast("支付失败");
                }
            }
        }
    };

    private void getVipPayType() {
        EasyHttp.post(this)
                .api(new MeResquest.VipPayTypeInfoApi())
                .request(new OnHttpListener<HttpData<List<VipPayTypeInfoBean>>>() {
                    @Override
                    public void onSucceed(HttpData<List<VipPayTypeInfoBean>> result) {
                        if(result != null){
                            // Replaces the list reference instead of copying into it. A dialog
                            // opened earlier keeps the list it was given.
                            payTypeInfoBeans = result.getData();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private void getVipType() {
        EasyHttp.post(this)
                .api(new MeResquest.VipPayTypeApi())
                .request(new OnHttpListener<HttpData<List<VipTypePayBean>>>() {
                    @Override
                    public void onSucceed(HttpData<List<VipTypePayBean>> result) {
                        if(result != null){
                            // Appends the plans and preselects the second one, setting the same
                            // three icons as case 1 of the item click. The screen therefore opens
                            // as if the second plan had been tapped.
                            mList.addAll(result.getData());
                            mList.get(1).setSelect(true);
                            vip_privilege_ry_icon.setImageResource(R.mipmap.vip_tag_zgzb);
                            vip_privilege_gift_icon.setImageResource(R.mipmap.vip_tag_jfzs);
                            vip_privilege_info_icon.setImageResource(R.mipmap.vip_tag_js);
                            // Passes mList back to the adapter so the grid redraws with the loaded
                            // plans and the preselected one highlighted.
                            vipPrivilegePayTypeAdapter.setNewData(mList);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private void getVipInfo() {
        EasyHttp.post(this)
                .api(new MeResquest.VipInfoApi()
                        .setUserId(SpConfigUtils.getUserId()))
                .request(new OnHttpListener<HttpData<VipPrivilegeBean>>() {
                    @Override
                    public void onSucceed(HttpData<VipPrivilegeBean> result) {
                        if(result != null){
                            // Profile fields go to views, so the update is posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vip_privilege_user_name.setText(result.getData().getNickname());
                                    ImageLoadHelper.glideShowCircleImageWithUrl(VipPrivilegeActivity.this,result.getData().getAvatar(),vip_privilege_user_icon);
                                    // A non-zero level shows the expiry. end_time is in seconds
                                    // and is multiplied by 1000 for milliseconds, so 3600 becomes
                                    // 3600000 before formatting. Level 0 shows a fixed "not
                                    // opened" text instead.
                                    if(result.getData().getVip_level() != 0){
                                        vip_privilege_user_vip_time.setText(ConstantUtils.getDateToString(result.getData().getEnd_time() *1000L));
                                    }else {
                                        vip_privilege_user_vip_time.setText("暂未开通");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }
}

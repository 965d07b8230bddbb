/*
 * Shows the couple relationship of the user whose id arrives as the "chat_user_id" extra. It
 * displays that user's name and avatar, plus either the partner with days together and company
 * value, or a placeholder when there is no partner. initView binds views and click handlers, then
 * initData posts a request with that id and keeps the returned bean and nickname in fields. The
 * title bar's right button opens CpInfoDialog with that bean. Both the dialog callback and the
 * placeholder text open ChatImActivity for the same user, passing the stored nickname.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.index.CPListActivity;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.bean.CpInfoBean;
import com.elvevan.yyml.ui.dialog.CpInfoDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

public class CpInfoActivity extends MyActivity {
    private TitleBar cp_info_titlebar;
    private TextView cp_info_xdz;
    private TextView cp_info_day;
    private ImageView cp_info_self_icon;
    private ImageView cp_info_other_icon;
    private TextView cp_info_self_name;
    private TextView cp_info_other_name;
    private LinearLayout cp_info_have_ll;
    private LinearLayout cp_info_nomrl_ll;
    private TextView cp_info_nomrl_tv;
    private TextView cp_info_list;
    private String otherId;
    /**
     * Filled from the response. Until then, chat is opened with a null name extra.
     */
    private String nickName;
    /**
     * The last response payload, which stays null until a request succeeds. It is what the
     * right-button dialog receives.
     */
    private CpInfoBean bean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cp_info;
    }

    @Override
    protected void initView() {
        cp_info_titlebar = (TitleBar) findViewById(R.id.cp_info_titlebar);
        cp_info_xdz = findViewById(R.id.cp_info_xdz);
        cp_info_self_icon = findViewById(R.id.cp_info_self_icon);
        cp_info_other_icon = findViewById(R.id.cp_info_other_icon);
        cp_info_self_name = findViewById(R.id.cp_info_self_name);
        cp_info_other_name = findViewById(R.id.cp_info_other_name);
        cp_info_have_ll = findViewById(R.id.cp_info_have_ll);
        cp_info_nomrl_ll = findViewById(R.id.cp_info_nomrl_ll);
        cp_info_day = findViewById(R.id.cp_info_day);
        cp_info_nomrl_tv = findViewById(R.id.cp_info_nomrl_tv);
        cp_info_list = findViewById(R.id.cp_info_list);

        // Read once, then used both as the API's user id and as the chat target.
        otherId = getIntent().getStringExtra("chat_user_id");
        cp_info_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list link opens CPListActivity without any extras.
                startActivity(new Intent(CpInfoActivity.this, CPListActivity.class));
            }
        });

        cp_info_titlebar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // A new dialog is built on each tap with whatever bean holds at that moment, which
                // is null before the response arrives.
                CpInfoDialog cpInfoDialog = new CpInfoDialog(CpInfoActivity.this, R.style.home_vip_dialog,bean);
                cpInfoDialog.show();
                cpInfoDialog.setOnOpenIntimacyListener(new CpInfoDialog.onOpenIntimacyListener() {
                    @Override
                    public void initMacy() {
                        // Opens chat with the queried user, using the same extras as the
                        // placeholder text handler below.
                        Intent intent = new Intent(getActivity(), ChatImActivity.class);//发起cp聊天页面
                        intent.putExtra("chat_user_id", otherId);
                        intent.putExtra("chat_user_name", nickName);
                        startActivity(intent);
                    }
                });
            }
        });

        cp_info_nomrl_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatImActivity.class);//发起cp聊天页面
                intent.putExtra("chat_user_id", otherId);
                intent.putExtra("chat_user_name", nickName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        getCpInfo();
    }

    private void getCpInfo() {
        EasyHttp.post(CpInfoActivity.this)
                .api(new MeResquest.CpInfoApi()
                        .setBeUserId(otherId))
                .request(new OnHttpListener<HttpData<CpInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<CpInfoBean> result) {
                        if (result != null) {
                            // The bean is stored before the UI work is queued, so a later
                            // right-button tap sees the response.
                            bean = result.getData();
                            // runOnUiThread keeps the view changes on the main thread, whichever
                            // thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The self slots show be_user_info, the queried user, and its
                                    // nickname is saved for the chat extras.
                                    cp_info_self_name.setText(result.getData().getBe_user_info().getNickname());
                                    nickName = result.getData().getBe_user_info().getNickname();
                                    ImageLoadHelper.glideShowCircleImageWithUrl(CpInfoActivity.this, result.getData().getBe_user_info().getAvatar(), cp_info_self_icon);
                                    // A non-null becp_user_info means a partner exists. In that
                                    // case the couple block shows the partner's avatar, the days
                                    // from couple_info.build_days, and company_value.
                                    if (result.getData().getBecp_user_info() != null) {
                                        cp_info_have_ll.setVisibility(View.VISIBLE);
                                        cp_info_nomrl_ll.setVisibility(View.GONE);
                                        cp_info_other_name.setText(result.getData().getBecp_user_info().getNickname());
                                        ImageLoadHelper.glideShowCircleImageWithUrl(CpInfoActivity.this, result.getData().getBecp_user_info().getAvatar(), cp_info_other_icon);

                                        cp_info_day.setText(result.getData().getCouple_info().getBuild_days() + "");
                                        cp_info_xdz.setText(bean.getCouple_info().getCompany_value());
                                    } else {
                                        cp_info_have_ll.setVisibility(View.GONE);
                                        cp_info_nomrl_ll.setVisibility(View.VISIBLE);
                                        // With no partner, the code shows a placeholder image, an
                                        // empty name and a company value of "0".
                                        cp_info_other_icon.setImageResource(R.mipmap.homepage_intimacy_who);
                                        cp_info_other_name.setText("");
                                        cp_info_xdz.setText("0");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure only shows the exception message as a short toast, and the
                        // views keep their layout defaults.
                        Toast.makeText(CpInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

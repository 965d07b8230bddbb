/*
 * Shows the current user's invitation stats and lets them open the exchange screen, open the
 * invitee list or share an invite link. initView binds the views and wires three clickable ids.
 * initData posts the invite request, whose success callback fills the two counters and stores the
 * invite URL. The share button reads that URL when tapped, so it is null until the request has
 * succeeded.
 */
package com.elvevan.yyml.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.me.ExchangeActivity;
import com.elvevan.yyml.feature.home.me.entity.MyIninviteEntity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.ui.dialog.ShareDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

public class InviteFriendActivity extends MyActivity {
    private TextView invite_mine_invite, invite_mine_info,invite_mine_share,member_num,invite_scorenum;
    /**
     * Written only by the invite request's success callback and read when the share button is
     * tapped.
     */
    private String inviteUrl;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        invite_mine_invite = findViewById(R.id.invite_mine_invite);
        invite_mine_info = findViewById(R.id.invite_mine_info);
        invite_mine_share = findViewById(R.id.invite_mine_share);
        member_num = findViewById(R.id.tv_invite_mine_member_num);
        invite_scorenum = findViewById(R.id.tv_invite_mine_invite_scorenum);
        // Only these three ids are routed to onClick; the member and score counters are
        // display-only.
        setOnClickListener(R.id.invite_mine_invite,R.id.invite_mine_info,R.id.invite_mine_share);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_mine_invite:
                startActivity(ExchangeActivity.class);
                break;
            case R.id.invite_mine_info:
                startActivity(InviteFriendInfoActivity.class);
                break;
            case R.id.invite_mine_share:
                // inviteUrl is read at tap time, so the dialog gets the value from the latest
                // successful response.
                new ShareDialog.Builder(this)
                        .setShareUrl(inviteUrl)
                        .show();
                break;
        }
    }

    @Override
    protected void initData() {
        getMyIninvite();
    }

    private void getMyIninvite(){
        EasyHttp.post(this)
                .api(new MeResquest.MyIninviteApi())
                .request(new HttpCallback<HttpData<MyIninviteEntity>>(this) {

                    @Override
                    public void onSucceed(HttpData<MyIninviteEntity> data) {
                        if (data!=null){
                            // Concatenating with an empty string turns the value into text before
                            // it is set.
                            member_num.setText(data.getData().getMember_num()+"");
                            invite_scorenum.setText(data.getData().getInvite_scorenum()+"");
                            // Kept for the share dialog rather than shown on screen.
                            inviteUrl = data.getData().getInvite_url();
                        }
                    }
                });
    }

}

/*
 * Binds the same make-friend DataBean as IndexMakeFriendAdapter, but through BaseQuickAdapter. Its
 * convert method is called for each item with a BaseViewHolder that sets views by ID. It differs
 * in three visible ways: a guild ID of 0 counts as no guild, the charm and wealth images are
 * chosen the other way round, and photos appear in a nested horizontal RecyclerView backed by
 * MakeFriendImageAdapter. Taps on the greeting button and avatar are registered as child clicks.
 */
package com.elvevan.yyml.feature.home.index.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.index.entity.MakeFriendBean;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.adapter.MakeFriendImageAdapter;

import java.util.List;

public class MakeFriendAdapter extends BaseQuickAdapter<MakeFriendBean.DataBean, BaseViewHolder> {

    /**
     * Reassigned on every bind that has photos, so it refers only to the adapter of the most
     * recently bound row.
     */
    private MakeFriendImageAdapter makeFriendImageAdapter;

    /**
     * The layout resource and initial data list go straight to BaseQuickAdapter, and the list may
     * be null.
     */
    public MakeFriendAdapter(int layoutResId, @Nullable List<MakeFriendBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MakeFriendBean.DataBean bean) {
        // Returns before touching the holder when the item is null.
        if(bean == null) return;
        helper.setText(R.id.make_friend_user_sign, bean.getBio())
                .setText(R.id.make_friend_user_name, bean.getNickname())
                .setText(R.id.make_friend_user_age, bean.getAge() + "");

        // Gender 1 selects the woman styling, and every other value gets the man styling.
        if (bean.getGender() == 1) {
            helper.setBackgroundRes(R.id.make_friend_sex_ll, R.drawable.woman_bg_shape);
            helper.setTextColor(R.id.make_friend_user_age, Color.parseColor("#FFF96797"));
            helper.setImageResource(R.id.make_friend_sex_iv, R.mipmap.i_woman);
        } else {
            helper.setTextColor(R.id.make_friend_user_age, Color.parseColor("#FF0DC9FA"));
            helper.setBackgroundRes(R.id.make_friend_sex_ll, R.drawable.man_bg_shape);
            helper.setImageResource(R.id.make_friend_sex_iv, R.mipmap.i_man);
        }

        // Without a guild: real-name badge; otherwise the VIP class badge
        if (SpConfigUtils.getGuildId() <= 0) {
            // Reached when the guild ID is 0 or below. verifystatus 1 shows the real-name badge,
            // and anything else hides it.
            if (bean.getVerifystatus() == 1) {
                helper.getView(R.id.make_friend_user_vip).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.make_friend_user_vip, R.mipmap.realname_yes);
            } else {
                helper.getView(R.id.make_friend_user_vip).setVisibility(View.GONE);
            }
        } else {
            // Levels 1 to 3 pick the month, quarter and year VIP badges, and level 0 hides the
            // badge.
            switch (bean.getVip_level()) {
                case 0:
                    helper.getView(R.id.make_friend_user_vip).setVisibility(View.GONE);
                    break;
                case 1:
                    helper.getView(R.id.make_friend_user_vip).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.make_friend_user_vip, R.mipmap.ic_vip_class_month);
                    break;
                case 2:
                    helper.getView(R.id.make_friend_user_vip).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.make_friend_user_vip, R.mipmap.ic_vip_class_quarter);
                    break;
                case 3:
                    helper.getView(R.id.make_friend_user_vip).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.make_friend_user_vip, R.mipmap.ic_vip_class_year);
                    break;
            }
        }

        if (bean.getRoom_online_status().getIs_online() == 1) {
            helper.setText(R.id.make_friend_online_tv, "在线");
            helper.setTextColor(R.id.make_friend_online_tv_point, Color.parseColor("#FFFF6D0F"));
        } else {
            helper.setText(R.id.make_friend_online_tv, "离线");
            helper.setTextColor(R.id.make_friend_online_tv_point, Color.parseColor("#FF888888"));
        }

        // The greeting icon changes to the in-room one only when is_onphone equals 1.
        if (bean.getRoom_online_status().getIs_onphone() != 1) {
            helper.setImageResource(R.id.make_friend_say_hi, R.mipmap.m_hi);
        } else {
            helper.setImageResource(R.id.make_friend_say_hi, R.mipmap.m_rooming);
        }

        // The avatar uses the corner-rounded loader, unlike the plain loader in
        // IndexMakeFriendAdapter.
        ImageLoadHelper.glideShowCornerImageWithUrl(mContext, bean.getAvatar(), helper.getView(R.id.make_friend_user_icon));

        // A positive guild ID shows the wealth image, and zero or below shows the charm image.
        if (SpConfigUtils.getGuildId() > 0) {
            ImageLoadHelper.glideShowImageWithUrl(mContext, bean.getWealth_image(), helper.getView(R.id.make_friend_wealth_image));
        } else {
            ImageLoadHelper.glideShowImageWithUrl(mContext, bean.getCharm_image(), helper.getView(R.id.make_friend_wealth_image));
        }

        // The null check comes before the size check, so a missing photo list and an empty one
        // both hide the strip.
        if (bean.getFile_path_image() != null && bean.getFile_path_image().size() > 0) {
            helper.getView(R.id.make_friend_rv).setVisibility(View.VISIBLE);

            // A fresh horizontal layout manager and image adapter are created on each bind. They
            // replace whatever the recycled holder's nested list held before.
            LinearLayoutManager lm = new LinearLayoutManager(mContext);
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((RecyclerView) helper.getView(R.id.make_friend_rv)).setLayoutManager(lm);
            makeFriendImageAdapter = new MakeFriendImageAdapter(R.layout.item_make_friend_image, bean.getFile_path_image());
            // openLoadAnimation turns on BaseQuickAdapter's entry animation for the photo items.
            makeFriendImageAdapter.openLoadAnimation();
            ((RecyclerView) helper.getView(R.id.make_friend_rv)).setAdapter(makeFriendImageAdapter);


        } else {
            // INVISIBLE rather than GONE, so the strip still takes up its space in the row layout.
            helper.getView(R.id.make_friend_rv).setVisibility(View.INVISIBLE);

        }

        // Registers these two child views so that taps reach the adapter's item-child click
        // listener along with this row's position.
        helper.addOnClickListener(R.id.make_friend_say_hi);
        helper.addOnClickListener(R.id.make_friend_user_icon);

    }

}

/*
 * Binds the home page's make-friend list. Each row shows a user's bio, nickname, age with gender
 * styling, online and in-room status, avatar, a badge image, a VIP or real-name badge, and up to
 * three photo thumbnails. onBindView reads the guild ID from SpConfigUtils twice: once to pick the
 * charm or wealth image, and once to pick the real-name or VIP badge. The same item therefore
 * renders differently depending on that stored setting. Most branches set both states of their
 * views, because holders are reused across positions.
 */
package com.elvevan.yyml.feature.home.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.index.entity.MakeFriendBean;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.base.BaseAdapter;

/**
 * 首页交友
 */
public class IndexMakeFriendAdapter extends MyAdapter<MakeFriendBean.DataBean> {
    private String type = "";


    public IndexMakeFriendAdapter(Context c,String type) {
        super(c);
        this.type = type;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    /**
     * Holds fourteen view references, looked up once from item_make_friend. The photos use three
     * fixed ImageViews rather than a nested list.
     */
    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private TextView mSign;
        private TextView mName;
        private TextView mAge;
        private ImageView make_friend_user_vip;
        private LinearLayout mSexll;
        private ImageView mSex;
        private ImageView mWealth;
        private TextView mOnline;
        private TextView mOnlinePoint;
        private ImageView mSayHi;
        private ImageView mUserIcon;

        private ImageView mUserP1;
        private ImageView mUserP2;
        private ImageView mUserP3;

        private ViewHolder() {
            super(R.layout.item_make_friend);

            mSign = findViewById(R.id.make_friend_user_sign);
            mName = findViewById(R.id.make_friend_user_name);
            mAge = findViewById(R.id.make_friend_user_age);
            make_friend_user_vip = findViewById(R.id.make_friend_user_vip);
            mSexll = findViewById(R.id.make_friend_sex_ll);
            mSex = findViewById(R.id.make_friend_sex_iv);
            mOnline = findViewById(R.id.make_friend_online_tv);
            mOnlinePoint = findViewById(R.id.make_friend_online_tv_point);
            mSayHi = findViewById(R.id.make_friend_say_hi);
            mUserIcon = findViewById(R.id.make_friend_user_icon);
            mWealth = findViewById(R.id.make_friend_wealth_image);
            mUserP1 = findViewById(R.id.make_friend_user_p1);
            mUserP2 = findViewById(R.id.make_friend_user_p2);
            mUserP3 = findViewById(R.id.make_friend_user_p3);

        }

        @Override
        public void onBindView(int position) {
            MakeFriendBean.DataBean bean = getItem(position);
            // Returns early for a null item, so none of the binding below runs.
            if(bean == null) return;
            mSign.setText(bean.getBio());
            mName.setText(bean.getNickname());
            mAge.setText(bean.getAge() + "");
            // Gender 1 gets the woman background, icon and age color. Any other value, including
            // 0, falls through to the man styling.
            if (bean.getGender() == 1) {
                mSexll.setBackgroundResource(R.drawable.woman_bg_shape);
                mAge.setTextColor(Color.parseColor("#FFF96797"));
                mSex.setImageResource(R.mipmap.i_woman);
            } else {
                mSexll.setBackgroundResource(R.drawable.man_bg_shape);
                mAge.setTextColor(Color.parseColor("#FF0DC9FA"));
                mSex.setImageResource(R.mipmap.i_man);
            }

            // An is_online value of 1 shows the online label with one dot color. Anything else
            // shows the offline label with a different dot color.
            if (bean.getRoom_online_status().getIs_online() == 1) {
                mOnline.setText("在线");
                mOnlinePoint.setTextColor(Color.parseColor("#FFFF6D0F"));
            } else {
                mOnline.setText("离线");
                mOnlinePoint.setTextColor(Color.parseColor("#FF888888"));
            }

            // The greeting button switches to the in-room icon only when is_onphone is exactly 1.
            if (bean.getRoom_online_status().getIs_onphone() != 1) {
                mSayHi.setImageResource(R.mipmap.m_hi);
            } else {
                mSayHi.setImageResource(R.mipmap.m_rooming);
            }


            // Images here load through ImageLoadHelper rather than calling Glide directly.
            ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getAvatar(), mUserIcon);

            // A positive guild ID puts the charm image in the badge slot, while zero or negative
            // puts the wealth image there. MakeFriendAdapter makes the opposite choice for the
            // same slot.
            if (SpConfigUtils.getGuildId() > 0) {
                ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getCharm_image(), mWealth);
            } else {
                ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getWealth_image(), mWealth);
            }
            // Without a guild: real-name badge; otherwise the VIP class badge
            if (SpConfigUtils.getGuildId() < 0) {
                // Only a guild ID below zero reaches this branch, so an ID of exactly 0 takes the
                // VIP path. MakeFriendAdapter sends 0 to the real-name branch instead.
                // verifystatus 1 shows the real-name badge.
                if (bean.getVerifystatus() == 1) {
                    make_friend_user_vip.setVisibility(View.VISIBLE);
                    make_friend_user_vip.setImageResource(R.mipmap.realname_yes);
                } else {
                    make_friend_user_vip.setVisibility(View.GONE);
                }
            } else {
                // VIP levels 1, 2 and 3 map to the month, quarter and year badges, and level 0
                // hides the badge.
                switch (bean.getVip_level()) {
                    case 0:
                        make_friend_user_vip.setVisibility(View.GONE);
                        break;
                    case 1:
                        make_friend_user_vip.setVisibility(View.VISIBLE);
                        make_friend_user_vip.setImageResource(R.mipmap.ic_vip_class_month);
                        break;
                    case 2:
                        make_friend_user_vip.setVisibility(View.VISIBLE);
                        make_friend_user_vip.setImageResource(R.mipmap.ic_vip_class_quarter);
                        break;
                    case 3:
                        make_friend_user_vip.setVisibility(View.VISIBLE);
                        make_friend_user_vip.setImageResource(R.mipmap.ic_vip_class_year);
                        break;
                }
            }

            // Walks the photo list and fills P1 to P3 by index, so entries past the third are
            // ignored. A list of two fills only P1 and P2.
            for(int i=0;i<bean.getFile_path_image().size();i++){
                if(i == 0){
                    ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getFile_path_image().get(0).getFile_path_image(), mUserP1);
                }else if(i == 1){
                    ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getFile_path_image().get(1).getFile_path_image(), mUserP2);
                }else if(i == 2){
                    ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getFile_path_image().get(2).getFile_path_image(), mUserP3);
                }
            }
        }

    }
}

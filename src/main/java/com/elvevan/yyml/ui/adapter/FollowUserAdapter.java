/*
 * Binds followed users to rows that show the nickname, the age and a circular avatar. A gender
 * badge changes its background, text colour and icon depending on gender.
 */
package com.elvevan.yyml.ui.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.dynamic.entity.FollowUserEntity;
import com.elvevan.yyml.helper.ImageLoadHelper;

import java.util.List;

/**
 * 关注用户列表适配器
 */
public class FollowUserAdapter extends BaseQuickAdapter<FollowUserEntity, BaseViewHolder> {
    public FollowUserAdapter(int layoutResId, List<FollowUserEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowUserEntity item) {
        if (item == null) {
            return;
        }
        // The age is joined with "" to make it text. Passing the bare int would pick the setText
        // overload that treats the number as a string resource id.
        helper.setText(R.id.follow_user_name,item.getNickname())
                .setText(R.id.follow_sex_age,""+item.getAge());
        // Gender 0 gets the man drawable, icon and colour #FF0DC9FA. Any other value, including an
        // unexpected one, gets the woman style.
        if (item.getGender()==0){
            helper.setBackgroundRes(R.id.follow_sex_ll,R.drawable.man_bg_shape);
            helper.setTextColor(R.id.follow_sex_age, Color.parseColor("#FF0DC9FA"));
            helper.setImageResource(R.id.follow_sex_iv,R.mipmap.i_man);
        }else {
            helper.setBackgroundRes(R.id.follow_sex_ll,R.drawable.woman_bg_shape);
            helper.setTextColor(R.id.follow_sex_age, Color.parseColor("#FFF96797"));
            helper.setImageResource(R.id.follow_sex_iv,R.mipmap.i_woman);
        }
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext,item.getAvatar(), (ImageView) helper.getView(R.id.item_follow_user_icon));
    }
}

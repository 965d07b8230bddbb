/*
 * Binds user search results to rows with the nickname, the bio and a circular avatar. It registers
 * child clicks on both the add-friend button and the avatar, so the item child click listener can
 * tell which of the two was tapped.
 */
package com.elvevan.yyml.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.SearchAddUserBean;

import java.util.List;

public class SearchAddFriendAdapter extends BaseQuickAdapter<SearchAddUserBean.DataBean, BaseViewHolder> {

    public SearchAddFriendAdapter(int layoutResId, List<SearchAddUserBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchAddUserBean.DataBean item) {
        if (item == null) {
            return;
        }

        // A null or empty bio is replaced by a fixed "no signature yet" placeholder.
        holder.setText(R.id.friend_user_name, item.getNickname())
                .setText(R.id.friend_user_sign, !TextUtils.isEmpty(item.getBio()) ? item.getBio() : "暂未填写个性签名");

        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) holder.getView(R.id.friend_user_icon));

        // Both registrations chain on the same holder, so one row reports two separate clickable
        // child views.
        holder.addOnClickListener(R.id.btn_add_im_apply).addOnClickListener(R.id.friend_user_icon);

    }
}

/*
 * Fills friend rows from Tencent IM friend records through BaseQuickAdapter, which calls convert
 * once per row with that position's friend. Each row shows the friend's nickname and signature,
 * and a circular avatar loaded from the profile's face URL.
 */
package com.elvevan.yyml.feature.home.message.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.tencent.imsdk.v2.V2TIMFriendInfo;

import java.util.List;

public class FriendListAdapter extends BaseQuickAdapter<V2TIMFriendInfo, BaseViewHolder> {
    public FriendListAdapter(int layoutResId, List<V2TIMFriendInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, V2TIMFriendInfo item) {
        // A null entry returns before anything is bound, so its row keeps whatever the views
        // already showed.
        if (item == null) return;

        viewHolder.setText(R.id.friend_user_name, item.getUserProfile().getNickName())
                .setText(R.id.friend_user_sign, item.getUserProfile().getSelfSignature());
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getUserProfile().getFaceUrl(), (ImageView) viewHolder.getView(R.id.friend_user_icon));
    }
}

/*
 * Binds each pending friend application to a list row, showing the nickname, the request wording
 * and a circular avatar. It registers the agree and cancel buttons as child clicks, so the
 * screen's child-click listener decides what accepting or declining does.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.other.ConstantUtils;
import com.tencent.imsdk.v2.V2TIMFriendApplication;

import java.util.List;

/**
 * 添加好友通知适配器
 */
public class AddFriendNoticeAdapter extends BaseQuickAdapter<V2TIMFriendApplication, BaseViewHolder> {
    public AddFriendNoticeAdapter(int layoutResId, List<V2TIMFriendApplication> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final V2TIMFriendApplication item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.friend_user_name, ConstantUtils.getNickName(item.getNickname()))
                .setText(R.id.friend_user_sign, item.getAddWording());
        // When faceUrl holds several comma-separated entries, only the part before the first comma
        // is loaded. For example, "a.png,b.png" loads "a.png".
        if (!item.getFaceUrl().contains(",")) {
            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getFaceUrl(), (ImageView) helper.getView(R.id.friend_user_icon));
        } else {
            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getFaceUrl().substring(0,item.getFaceUrl().indexOf(",")), (ImageView) helper.getView(R.id.friend_user_icon));
        }

        helper.addOnClickListener(R.id.agree)
                .addOnClickListener(R.id.cancel);
    }
}

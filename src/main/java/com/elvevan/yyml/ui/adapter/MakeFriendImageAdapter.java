/*
 * Shows the images of a make-friend post, one per cell. Each image is loaded from the item's file
 * path URL into the cell's ImageView through the corner-image helper.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.index.entity.MakeFriendBean;
import com.elvevan.yyml.helper.ImageLoadHelper;

import java.util.List;

/**
 * 交友帖子图片适配器
 */

public class MakeFriendImageAdapter extends BaseQuickAdapter<MakeFriendBean.DataBean.FilePathImageBean, BaseViewHolder> {
    public MakeFriendImageAdapter(int layoutResId, List<MakeFriendBean.DataBean.FilePathImageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MakeFriendBean.DataBean.FilePathImageBean item) {
        if (item == null) {
            return;
        }
        ImageLoadHelper.glideShowCornerImageWithUrl(mContext,item.getFile_path_image(), (ImageView) holder.getView(R.id.make_friend_image));
    }
}

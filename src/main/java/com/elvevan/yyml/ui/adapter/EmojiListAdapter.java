/*
 * Shows each emoji option as its name together with its animated image. The image is loaded from
 * the item's image URL through the GIF helper into the row's ImageView.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.EmojiListBean;

import java.util.List;

/**
 * Emoji列表适配器
 */
public class EmojiListAdapter extends BaseQuickAdapter<EmojiListBean.DataBean, BaseViewHolder> {
    public EmojiListAdapter(int layoutResId, List<EmojiListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiListBean.DataBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.emoji_name,item.getName());
        ImageLoadHelper.glideShowGifNotDiskWithUrl(mContext,item.getImage(), (ImageView) helper.getView(R.id.emoji_iv));
    }
}

/*
 * Binds received-gift entries to rows showing the gift name, its count prefixed with "x", and a
 * round thumbnail.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.bean.ReceGiftBean;

import java.util.List;

public class ReceGiftAdapter extends BaseQuickAdapter<ReceGiftBean.DataBean, BaseViewHolder> {
    public ReceGiftAdapter(int layoutResId, List<ReceGiftBean.DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, ReceGiftBean.DataBean item) {
        if (item == null) {
            return;
        }

        // String concatenation turns the count into text, so a count of 3 shows as "x3".
        holder.setText(R.id.tv_personal_center_gift_name, item.getGiftname())
                .setText(R.id.tv_personal_center_gift_num, "x" + item.getGift_num());

        // Glide is called directly here, and circleCrop crops the thumbnail to a circle before it
        // goes into the image view.
        Glide.with(mContext).load(item.getThumbimage()).circleCrop().into((ImageView) holder.getView(R.id.iv_personal_center_gift_img));
    }
}

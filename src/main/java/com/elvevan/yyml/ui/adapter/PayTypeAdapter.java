/*
 * Binds payment options to rows with the option name, a circular icon loaded from its URL, and a
 * selected or unselected check image. The adapter keeps no selection state of its own, so the
 * check image shows only each bean's select flag at bind time.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.VipPayTypeInfoBean;

import java.util.List;

public class PayTypeAdapter extends BaseQuickAdapter<VipPayTypeInfoBean, BaseViewHolder> {
    public PayTypeAdapter(int layoutResId, List<VipPayTypeInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VipPayTypeInfoBean item) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.pay_type_name, item.getName());
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext,item.getImg(), (ImageView) holder.getView(R.id.pay_type_icon));

        // Both branches set an image, so a recycled row never keeps the check mark of an option
        // bound to it earlier.
        if (item.isSelect()) {
            holder.setImageResource(R.id.pay_type_select_icon, R.mipmap.select);
        } else {
            holder.setImageResource(R.id.pay_type_select_icon, R.mipmap.select_no);
        }

    }
}

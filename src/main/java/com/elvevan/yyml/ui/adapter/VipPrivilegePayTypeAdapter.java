/*
 * Binds VIP plans to rows showing the name, a tab and the price after a yuan sign, plus the plan's
 * description. A name "Month" with price 30 shows as "Month\t￥30". The row background switches
 * between selected and unselected drawables according to each bean's select flag.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.bean.VipTypePayBean;

import java.util.List;

public class VipPrivilegePayTypeAdapter extends BaseQuickAdapter<VipTypePayBean, BaseViewHolder> {

    public VipPrivilegePayTypeAdapter(int layoutResId, List<VipTypePayBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VipTypePayBean item) {
        if (item == null) {
            return;
        }

        holder.setText(R.id.vip_privilege_pay_month, item.getName() + "\t￥" + item.getPrice())
                .setText(R.id.vip_privilege_pay_remark, item.getDescription());
        // Both branches set a background, so a recycled row never shows the selection of a plan
        // bound to it earlier.
        if (item.isSelect()) {
            holder.getView(R.id.vip_pay_type_item_rl).setBackgroundResource(R.drawable.vip_price_item_select);
        } else {
            holder.getView(R.id.vip_pay_type_item_rl).setBackgroundResource(R.drawable.vip_price_item_select_no);
        }

    }
}

/*
 * Binds recharge records to rows showing the amount with a leading plus sign, a status label
 * picked from the numeric status, the formatted creation time and the payment channel name.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.ui.bean.RechargeInfoBean;

import java.util.List;

public class RechargeInfoAdapter extends BaseQuickAdapter<RechargeInfoBean.DataBean, BaseViewHolder> {
    public RechargeInfoAdapter(int layoutResId, List<RechargeInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RechargeInfoBean.DataBean item) {
        if (item == null){
            return;
        }
        // An amount of 50 shows as "+50".
        holder.setText(R.id.tv_convert_detail_diamonds, "+"+item.getMoney());
        int status = item.getStatus();
        // Status 0 shows "recharging", 1 shows "recharge failed" and 2 shows "recharge succeeded".
        // Any other value sets nothing, so the view keeps the label it already holds.
        switch (status){
            case 0:
                holder.setText(R.id.tv_convert_detail_score,"充值中");

                break;

            case 1:
                holder.setText(R.id.tv_convert_detail_score,"充值失败");
                break;
            case 2:
                holder.setText(R.id.tv_convert_detail_score,"充值成功");

                break;
        }

        // The creation time is scaled by 1000 before it is formatted.
        holder.setText(R.id.tv_convert_detail_time, ConstantUtils.getDateToString(item.getCreatetime()*1000));
        // Only the exact mode string "alipay" is labelled Alipay, and every other mode is labelled
        // WeChat.
        holder.setText(R.id.tv_convert_detail_type, item.getRecharge_mode().equals("alipay")?"支付宝":"微信");
    }
}

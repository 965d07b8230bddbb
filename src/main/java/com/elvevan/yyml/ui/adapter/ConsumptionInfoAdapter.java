/*
 * Turns diamond transaction records into rows with a title, a signed amount and a formatted time.
 * The record type picks the title. The record mode picks the sign: mode 1 prefixes the amount with
 * "+", and any other mode prefixes it with "-". Apart from that prefix, the amount is the
 * record_price text unchanged.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.me.entity.DiamondsInfoBean;
import com.elvevan.yyml.other.ConstantUtils;

import java.util.List;

/**
 * 消费明细适配器
 */

public class ConsumptionInfoAdapter extends BaseQuickAdapter<DiamondsInfoBean.DataBean, BaseViewHolder> {
    public ConsumptionInfoAdapter(int layoutResId, List<DiamondsInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondsInfoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Only record types 1, 3, 4, 6, 8 and 10 set the title and amount. Any other type clears
        // both views, so only the time below is shown.
        switch (item.getRecord_type()) {
            case 1://充值钻石
                helper.setText(R.id.tv_convert_detail_score, "充值钻石");
                // Every handled type repeats this same sign rule. With price "50", mode 1 shows
                // "+50", while mode 0 or 2 shows "-50".
                if (item.getRecord_mode()==1){
                    helper.setText(R.id.tv_convert_detail_diamonds, "+"+item.getRecord_price());
                }else {
                    helper.setText(R.id.tv_convert_detail_diamonds, "-"+item.getRecord_price());
                }
                break;
            case 3://赠送礼物
                helper.setText(R.id.tv_convert_detail_score, "赠送礼物");
                if (item.getRecord_mode()==1){
                    helper.setText(R.id.tv_convert_detail_diamonds, "+"+item.getRecord_price());
                }else {
                    helper.setText(R.id.tv_convert_detail_diamonds, "-"+item.getRecord_price());
                }
                break;
            case 4://抽福袋
                helper.setText(R.id.tv_convert_detail_score, "抽福袋");
                if (item.getRecord_mode()==1){
                    helper.setText(R.id.tv_convert_detail_diamonds, "+"+item.getRecord_price());
                }else {
                    helper.setText(R.id.tv_convert_detail_diamonds, "-"+item.getRecord_price());
                }
                break;
            case 6://礼物收入
                helper.setText(R.id.tv_convert_detail_score, "礼物收入");
                if (item.getRecord_mode()==1){
                    helper.setText(R.id.tv_convert_detail_diamonds, "+"+item.getRecord_price());
                }else {
                    helper.setText(R.id.tv_convert_detail_diamonds, "-"+item.getRecord_price());
                }
                break;
            case 8://手动充值
                helper.setText(R.id.tv_convert_detail_score, "手动充值");
                if (item.getRecord_mode()==1){
                    helper.setText(R.id.tv_convert_detail_diamonds, "+"+item.getRecord_price());
                }else {
                    helper.setText(R.id.tv_convert_detail_diamonds, "-"+item.getRecord_price());
                }
                break;
            case 10://聊天支出
                helper.setText(R.id.tv_convert_detail_score, "聊天支出");
                if (item.getRecord_mode()==1){
                    helper.setText(R.id.tv_convert_detail_diamonds, "+"+item.getRecord_price());
                }else {
                    helper.setText(R.id.tv_convert_detail_diamonds, "-"+item.getRecord_price());
                }
                break;
            // Clearing both views matters because rows are recycled. Without it, an unhandled type
            // would keep the title and amount of whatever record the view showed before.
            default:
                helper.setText(R.id.tv_convert_detail_score, "");
                helper.setText(R.id.tv_convert_detail_diamonds, "");
                break;
        }
        // createtime is in seconds and is converted to milliseconds before formatting. The 1000L
        // literal forces long arithmetic, so the product cannot overflow an int.
        helper.setText(R.id.tv_convert_detail_time, ConstantUtils.getDateToTime(item.getCreatetime() * 1000L));
    }
}

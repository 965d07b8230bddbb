/*
 * Renders diamond income records in a BaseQuickAdapter list, using a layout id and data list
 * supplied by the caller. For each record, convert picks a label from the record type and prints
 * the price with a leading plus sign. It also formats the creation time, which is stored in
 * seconds and is scaled to milliseconds before formatting.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.me.entity.DiamondsInfoBean;
import com.elvevan.yyml.other.ConstantUtils;

import java.util.List;

public class DiamondsInfoAdapter extends BaseQuickAdapter<DiamondsInfoBean.DataBean, BaseViewHolder> {
    public DiamondsInfoAdapter(int layoutResId, List<DiamondsInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondsInfoBean.DataBean item) {
        // A null record leaves the row exactly as it was last bound.
        if (item == null) return;
        // Only types 6, 10 and 11 get a fixed label. Any other type sets empty text, so a recycled
        // row never keeps a stale label.
        switch (item.getRecord_type()) {
            case 6:
                helper.setText(R.id.tv_convert_detail_score, "礼物收入");
                break;
            case 10:
                helper.setText(R.id.tv_convert_detail_score, "聊天收益");
                break;
            case 11:
                helper.setText(R.id.tv_convert_detail_score, "邀请好友收入");
                break;
            default:
                helper.setText(R.id.tv_convert_detail_score, "");
                break;
        }
        // For example, a price of 50 is shown as "+50".
        helper.setText(R.id.tv_convert_detail_diamonds, "+"+item.getRecord_price()+"");
        // Multiplying by 1000L makes the product a long, so 1700000000 seconds becomes
        // 1700000000000 ms without int overflow.
        helper.setText(R.id.tv_convert_detail_time, ConstantUtils.getDateToTime(item.getCreatetime()*1000L));
    }
}

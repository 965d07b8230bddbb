/*
 * Renders the private-chat gift picker. Each cell shows the gift thumbnail, a whole-number price,
 * the name with an optional count, and a selected or unselected background. Three integer switches
 * toggle the CP, hot and member-only badges: 0 hides a badge, and any other value shows it.
 */
package com.elvevan.yyml.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.ChatGiftListBean;

import java.util.List;

/**
 * 私聊送礼物列表适配器
 */
public class ChatGiftAdapter extends BaseQuickAdapter<ChatGiftListBean.DataBean, BaseViewHolder> {
    public ChatGiftAdapter(int layoutResId, List<ChatGiftListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChatGiftListBean.DataBean item) {
        if (item == null) {
            return;
        }
        ImageLoadHelper.glideShowImageWithUrl(mContext, item.getThumbimage(), (ImageView) helper.getView(R.id.iv_room_gift_img));
        // The price string is cut at its first dot, with no rounding. "12.50" shows as "12",
        // "12.99" also shows as "12", and "8" stays "8".
        helper.setText(R.id.tv_room_gift_price, item.getPrice().indexOf(".") < 0 ? item.getPrice() : item.getPrice().substring(0,item.getPrice().indexOf(".")));
        // A count of 0 shows the plain name. Otherwise the count is appended after an asterisk:
        // name "Rose" with count 3 shows "Rose*3".
        if (item.getGift_num() == 0) {
            helper.setText(R.id.tv_room_gift_name, item.getName());
        } else {
            helper.setText(R.id.tv_room_gift_name, item.getName() + "*" + item.getGift_num());
        }
        // Only select == 1 counts as selected. Every other value gets the unselected background.
        if (item.getSelect() == 1) {
            helper.setBackgroundRes(R.id.ll_room_gift, R.drawable.bg_room_gift_check);
        } else {
            helper.setBackgroundRes(R.id.ll_room_gift, R.drawable.bg_room_gift_check_no);
        }
        if (item.getSpecialswitch() == 0) {
            helper.getView(R.id.tv_room_gift_cp).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_room_gift_cp).setVisibility(View.VISIBLE);
        }
        if (item.getHotswitch() == 0) {
            helper.getView(R.id.tv_room_gift_hot).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_room_gift_hot).setVisibility(View.VISIBLE);
        }
        if (item.getVip_only() == 0) {
            //非会员专属礼物，隐藏会员标识
            helper.getView(R.id.tv_room_gift_vip).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_room_gift_vip).setVisibility(View.VISIBLE);
        }
    }
}

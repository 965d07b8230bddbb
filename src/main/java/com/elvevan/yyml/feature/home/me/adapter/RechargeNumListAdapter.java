/*
 * Lists RechargeNumEntity packages in item_recharge rows, each showing a diamonds amount, a money
 * amount and a selected or unselected style. Selection lives in the entities' isSelect flag, not
 * in the adapter. A selection change therefore only shows once the caller updates the flag and the
 * row is bound again.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.RechargeNumEntity;
import com.hjq.base.BaseAdapter;

public class RechargeNumListAdapter extends MyAdapter<RechargeNumEntity> {

    public RechargeNumListAdapter(Context context) {
        super(context);
    }

    @Override
    public RechargeNumListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private LinearLayout mRechargeBg = findViewById(R.id.ll_recharge_bg);
        private TextView mDiamonds = findViewById(R.id.tv_recharge_diamonds);
        private TextView mMoney = findViewById(R.id.tv_recharge_money);

        private ViewHolder() {
            super(R.layout.item_recharge);
        }
        @Override
        public void onBindView(int position) {
            RechargeNumEntity item = getItem(position);
            // For example, 60 diamonds and 6 money show as "60钻石" and "6元".
            mDiamonds.setText(item.getDiamonds()+"钻石");
            mMoney.setText(item.getMoney()+"元");

            // Both branches set the background and both text colours, so a recycled row never
            // keeps another package's selected style.
            if(item.isSelect()){
                mRechargeBg.setBackgroundResource(R.mipmap.recharge_item_select_bg);
                // The colours are ARGB hex strings parsed on each bind. The leading FF means fully
                // opaque.
                mDiamonds.setTextColor(Color.parseColor("#FFF9DDDD"));
                mMoney.setTextColor(Color.parseColor("#FFFFFFFF"));
            }else{
                mRechargeBg.setBackgroundResource(R.drawable.recharge_item_bg);
                mDiamonds.setTextColor(Color.parseColor("#FF000000"));
                mMoney.setTextColor(Color.parseColor("#FFD20EEF"));
            }
        }
    }

}

/*
 * Lists ExchangeDiamondsData entries in item_exchange rows. Each row shows the entry's diamonds
 * value and its integral value followed by a fixed suffix.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.ExchangeDiamondsData;
import com.hjq.base.BaseAdapter;

public class ExchangeDiamondsAdapter extends MyAdapter<ExchangeDiamondsData> {
    public ExchangeDiamondsAdapter(Context context) {
        super(context);
    }

    @Override
    public ExchangeDiamondsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExchangeDiamondsAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private TextView mNum = findViewById(R.id.tv_exchange_diamonds_num);
        private TextView mPrice = findViewById(R.id.tv_exchange_diamonds_price);

        private ViewHolder() {
            super(R.layout.item_exchange);
        }

        @Override
        public void onBindView(int position) {
            ExchangeDiamondsData data = getItem(position);
            mNum.setText(data.getDiamonds());
            // String concatenation turns the integral value into text, so 100 shows as "100积分".
            mPrice.setText(data.getIntegral()+"积分");
        }
    }
}

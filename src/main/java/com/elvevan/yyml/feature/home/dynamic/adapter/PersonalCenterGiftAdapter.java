/*
 * Binds gift-giving records to list rows. Each row shows a gift's name, its count prefixed with
 * "x", and its thumbnail cropped to a circle. The adapter only creates holders. Each holder
 * inflates item_personal_center_gift and looks up its three views when it is built, then fills
 * them from the item at the bound position.
 */
package com.elvevan.yyml.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.GiftGiveRecordData;
import com.hjq.base.BaseAdapter;

/**
 * 个人中心礼物
 */
public class PersonalCenterGiftAdapter extends MyAdapter<GiftGiveRecordData> {

    public PersonalCenterGiftAdapter(Context context) {
        super(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        /**
         * Instance field initializers run after the super constructor returns, so the row layout
         * is already inflated when these lookups run.
         */
        private ImageView mImage = (ImageView) findViewById(R.id.iv_personal_center_gift_img);
        private TextView mName = (TextView) findViewById(R.id.tv_personal_center_gift_name);
        private TextView mNum = (TextView) findViewById(R.id.tv_personal_center_gift_num);

        private ViewHolder() {
            super(R.layout.item_personal_center_gift);
        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getGiftname());
            // Concatenation turns the count into text, so a gift_num of 3 shows as "x3".
            mNum.setText("x" + getItem(position).getGift_num());
            Glide.with(getContext())
                    .load(getItem(position).getThumbimage())
                    .circleCrop()
                    .into(mImage);
        }
    }
}

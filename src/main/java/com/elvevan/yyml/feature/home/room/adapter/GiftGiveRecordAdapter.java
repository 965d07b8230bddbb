/*
 * Shows gift-giving records as list rows. MyAdapter asks onCreateViewHolder for one holder per
 * row, and the holder finds its seven views once in the gift record layout. onBindView then fills
 * them from the GiftGiveRecordData at that position: giver and receiver nicknames, gift name,
 * count, price and time as text, plus a gift thumbnail loaded with Glide.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.GiftGiveRecordData;
import com.hjq.base.BaseAdapter;

public class GiftGiveRecordAdapter extends MyAdapter<GiftGiveRecordData> {
    public GiftGiveRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private TextView mGiveUserId;
        private TextView mReceiveUserId;
        private ImageView mGiftImage;
        private TextView mGiftName;
        private TextView mGiftNum;
        private TextView mGiftprice;
        private TextView mGiftTime;

        private ViewHolder() {
            super(R.layout.item_gift_give_record);
            mGiveUserId = findViewById(R.id.tv_gift_give_user_id);
            mReceiveUserId = findViewById(R.id.tv_gift_receive_user_id);

            mGiftImage = findViewById(R.id.iv_gift_give_img);
            mGiftName = findViewById(R.id.tv_gift_give_name);
            mGiftNum = findViewById(R.id.tv_gift_give_num);
            mGiftprice = findViewById(R.id.tv_gift_give_price);
            mGiftTime = findViewById(R.id.tv_gift_give_time);
        }

        @Override
        public void onBindView(int position) {
            GiftGiveRecordData item = getItem(position);

            mGiveUserId.setText(item.getUgu_nickname());

            mReceiveUserId.setText(item.getUru_nickname());

            mGiftName.setText(item.getGiftname());

            // The count gets an X prefix, so a gift_num of 3 reads X3.
            mGiftNum.setText("X" + item.getGift_num());

            mGiftprice.setText(item.getGift_price());

            // createtime is treated as seconds and multiplied into milliseconds for TimeUtils. The
            // 1000L literal makes the product a long, so 90 becomes 90000 ms and large second
            // counts do not overflow an int.
            mGiftTime.setText(TimeUtils.millis2String(item.getCreatetime() * 1000L));

            Glide.with(getContext()).load(item.getThumbimage()).into(mGiftImage);
        }
    }
}

/*
 * Shows backpack entries in item_me_packsack cards, in one of two modes fixed at construction.
 * "gift" shows a count badge and the gift thumbnail. Any other type shows the expiry date and the
 * prop thumbnail, and highlights the card when status is 1. Each holder keeps the card's original
 * background so an unselected card can be restored after its view showed a highlighted entry.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.MypacksackData;
import com.hjq.base.BaseAdapter;

public class MypacksackAdapter extends MyAdapter<MypacksackData> {

    /**
     * The mode string is set once in the constructor and compared with "gift" on every bind.
     */
    private String TYPE;

    public MypacksackAdapter(Context context,String type) {
        super(context);
        this.TYPE=type;
    }

    @Override
    public MypacksackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MypacksackAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage = findViewById(R.id.iv_me_packsack_img);
        private TextView mNum = findViewById(R.id.tv_me_packsack_num);
        private TextView mTime = findViewById(R.id.tv_me_packsack_time);
        private RelativeLayout mCard = findViewById(R.id.rl_me_packsack);
        /**
         * Captured once per holder, after the card is found, so it is the layout's own background
         * rather than the highlight drawable.
         */
        private final Drawable mCardBackground = mCard.getBackground();

        private ViewHolder() {
            super(R.layout.item_me_packsack);
        }

        @Override
        public void onBindView(int position) {
            MypacksackData data = getItem(position);
            // Each mode only makes its own text view visible. The other view keeps whatever
            // visibility the layout gives it.
            if(TYPE.equals("gift")) {
                mNum.setVisibility(View.VISIBLE);
                // The count is shown with an "x" prefix, for example 3 becomes "x3".
                mNum.setText("x"+data.getGift_num());
                Glide.with(getContext()).load(data.getThumbimage()).into(mImage);
            }else {
                // Both branches set the background, so a recycled card that was highlighted goes
                // back to its saved drawable when the status is not 1.
                if(data.getStatus()==1){
                    mCard.setBackgroundResource(R.drawable.bg_me_packsack_select);
                }else {
                    mCard.setBackground(mCardBackground);
                }
                mTime.setVisibility(View.VISIBLE);
                // The end time is in seconds and is scaled to milliseconds. With TimeUtils'
                // default yyyy-MM-dd HH:mm:ss pattern, substring(0,10) keeps only the yyyy-MM-dd
                // part.
                mTime.setText("到期时间:"+TimeUtils.millis2String((long)data.getEndtime()*1000).substring(0,10));
                Glide.with(getContext()).load(data.getProp_thumbimage()).into(mImage);
            }

        }
    }
}

/*
 * Renders AttentionData entries in item_fans rows with the nickname, city, circular avatar and an
 * action button. The button's text, text colour and background depend on the entry's status.
 * Status 0 gets the fans_together string in white over bg_fans_together_btn. Any other status gets
 * the attention_cancel string in black99 over bg_attention_cancel_btn. Both branches set all three
 * button properties, because rows are recycled and a partial update would leave the previous
 * entry's look.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.AttentionData;
import com.hjq.base.BaseAdapter;

public final class FansAdapter extends MyAdapter<AttentionData> {

    public FansAdapter(Context context) {
        super(context);
    }

    @Override
    public FansAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage = findViewById(R.id.fans_image);
        private TextView mName = findViewById(R.id.fans_name);
        private TextView mAddress = findViewById(R.id.fans_address);
        private TextView mCancel = findViewById(R.id.fans_cancel);

        private ViewHolder() {
            super(R.layout.item_fans);
        }

        @Override
        public void onBindView(int position) {
            AttentionData item = getItem(position);
            mName.setText(item.getNickname());

            // Only status 0 gets the first style. Every other value, including unexpected ones,
            // falls to the else branch.
            if(item.getStatus()==0){
                mCancel.setText(getString(R.string.fans_together));
                mCancel.setTextColor(getColor(R.color.white));
                // setBackground exists only from API 16 (JELLY_BEAN). Older devices fall back to
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mCancel.setBackground(getResources().getDrawable(R.drawable.bg_fans_together_btn));
                } else {
                    mCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fans_together_btn));
                }
            }else{
                mCancel.setText(getString(R.string.attention_cancel));
                mCancel.setTextColor(getColor(R.color.black99));
                // Same API-level split as above, this time applied to the cancel-style background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mCancel.setBackground(getResources().getDrawable(R.drawable.bg_attention_cancel_btn));
                } else {
                    mCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_attention_cancel_btn));
                }
            }
            mAddress.setText(item.getCity());
            // The avatar is loaded last, asynchronously by Glide, after all the text views are
            // set.
            Glide.with(getContext()).load(item.getAvatar()).circleCrop().into(mImage);
        }
    }

}

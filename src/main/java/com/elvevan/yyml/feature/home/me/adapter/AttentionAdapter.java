/*
 * Binds AttentionData entries into rows built from the item_attention layout, with one holder per
 * row. The adapter only creates holders. Each holder finds its views when it is constructed, and
 * on bind it shows the entry's nickname and loads the avatar through Glide with a circle crop.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.AttentionData;
import com.hjq.base.BaseAdapter;

public final class AttentionAdapter extends MyAdapter<AttentionData> {

    public AttentionAdapter(Context context) {
        super(context);
    }

    @Override
    public AttentionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttentionAdapter.ViewHolder();
    }

    /**
     * Java runs these field initialisers right after the super constructor call, so the
     * findViewById lookups happen only after the layout id has been passed up.
     */
    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage = findViewById(R.id.attention_image);
        private TextView mName = findViewById(R.id.attention_name);
        private TextView mAddress = findViewById(R.id.attention_address);
        private TextView mCancel = findViewById(R.id.attention_cancel);

        private ViewHolder() {
            super(R.layout.item_attention);
        }

        @Override
        public void onBindView(int position) {
            // getItem reads the adapter's data list. Holders are reused, so any view that shows
            // entry data must be set again on every bind.
            AttentionData item = getItem(position);
            mName.setText(item.getNickname());
            Glide.with(getContext()).load(item.getAvatar()).circleCrop().into(mImage);
        }
    }

}

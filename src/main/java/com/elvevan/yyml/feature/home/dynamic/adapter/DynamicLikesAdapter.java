/*
 * Lists like records as rows with a circle-cropped avatar, the nickname and the user's id, all
 * built from one layout.
 */
package com.elvevan.yyml.feature.home.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicLikesData;
import com.hjq.base.BaseAdapter;

public final class DynamicLikesAdapter extends MyAdapter<DynamicLikesData> {

    public DynamicLikesAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DynamicLikesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every like row is the same.
        return new ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter.ViewHolder {


        private ImageView mImage;
        private TextView mName;
        private TextView mId;


        private ViewHolder() {
            super(R.layout.item_dynamic_likes);

            // Views are found once when the holder is built and reused for each bind.
            mImage = findViewById(R.id.iv_dynamic_likes_image);
            mName = findViewById(R.id.tv_dynamic_likes_name);
            mId = findViewById(R.id.tv_dynamic_likes_id);


        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getNickname());
            // The id gets an "ID " prefix, so an id of 42 shows as "ID 42". This concatenation is
            // why the lint warning is suppressed.
            mId.setText("ID " + getItem(position).getId());

            // 头像
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);

        }
    }
}

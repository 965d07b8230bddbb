/*
 * Shows the users who liked a post as circle-cropped avatars, one per like record, with no text.
 */
package com.elvevan.yyml.feature.home.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicLikesData;
import com.hjq.base.BaseAdapter;

public final class DynamicDetailsLikeAdapter extends MyAdapter<DynamicLikesData> {

    public DynamicDetailsLikeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DynamicDetailsLikeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single layout, item_dynamic_details_like, is used whatever the viewType.
        return new ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter.ViewHolder {


        private ImageView mImage;


        private ViewHolder() {
            super(R.layout.item_dynamic_details_like);

            // The avatar image view is the only view this holder binds.
            mImage = findViewById(R.id.iv_dynamic_details_like);


        }

        /**
         * Only getAvatar() of the record is read, and Glide circle-crops the result before
         * display.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {

            // 头像
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);

        }
    }
}

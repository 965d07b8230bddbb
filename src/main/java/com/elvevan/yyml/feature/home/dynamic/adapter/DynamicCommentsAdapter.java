/*
 * Binds each comment record to a row showing the commenter's nickname, address, comment text and a
 * circle-cropped avatar. One layout serves every row.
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
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicCommentsData;
import com.hjq.base.BaseAdapter;

public final class DynamicCommentsAdapter extends MyAdapter<DynamicCommentsData> {

    public DynamicCommentsAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DynamicCommentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because all comments share item_dynamic_details_comments.
        return new ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter.ViewHolder {


        private ImageView mImage;
        private TextView mName;
        private TextView mAddress;
        private TextView mContent;

        private ViewHolder() {
            super(R.layout.item_dynamic_details_comments);

            // Views are looked up once per holder and reused on every bind.
            mImage = findViewById(R.id.iv_dynamic_comments_image);
            mName = findViewById(R.id.tv_dynamic_comments_name);
            mAddress = findViewById(R.id.tv_dynamic_comments_address);
            mContent = findViewById(R.id.tv_dynamic_comments_content);


        }

        /**
         * The lint warning is suppressed because the address text is built by concatenation.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            // Each field calls getItem again, and each call returns the same record for this
            // position.
            mName.setText(getItem(position).getNickname());
            // A trailing " • " separator is appended to the address text.
            mAddress.setText(getItem(position).getAddress() + " • ");
            mContent.setText(getItem(position).getContent());

            // 头像
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);

        }
    }
}

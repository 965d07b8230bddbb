/*
 * Binds popularity ranking rows, each showing a rank number, a circle-cropped avatar, a nickname
 * and a total score. The holder looks up its four views once, and onBindView fills them from
 * getItem(position), with numbering starting at 4.
 */
package com.elvevan.yyml.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.index.entity.PopularListData;
import com.hjq.base.BaseAdapter;

public class PopularListAdapter extends MyAdapter<PopularListData> {
    public PopularListAdapter(Context c) {
        super(c);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private TextView mNumber;
        private ImageView mAvatar;
        private TextView mName;
        private TextView mGrade;

        private ViewHolder() {
            super(R.layout.item_popular_list);
            mNumber = findViewById(R.id.tv_popular_item_user_number);
            mAvatar = findViewById(R.id.iv_popular_item_user_avatar);
            mName = findViewById(R.id.tv_popular_item_user_name);
            mGrade = findViewById(R.id.tv_popular_item_user_grade);

        }

        @Override
        public void onBindView(int position) {
            // The rank is position plus 4, so position 0 shows 4 and position 6 shows 10.
            mNumber.setText((position + 4) + "");
            mName.setText(getItem(position).getNickname());
            // Removes the first dot and everything after it, so "88.50" shows as 88 and "120"
            // stays 120.
            mGrade.setText(getItem(position).getTotal().replaceAll("[.](.*)",""));

            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mAvatar);

        }

    }
}

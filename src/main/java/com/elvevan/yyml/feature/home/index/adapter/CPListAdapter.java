/*
 * Binds ranking rows in which each entry pairs two users, showing each one's circle-cropped avatar
 * and nickname plus a shared value. MyAdapter holds the CPListData items. onCreateViewHolder
 * builds a fresh holder, and onBindView fills it from getItem(position), numbering rows from 2
 * rather than 1.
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
import com.elvevan.yyml.feature.home.index.entity.CPListData;
import com.elvevan.yyml.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

public class CPListAdapter extends MyAdapter<CPListData> {
    public CPListAdapter(Context c) {
        super(c);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    /**
     * Looks up the six row views once, when the item_cp_list view is built, so binding only has to
     * set content. Each holder owns one inflated row.
     */
    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private TextView mNumber;
        private ImageView mAvatar;
        private TextView mName;
        private ImageView mRuAvatar;
        private TextView mRuName;
        private TextView mValue;

        private ViewHolder() {
            super(R.layout.item_cp_list);
            mNumber = findViewById(R.id.tv_cp_item_user_number);
            mAvatar = findViewById(R.id.iv_cp_item_user_avatar);
            mName = findViewById(R.id.tv_cp_item_user_name);
            mRuAvatar = findViewById(R.id.iv_cp_item_ru_user_avatar);
            mRuName = findViewById(R.id.tv_cp_item_ru_user_name);
            mValue = findViewById(R.id.tv_cp_item_company_value);

        }

        @Override
        public void onBindView(int position) {
            // The displayed rank is position plus 2, so the first row reads 2 and position 5 reads
            // 7.
            mNumber.setText((position + 2) + "");
            mName.setText(getItem(position).getNickname());
            mRuName.setText(getItem(position).getRu_nickname());

            // Formatting of the value is delegated to ConstantUtils.subStringIndex, called with
            // the raw value, two zero indexes and a dot separator.
            mValue.setText(ConstantUtils.subStringIndex(getItem(position).getCompany_value(),0,0,"."));
            // Each avatar load is tied to the holder's context through Glide and cropped to a
            // circle. The second load fills the partner slot from the ru_ fields of the same item.
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mAvatar);

            Glide.with(getContext())
                    .load(getItem(position).getRu_avatar())
                    .circleCrop()
                    .into(mRuAvatar);

        }

    }
}

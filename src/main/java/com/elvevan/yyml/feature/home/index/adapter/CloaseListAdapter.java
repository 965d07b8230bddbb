/*
 * Binds rows of the same CPListData used by CPListAdapter into the item_close_list layout. It adds
 * a relation label beside each user and prefixes the value with a label. The holder looks up its
 * eight views once, and onBindView then fills them from getItem(position), starting the visible
 * numbering at 2.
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

public class CloaseListAdapter extends MyAdapter<CPListData> {
    public CloaseListAdapter(Context c) {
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
        private ImageView mRuAvatar;
        private TextView mRuName;
        private TextView mValue;
        /**
         * Two relation-type labels, one for each user in the pair. Both receive the same text in
         * onBindView.
         */
        private TextView mType1, mType2;
        private ViewHolder() {
            super(R.layout.item_close_list);
            mNumber = findViewById(R.id.tv_close_item_user_number);
            mAvatar = findViewById(R.id.iv_close_item_user_avatar);
            mName = findViewById(R.id.tv_close_item_user_name);
            mRuAvatar = findViewById(R.id.iv_close_item_ru_user_avatar);
            mRuName = findViewById(R.id.tv_close_item_ru_user_name);
            mValue = findViewById(R.id.tv_close_item_company_value);
            mType1 = findViewById(R.id.tv_close_item_user_type);
            mType2 = findViewById(R.id.tv_close_item_ru_user_type);

        }

        @Override
        public void onBindView(int position) {
            // The rank shown is position plus 2, so position 0 shows 2.
            mNumber.setText((position + 2) + "");
            // Nicknames pass through ConstantUtils.getContent before display, rather than being
            // set directly as in CPListAdapter.
            mName.setText(ConstantUtils.getContent(getItem(position).getNickname()));
            mRuName.setText(ConstantUtils.getContent(getItem(position).getRu_nickname()));

            // The regex removes the first dot and everything after it, so "1520.75" shows as the
            // label followed by 1520. A value without a dot is kept whole.
            mValue.setText("亲密值 "+getItem(position).getCompany_value().replaceAll("[.](.*)",""));
            // The same relation_name fills both users' type labels, because an item carries a
            // single relation.
            mType1.setText(getItem(position).getRelation_name());
            mType2.setText(getItem(position).getRelation_name());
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

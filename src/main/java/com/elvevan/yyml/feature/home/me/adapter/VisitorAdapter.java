/*
 * Lists VisitorData entries in item_visitor rows with the nickname, a fixed location text, the
 * visit time, a circular avatar and a gender icon. The time is in seconds and is scaled to
 * milliseconds for TimeUtils' default format. Gender 0 selects ic_man_big and any other value
 * selects ic_woman_big. Both icons are loaded through Glide with a circle crop.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.VisitorData;
import com.hjq.base.BaseAdapter;

public final class VisitorAdapter extends MyAdapter<VisitorData> {

    public VisitorAdapter(Context context) {
        super(context);
    }

    @Override
    public VisitorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VisitorAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage = findViewById(R.id.visitor_image);
        private ImageView mGender = findViewById(R.id.visitor_gender);
        private TextView mName = findViewById(R.id.visitor_name);
        private TextView mAddress = findViewById(R.id.visitor_address);
        private TextView mTime = findViewById(R.id.visitor_time);

        private ViewHolder() {
            super(R.layout.item_visitor);
        }

        @Override
        public void onBindView(int position) {
            VisitorData item = getItem(position);
            mName.setText(item.getNickname());
            // The location always shows this fixed text. No location field of the entry is read.
            mAddress.setText("保密");
            // Casting to long before multiplying by 1000 keeps second timestamps from overflowing
            // int.
            mTime.setText(TimeUtils.millis2String((long) item.getCreatetime()*1000));
            Glide.with(getContext()).load(item.getAvatar()).circleCrop().into(mImage);
            // Any non-zero gender, including unexpected values, shows the second icon.
            if(item.getGender()==0){
                Glide.with(getContext()).load(R.mipmap.ic_man_big).circleCrop().into(mGender);
            }else {
                Glide.with(getContext()).load(R.mipmap.ic_woman_big).circleCrop().into(mGender);
            }
        }
    }
}

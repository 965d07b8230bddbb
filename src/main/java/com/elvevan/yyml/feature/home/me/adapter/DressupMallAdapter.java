/*
 * Shows dress-up mall items in item_dress_up_mall rows, each with a name, a price per day and a
 * thumbnail. A type string set by the caller decides how the thumbnail is drawn. "bubble" gets a
 * centre crop with no further transform, and every other type gets a circle crop. setType has to
 * be called before rows bind, because onBindView reads mType directly.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.DressupMallData;
import com.hjq.base.BaseAdapter;

public class DressupMallAdapter extends MyAdapter<DressupMallData> {

    /**
     * Read on every bind. A change only affects rows that are bound after it.
     */
    private String mType;

    public DressupMallAdapter(Context context) {
        super(context);
    }

    public void setType(String type){
        this.mType=type;
    }

    @Override
    public DressupMallAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private ImageView mImage = findViewById(R.id.iv_dress_up_img);
        private TextView mName = findViewById(R.id.tv_dress_up_name);
        private TextView mPrice = findViewById(R.id.tv_dress_up_price);
        private ViewHolder() {
            super(R.layout.item_dress_up_mall);
        }

        @Override
        public void onBindView(int position) {
            DressupMallData data = getItem(position);
            mName.setText(data.getProp_name());
            // For example, a price of 20 shows as "20/1天".
            mPrice.setText(data.getProp_price()+"/1天");
            if( mType.equals("bubble")){
                Glide.with(getContext()).load(data.getProp_thumbimage()).centerCrop().dontTransform().into(mImage);
            }else {
                Glide.with(getContext()).load(data.getProp_thumbimage()).circleCrop().into(mImage);
            }
        }
    }

}

/*
 * Shows selectable room background images: each bind loads the item's background image with Glide
 * and shows or hides a selection marker. The marker follows the item's select flag.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomBackgroundData;
import com.hjq.base.BaseAdapter;

public class RoomBackgroundAdapter extends MyAdapter<RoomBackgroundData> {
    public RoomBackgroundAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private ImageView mImg;
        private ImageView mStuta;

        private ViewHolder() {
            super(R.layout.item_room_background);
            mImg = findViewById(R.id.iv_room_background);
            mStuta = findViewById(R.id.iv_room_background_select);
        }

        @Override
        public void onBindView(int position) {
            Glide.with(getContext()).load(getItem(position).getBackground_image()).into(mImg);
            // Both branches set the marker's visibility, so a recycled row never keeps the marker
            // from the item it showed before.
            if (getItem(position).getSelect()){
                mStuta.setVisibility(View.VISIBLE);
            }else {
                mStuta.setVisibility(View.GONE);
            }
        }
    }
}

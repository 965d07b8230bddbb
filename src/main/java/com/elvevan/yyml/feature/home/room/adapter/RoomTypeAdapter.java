/*
 * Shows room type tabs. Each bind writes the item's name into the row's single text view and
 * mirrors the item's selected flag onto that view's selected state, which selector resources in
 * the layout can react to.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomTypeEntityItem;
import com.hjq.base.BaseAdapter;

public final class RoomTypeAdapter extends MyAdapter<RoomTypeEntityItem> {
    public RoomTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private TextView mType;

        private ViewHolder() {
            super(R.layout.item_room_type);
            mType = findViewById(R.id.tv_room_type);
        }

        @Override
        public void onBindView(int position) {
            // Setting selected in both branches clears the state left by a previously bound item
            // in a recycled row.
            if (getItem(position).isSelected()) {
                mType.setSelected(true);
            } else {
                mType.setSelected(false);
            }
            mType.setText(getItem(position).getName());
        }
    }
}

package com.elvevan.yyml.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.dynamic.entity.ReportTypeEntity;
import com.hjq.base.BaseAdapter;

/**
 * Lists report reasons as text rows, reusing the item_room_type layout. Each row's selected state
 * mirrors the entity's isSelected flag, so any state-dependent styling on the text view follows
 * the model.
 */
public class ReportTypeAdapter extends MyAdapter<ReportTypeEntity> {
    public ReportTypeAdapter(Context context) {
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

            mType = (TextView) findViewById(R.id.tv_room_type);
        }

        @Override
        public void onBindView(int position) {
            // Both branches set the state explicitly, so a recycled row never keeps the selection
            // of the item it showed before.
            if (getItem(position).isSelected()) {
                mType.setSelected(true);
            } else {
                mType.setSelected(false);
            }
            mType.setText(getItem(position).getName());
        }
    }
}

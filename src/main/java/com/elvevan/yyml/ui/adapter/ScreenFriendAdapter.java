/*
 * Binds filter values to rows and styles the row at Position as selected, with a selected
 * background and white text. Every other row gets grey text on an unselected background.
 */
package com.elvevan.yyml.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.bean.ScreenValueBean;

import java.util.List;

public class ScreenFriendAdapter extends BaseQuickAdapter<ScreenValueBean, BaseViewHolder> {

    /**
     * Selected adapter position, where -1 matches no row. The field is public, so other code can
     * read or set it directly.
     */
    public int Position = -1;

    public ScreenFriendAdapter(int layoutResId, List<ScreenValueBean> data) {
        super(layoutResId, data);
    }

    /**
     * Only stores the position; rows take the new style the next time they are bound.
     */
    public void setmPosition(int position) {
        this.Position = position;
    }

    @Override
    protected void convert(BaseViewHolder holder, ScreenValueBean item) {
        if (item == null) {
            return;
        }

        holder.setText(R.id.screen_value_tv, item.getValue());
        // The colours are parsed from ARGB hex strings, so "#ffffffff" is opaque white and
        // "#ff888888" is opaque grey.
        if (Position == holder.getAdapterPosition()) {

            holder.setBackgroundRes(R.id.screen_value_tv, R.drawable.screen_select_bg);
            holder.setTextColor(R.id.screen_value_tv, Color.parseColor("#ffffffff"));

        } else {

            holder.setTextColor(R.id.screen_value_tv, Color.parseColor("#ff888888"));
            holder.setBackgroundRes(R.id.screen_value_tv, R.drawable.screen_select_no_bg);
        }
    }
}

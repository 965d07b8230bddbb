/*
 * Binds greeting phrases to rows and highlights the one row at the chosen adapter position. The
 * choice is held in mPosition, which starts at -1 so no row is highlighted. setmPosition stores a
 * new position and rebinds every row.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.bean.SayHiInfoBean;

import java.util.List;

public class SayHiInfoAdapter extends BaseQuickAdapter<SayHiInfoBean.DataBean, BaseViewHolder> {

    private int mPosition = -1;

    public SayHiInfoAdapter(int layoutResId, List<SayHiInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
        // A full refresh rebinds both the newly chosen row and the row that loses its highlight.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, SayHiInfoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Both branches set a background, so a recycled row drops a stale highlight.
        if (mPosition == holder.getAdapterPosition()) {
            holder.setBackgroundRes(R.id.commonItemTitle, R.drawable.checked_bg);
        } else {
            holder.setBackgroundRes(R.id.commonItemTitle, R.drawable.normal_bg);
        }
        holder.setText(R.id.commonItemTitle, item.getCont());

    }
}

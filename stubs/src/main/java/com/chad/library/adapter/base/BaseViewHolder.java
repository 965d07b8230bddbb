/* Stand-in for BRVAH 2.x's BaseViewHolder: finds views in the row, sets them in chains, and sends clicks on
   the child views named by addOnClickListener / addOnLongClickListener to its adapter's child listeners. */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("unchecked")
public class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public <V extends View> V getView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        this.<TextView>getView(viewId).setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        this.<TextView>getView(viewId).setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        this.<ImageView>getView(viewId).setImageResource(resId);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        // A view id with no view in the row throws here, where BRVAH 2.x skips ids it cannot find.
        getView(viewId).setOnClickListener(v -> {
            int position = adapter.dataPosition(this);
            if (adapter.mOnItemChildClickListener != null && position >= 0) {
                adapter.mOnItemChildClickListener.onItemChildClick(adapter, v, position);
            }
        });
        return this;
    }

    public BaseViewHolder addOnLongClickListener(int viewId) {
        getView(viewId).setOnLongClickListener(v -> {
            int position = adapter.dataPosition(this);
            return adapter.mOnItemChildLongClickListener != null && position >= 0
                    && adapter.mOnItemChildLongClickListener.onItemChildLongClick(adapter, v, position);
        });
        return this;
    }
}

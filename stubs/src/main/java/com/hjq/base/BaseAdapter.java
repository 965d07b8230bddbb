/* Stand-in for the template library's BaseAdapter (com.hjq.base): see BaseRecyclerAdapter. */
package com.hjq.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds only the three listener interfaces to BaseRecyclerAdapter's behaviour.
 */
public abstract class BaseAdapter<VH extends BaseRecyclerAdapter.ViewHolder> extends BaseRecyclerAdapter {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    public BaseAdapter(Context context) {
        super(context);
    }
}

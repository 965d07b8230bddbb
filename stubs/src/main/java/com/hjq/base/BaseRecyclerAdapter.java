/* Part of the stand-in for the template library's BaseAdapter (com.hjq.base): the non-generic part, a RecyclerView
 * adapter with item, long and child click listeners and the ViewHolder. Declaring the ViewHolder in a non-generic
 * class keeps its generic findViewById when the app names it as the raw BaseAdapter.ViewHolder. */
package com.hjq.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private BaseAdapter.OnItemClickListener mItemClickListener;
    private BaseAdapter.OnItemLongClickListener mItemLongClickListener;
    private final SparseArray<BaseAdapter.OnChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    /** Wires the listeners set so far to the holder's views, then binds it. */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (mItemClickListener != null) {
            itemView.setOnClickListener(v -> mItemClickListener.onItemClick(mRecyclerView, v, holder.getLayoutPosition()));
        }
        if (mItemLongClickListener != null) {
            itemView.setOnLongClickListener(v -> mItemLongClickListener.onItemLongClick(mRecyclerView, v, holder.getLayoutPosition()));
        }
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            View child = itemView.findViewById(mChildClickListeners.keyAt(i));
            BaseAdapter.OnChildClickListener listener = mChildClickListeners.valueAt(i);
            if (child != null) {
                child.setOnClickListener(v -> listener.onChildClick(mRecyclerView, v, holder.getLayoutPosition()));
            }
        }
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public String getString(int id, Object... args) {
        return mContext.getString(id, args);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public BaseAdapter.OnItemClickListener getOnItemClickListener() {
        return mItemClickListener;
    }

    public void setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(BaseAdapter.OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setOnChildClickListener(int id, BaseAdapter.OnChildClickListener listener) {
        mChildClickListeners.put(id, listener);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        /** Inflates the layout against the attached RecyclerView. */
        public ViewHolder(int layoutId) {
            this(LayoutInflater.from(getContext()).inflate(layoutId, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}

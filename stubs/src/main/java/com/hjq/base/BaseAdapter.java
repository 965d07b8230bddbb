/* Stand-in for the template library's BaseAdapter (com.hjq.base): a RecyclerView adapter with item, long and child click listeners. */
package com.hjq.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("rawtypes")
public abstract class BaseAdapter<VH extends BaseAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private final SparseArray<OnChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    /** Wires the listeners set so far to the holder's views, then binds it. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        View itemView = holder.itemView;
        if (mItemClickListener != null) {
            itemView.setOnClickListener(v -> mItemClickListener.onItemClick(mRecyclerView, v, holder.getLayoutPosition()));
        }
        if (mItemLongClickListener != null) {
            itemView.setOnLongClickListener(v -> mItemLongClickListener.onItemLongClick(mRecyclerView, v, holder.getLayoutPosition()));
        }
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            View child = itemView.findViewById(mChildClickListeners.keyAt(i));
            OnChildClickListener listener = mChildClickListeners.valueAt(i);
            if (child != null) {
                child.setOnClickListener(v -> listener.onChildClick(mRecyclerView, v, holder.getLayoutPosition()));
            }
        }
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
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

    public String getString(int id) {
        return mContext.getString(id);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setOnChildClickListener(int id, OnChildClickListener listener) {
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

/*
 * Keeps a list of items for a RecyclerView adapter and pairs each change to that list with the
 * matching notify call, so the shown rows stay in step with the data. Subclasses supply the view
 * holders. The page number, last-page flag and tag are stored for callers, and nothing in this
 * class reads them.
 */
package com.elvevan.yyml.common;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAdapter<T> extends BaseAdapter<BaseAdapter.ViewHolder> {

    /**
     * Held by reference as passed to setData, so addData and the add and remove methods change the
     * caller's list in place. That list must be mutable for those calls.
     */
    private List<T> mDataSet;

    private int mPageNumber = 1;
    private boolean mLastPage;

    private Object mTag;

    public MyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setData(List<T> list) {
        mDataSet = list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataSet;
    }

    public void addData(List<T> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // When the current list is empty or absent, it is replaced outright, so the incoming list
        // object itself becomes the data set.
        if (mDataSet == null || mDataSet.size() == 0) {
            setData(data);
            return;
        }
        mDataSet.addAll(data);
        // The new block starts where the old list ended. For example, 3 items plus 2 added gives
        // size 5, so the range starts at 5 - 2 = 3 with a count of 2.
        notifyItemRangeInserted(mDataSet.size() - data.size(), data.size());
    }

    public void clearData() {
        if (mDataSet == null || mDataSet.size() == 0) {
            return ;
        }
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public void setItem(int position, T item) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.set(position, item);
        notifyItemChanged(position);
    }

    public void addItem(T item) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        addItem(mDataSet.size(), item);
    }

    public void addItem(int position, T item) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        // A position at or past the end appends instead. With 3 items, position 10 adds at index
        // 3, and index 3 is the position that gets notified.
        if(position < mDataSet.size()) {
            mDataSet.add(position, item);
        } else {
            mDataSet.add(item);
            position = mDataSet.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void removeItem(T item) {
        // indexOf matches by equals, so only the first equal item is removed, and nothing happens
        // when none matches.
        int position = mDataSet.indexOf(item);
        if (position != -1) {
            removeItem(position);
        }
    }

    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * A holder with nothing to bind, for rows whose content comes entirely from their layout or
     * from the caller.
     */
    public final class SimpleHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder {

        public SimpleHolder(@LayoutRes int id) {
            super(id);
        }

        public SimpleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}

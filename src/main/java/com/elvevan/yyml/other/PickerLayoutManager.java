package com.elvevan.yyml.other;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical wheel: shows 3 rows, settles with the nearest item in the middle row, shrinks and
 * fades the rows away from the middle, and reports the middle item once scrolling stops. The
 * list is padded so the first and last items can reach the middle; scrollToPosition(i) puts
 * item i there.
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    private static final int VISIBLE_ITEMS = 3;
    /** Scale and alpha of a row one row-height or more from the middle. */
    private static final float EDGE_SCALE = 0.6f;

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    private OnPickerListener mListener;

    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnPickerListener(OnPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        view.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mSnapHelper.attachToRecyclerView(null);
        mRecyclerView = null;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * The height is 3 rows of the first item unless the layout fixes it; the padding centres
     * one row.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        if (state.getItemCount() > 0 && mRecyclerView != null) {
            View item = recycler.getViewForPosition(0);
            item.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(widthSpec)),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int itemHeight = item.getMeasuredHeight();
            if (View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.EXACTLY) {
                width = item.getMeasuredWidth();
            }
            recycler.recycleView(item);
            if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
                height = itemHeight * VISIBLE_ITEMS;
            }
            int padding = Math.max(0, (height - itemHeight) / 2);
            if (mRecyclerView.getPaddingTop() != padding || mRecyclerView.getPaddingBottom() != padding) {
                mRecyclerView.setPadding(0, padding, 0, padding);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null || mRecyclerView == null) {
            return;
        }
        View centre = mSnapHelper.findSnapView(this);
        if (centre != null) {
            mListener.onPicked(mRecyclerView, getPosition(centre));
        }
    }

    private void scaleChildren() {
        float middle = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getHeight() == 0) {
                continue;
            }
            float childMiddle = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float distance = Math.min(1f, Math.abs(middle - childMiddle) / child.getHeight());
            float scale = 1f - (1f - EDGE_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(scale);
        }
    }

    public interface OnPickerListener {

        /**
         * The wheel settled with the item at index in the middle.
         */
        void onPicked(RecyclerView recyclerView, int index);
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }
}

/*
 * Keeps one pixel offset along the paging axis as the only scroll state; scrollBy clamps it to
 * between 0 and the last page's start, then fill rebuilds the children from it. fill scraps every
 * attached view, re-adds only items whose cells overlap the visible area, recycles the rest and
 * ends in report, which calls the listener only when the page count or the centred page changes.
 * onMeasure lays out item 0 once to size a height that is not fixed. PagerGridSnapHelper reads
 * pageItems, pageExtent, getOffset and getPageCount to work out snap targets and distances.
 */
package com.elvevan.yyml.helper;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays items out in pages of rows × columns, filled row by row. Orientation 1 pages sideways,
 * any other value pages downwards. Each cell is 1/columns of the width and 1/rows of the height;
 * a height that is not fixed becomes rows × the first item's height. Pair it with
 * PagerGridSnapHelper so scrolling settles on whole pages.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Rows and columns are clamped to at least 1 in the constructor, so the divisions by them in
     * fill and pageItems never divide by zero.
     */
    private final int mRows;
    private final int mColumns;
    private final boolean mHorizontal;

    /** Scroll position in pixels along the paging direction. */
    private int mOffset;
    /**
     * -1 cannot equal a real count or index, both of which are 0 or more, so the first report
     * after a listener is set fires both callbacks.
     */
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        mHorizontal = orientation == 1;
    }

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
        // Resetting both makes the new listener receive the current count and page on the next
        // report.
        mPageCount = -1;
        mPageIndex = -1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        // Example: width 1080, no padding, 4 columns gives item 0 a 270 px width; a 200 px item
        // and 2 rows want 400 px, and an AT_MOST limit of 300 gives 300.
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View child = recycler.getViewForPosition(0);
            child.measure(exactly((width - getPaddingLeft() - getPaddingRight()) / mColumns),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int desired = child.getMeasuredHeight() * mRows + getPaddingTop() + getPaddingBottom();
            // Item 0 was only borrowed for measuring and is never attached, so it goes straight
            // back to the pool.
            recycler.recycleView(child);
            height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST
                    ? Math.min(height, desired) : desired;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pre-layout passes are skipped, so item changes get no predictive animations.
        if (state.isPreLayout()) {
            return;
        }
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            report();
            return;
        }
        // After a data change the old offset may point past the last page, for example when items
        // were removed, so it is clamped before filling.
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        fill(recycler);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mHorizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return !mHorizontal;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Example: 2×4 grid, so 8 items per page; target 17 is on page 2, which starts at 2000 px
        // with a 1000 px extent; from offset 500 the sign is +1.
        int direction = Integer.signum(targetPosition / pageItems() * pageExtent() - mOffset);
        return mHorizontal ? new PointF(direction, 0) : new PointF(0, direction);
    }

    int pageItems() {
        return mRows * mColumns;
    }

    /** Width (or height) of one page, which is the visible area. */
    int pageExtent() {
        return mHorizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    int getOffset() {
        return mOffset;
    }

    int getPageCount() {
        // Ceiling division: 17 items at 8 per page gives 3 pages; 0 items gives 0.
        return (getItemCount() + pageItems() - 1) / pageItems();
    }

    private int maxOffset() {
        // The max with 0 covers 0 pages, where (0 − 1) × extent would be negative.
        return Math.max(0, (getPageCount() - 1) * pageExtent());
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Example: offset 1900, max 2000, delta 300 gives target 2000 and 100 consumed; returning
        // less than asked tells RecyclerView that the edge was reached.
        int target = Math.max(0, Math.min(mOffset + delta, maxOffset()));
        int consumed = target - mOffset;
        mOffset = target;
        fill(recycler);
        return consumed;
    }

    /**
     * Re-adds the items of the pages that overlap the visible area and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every view is detached first; any not re-added below stays in scrap and is recycled
        // after the loop.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int extent = mHorizontal ? width : height;
        // Before the first size pass the extent is 0, so nothing is laid out, but the scrap is
        // still recycled and report still runs.
        if (extent > 0) {
            int cellWidth = width / mColumns;
            int cellHeight = height / mRows;
            // Example: extent 1000 and offset 500 give first 0 and last min(itemCount, 16), which
            // covers pages 0 and 1; at offset 1000 only page 1 (items 8 to 15) is covered.
            int first = mOffset / extent * pageItems();
            int last = Math.min(getItemCount(), ((mOffset + extent - 1) / extent + 1) * pageItems());
            Rect cell = new Rect();
            Rect insets = new Rect();
            for (int i = first; i < last; i++) {
                int page = i / pageItems();
                // i % mColumns gives the column directly because every page holds a whole number
                // of rows.
                int row = i % pageItems() / mColumns;
                int column = i % mColumns;
                // Positions are relative to the padded area; only the paging axis shifts by page ×
                // extent − offset. Integer cell sizes leave any remainder unused at the right or
                // bottom, for example 1 px for width 1000 and 3 columns.
                int left = column * cellWidth + (mHorizontal ? page * width - mOffset : 0);
                int top = row * cellHeight + (mHorizontal ? 0 : page * height - mOffset);
                cell.set(left, top, left + cellWidth, top + cellHeight);
                // Cells on a covered page that lie wholly outside the view are not bound at all.
                if (!cell.intersects(0, 0, width, height)) {
                    continue;
                }
                View child = recycler.getViewForPosition(i);
                addView(child);
                // Every item fills its cell exactly, less its decoration and margins.
                calculateItemDecorationsForChild(child, insets);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                child.measure(exactly(cellWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin),
                        exactly(cellHeight - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin));
                layoutDecoratedWithMargins(child, getPaddingLeft() + left, getPaddingTop() + top,
                        getPaddingLeft() + left + cellWidth, getPaddingTop() + top + cellHeight);
            }
        }
        // The loop works on a copy because recycling a scrapped view removes it from the scrap
        // list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        report();
    }

    private static int exactly(int size) {
        // A cell smaller than its decoration and margins gives a negative size, which is measured
        // as 0.
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, size), View.MeasureSpec.EXACTLY);
    }

    private void report() {
        int extent = pageExtent();
        int count = getPageCount();
        // Rounds the offset to the nearest page: with a 1000 px extent, offset 1499 gives page 1
        // and 1500 gives page 2, capped at the last page.
        int index = count == 0 || extent <= 0 ? 0 : Math.min(count - 1, (mOffset + extent / 2) / extent);
        if (mPageListener == null) {
            return;
        }
        // The count is reported before the index, so a listener already knows the new count when
        // the index arrives.
        if (count != mPageCount) {
            mPageCount = count;
            mPageListener.onPageSizeChanged(count);
        }
        if (index != mPageIndex) {
            mPageIndex = index;
            mPageListener.onPageSelect(index);
        }
    }

    public interface PageListener {

        /**
         * The number of pages changed, e.g. after new data; 0 when there are no items.
         */
        void onPageSizeChanged(int pageSize);

        /**
         * The page most in view changed; 0-based.
         */
        void onPageSelect(int pageIndex);
    }
}

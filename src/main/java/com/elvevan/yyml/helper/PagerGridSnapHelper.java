package com.elvevan.yyml.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Makes a PagerGridLayoutManager settle on whole pages: a fling moves one page in its direction,
 * a slow drag settles on the page that shows most. Other layout managers are left alone.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            int page = manager.getPosition(targetView) / manager.pageItems();
            out[manager.canScrollHorizontally() ? 0 : 1] = page * manager.pageExtent() - manager.getOffset();
        }
        return out;
    }

    /**
     * Any attached item of the page nearest to the current position.
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int extent = manager.pageExtent();
        if (extent <= 0) {
            return null;
        }
        int page = (manager.getOffset() + extent / 2) / extent;
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (child != null && manager.getPosition(child) / manager.pageItems() == page) {
                return child;
            }
        }
        return null;
    }

    /**
     * The first item of the next page for a forward fling, of the current page otherwise.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int extent = manager.pageExtent();
        int count = manager.getPageCount();
        if (extent <= 0 || count == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        int page = manager.getOffset() / extent + (velocity > 0 ? 1 : 0);
        return Math.min(page, count - 1) * manager.pageItems();
    }
}

package com.elvevan.yyml.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for wrapping tag lists: every tag gets the gap, in pixels, to its right and below it.
 */
public class FlowTagRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public FlowTagRecyclerViewItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, mSpace, mSpace);
    }
}

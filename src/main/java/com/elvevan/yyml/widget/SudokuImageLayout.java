/*
 * Lays out images in a grid of three equal square columns. setImageUrls makes one ImageView per
 * URL, up to nine, loads each through ImageLoadHelper and, on tap, opens ImagePreviewActivity at
 * that index. onMeasure derives the cell size from the width, and onLayout places each child by
 * its index using its measured size.
 */
package com.elvevan.yyml.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.activity.ImagePreviewActivity;

import java.util.ArrayList;

/**
 * Nine-grid of images: up to 9 square cells, three to a row; tapping one opens the preview at it.
 */
public final class SudokuImageLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private static final int MAX_COUNT = 9;

    private final int mSpace;
    private ArrayList<String> mUrls = new ArrayList<>();

    public SudokuImageLayout(Context context) {
        this(context, null);
    }

    public SudokuImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells, 4dp converted to pixels.
        mSpace = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setImageUrls(ArrayList<String> urls) {
        mUrls = urls;
        removeAllViews();
        for (int i = 0; i < Math.min(urls.size(), MAX_COUNT); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int position = i;
            // The preview receives the whole mUrls list, including any URLs past the ninth.
            imageView.setOnClickListener(v -> ImagePreviewActivity.start(getContext(), mUrls, position));
            ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), urls.get(i), imageView);
            addView(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Subtracts the padding and the two gaps from the width and splits the rest three ways.
        // For example, 320 px wide with no padding and 8 px gaps gives (320 - 16) / 3 = 101; a
        // negative result is clamped to 0 in the measure spec.
        int size = (width - getPaddingLeft() - getPaddingRight() - mSpace * (COLUMNS - 1)) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(size, 0), MeasureSpec.EXACTLY);
        measureChildren(cellSpec, cellSpec);
        // Rounds up, so 4 images take 2 rows, and no images give a height of 0.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * mSpace;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // Column is i % 3 and row is i / 3, so index 4 lands in column 1, row 1.
            int left = getPaddingLeft() + i % COLUMNS * (size + mSpace);
            int top = getPaddingTop() + i / COLUMNS * (size + mSpace);
            child.layout(left, top, left + size, top + size);
        }
    }
}

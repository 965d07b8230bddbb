/* Stand-in for TagCloud's TagCloudView: a FrameLayout that shows the adapter's tag views on a flat ring (no 3D
   spin) and reports a tap on a tag with its position. */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TagCloudView extends FrameLayout {

    private TagsAdapter mAdapter;
    private OnTagClickListener mListener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(TagsAdapter adapter) {
        mAdapter = adapter;
        adapter.mCloud = this;
        reset();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    void reset() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            int position = i;
            View tag = mAdapter.getView(getContext(), i, this);
            tag.setOnClickListener(v -> {
                if (mListener != null) mListener.onItemClick(this, v, position);
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // Unlike TagCloud's turning sphere, tags sit evenly on a circle whose radius is a third of
        // the smaller side: a 300 by 600 view with 4 tags gives offsets (100,0), (0,100),
        // (-100,0), (0,-100) from the centre.
        float radius = Math.min(right - left, bottom - top) / 3f;
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            getChildAt(i).setTranslationX((float) (radius * Math.cos(angle)));
            getChildAt(i).setTranslationY((float) (radius * Math.sin(angle)));
        }
    }

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }
}

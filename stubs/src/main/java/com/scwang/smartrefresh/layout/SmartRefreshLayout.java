/* Stand-in for SmartRefreshLayout 1.x: a FrameLayout around one content view. Pulling down past the touch slop
   while the content is at its top (and refresh is enabled) calls onRefresh; pulling up while it is at its bottom
   (and load-more is enabled) calls onLoadMore. The state lasts, with the default header or footer shown at the
   edge, until finishRefresh / finishLoadMore. No animation. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static Creator sHeaderCreator;
    private static Creator sFooterCreator;

    private final int mTouchSlop;
    private float mDownY;
    private View mHeader;
    private View mFooter;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(Creator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(Creator creator) {
        sFooterCreator = creator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void finishRefresh() {
        mRefreshing = false;
        show(mHeader, false);
    }

    public void finishLoadMore() {
        mLoading = false;
        show(mFooter, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (sHeaderCreator != null) mHeader = addEdge(sHeaderCreator.create(getContext(), this), Gravity.TOP);
        if (sFooterCreator != null) mFooter = addEdge(sFooterCreator.create(getContext(), this), Gravity.BOTTOM);
    }

    private View addEdge(View view, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private static void show(View view, boolean shown) {
        if (view != null) view.setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - mDownY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        int pull = pull(event.getY() - mDownY);
        if (pull > 0) {
            mRefreshing = true;
            show(mHeader, true);
            mRefreshListener.onRefresh(this);
        } else if (pull < 0) {
            mLoading = true;
            show(mFooter, true);
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    /* 1 for a pull down that starts a refresh, -1 for a pull up that starts a load, else 0. */
    private int pull(float dy) {
        View content = getChildAt(0);
        if (mRefreshing || mLoading || Math.abs(dy) <= mTouchSlop) return 0;
        if (dy > 0) {
            return mEnableRefresh && mRefreshListener != null
                    && (content == null || !content.canScrollVertically(-1)) ? 1 : 0;
        }
        return mEnableLoadMore && mLoadMoreListener != null
                && (content == null || !content.canScrollVertically(1)) ? -1 : 0;
    }

    /* Builds the default header or footer view for each layout (set once in the Application). */
    public interface Creator {
        View create(Context context, RefreshLayout layout);
    }
}

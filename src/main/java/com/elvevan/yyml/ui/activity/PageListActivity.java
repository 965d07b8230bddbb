/*
 * Handles paging for list screens. A subclass calls initList from initView, implements load(page),
 * calls showPage with each successful result, and calls finishLoading when a request ends. mPage
 * remembers the last page shown, so load-more asks for the page after it and a pull-down starts
 * again from page 1.
 */
package com.elvevan.yyml.ui.activity;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.common.MyActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/** A list loaded 20 rows a page: pulling down reloads the first page, scrolling on loads the next. */
abstract class PageListActivity<T> extends MyActivity {

    /**
     * Also the row count that subclasses send in their requests, so a full page has exactly this
     * many rows.
     */
    static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mRefreshLayout;
    private BaseQuickAdapter<T, ?> mAdapter;
    /**
     * Changes only in showPage, so a failed load-more retries the same next page.
     */
    private int mPage = 1;

    /**
     * Must run before the first showPage, which uses both fields stored here.
     */
    void initList(SmartRefreshLayout refreshLayout, BaseQuickAdapter<T, ?> adapter) {
        mRefreshLayout = refreshLayout;
        mAdapter = adapter;
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                load(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                load(mPage + 1);
            }
        });
    }

    @Override
    protected void initData() {
        load(1);
    }

    abstract void load(int page);

    /** The first page replaces the list, later ones are added; a short page ends the loading. */
    void showPage(int page, List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mPage = page;
        if (page == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        // A full page of 20 keeps load-more on and a page of 7 turns it off. A later full refresh
        // turns it back on.
        mRefreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
    }

    void finishLoading() {
        // Both are called because the caller does not track which of the two loads was running.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }
}

/*
 * Shows the fixed about_activity layout, leaving the view and data hooks empty, so nothing is
 * loaded or bound.
 */
package com.elvevan.yyml.ui.activity;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;

/**
 * 关于界面
 */
public final class AboutActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {}
}

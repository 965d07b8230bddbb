/*
 * Shows the copy_activity layout and nothing else, since view and data setup are empty.
 */
package com.elvevan.yyml.ui.activity;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;

public final class CopyActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }
}

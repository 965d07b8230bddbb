/*
 * Adapter over a list of strings, each bound to a row of the layout passed to the constructor.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VipPrivilegeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public VipPrivilegeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }
}

/*
 * Lists dice rules, one row each, showing the rule's key and its description.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.bean.DiceRuleBean;

import java.util.List;

/**
 * 骰子规则适配器
 */
public class DiceRuleAdapter extends BaseQuickAdapter<DiceRuleBean, BaseViewHolder> {
    public DiceRuleAdapter(int layoutResId, List<DiceRuleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiceRuleBean item) {
        if (item == null) {
            return;
        }
        // Both texts are prefixed with a tab character, which indents them inside their views.
        helper.setText(R.id.dice_rule_point,"\t"+item.getKey())
                .setText(R.id.dice_rule_info,"\t"+item.getDesciption());
    }
}

/*
 * An activity that only supplies its layout, and whose view and data setup do nothing.
 */
package com.elvevan.yyml.feature.home.me

import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity

class LaborUnionActivity : MyActivity() {
    override fun initView() {
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_labor_union
    }

}

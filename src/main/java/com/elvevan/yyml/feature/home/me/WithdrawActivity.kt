/*
 * Shows the score that WalletActivity last stored through SpConfigUtils. Pressing the commit
 * button only shows a toast, and no request is made.
 */
package com.elvevan.yyml.feature.home.me

import android.view.View
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.sp.SpConfigUtils
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initView() {
        setOnClickListener(R.id.btn_withdrawal_commit)
    }

    override fun initData() {
        // The value is read once, so it stays as stored until the wallet screen loads again.
        tv_withdrawal_number.text = SpConfigUtils.getUserInte()
    }
    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_withdrawal_commit -> {
                toast("提现")
            }
        }
    }
}

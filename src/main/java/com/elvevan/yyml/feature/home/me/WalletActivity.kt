/*
 * Shows the user's money and score balances fetched from the server, stores them through
 * SpConfigUtils, and sends four buttons to other screens. initData loads the balances once, and
 * loads them again on each pull-to-refresh of wall_smart. Both the success path and the failure
 * path end the refresh indicator. Clicks on the ids registered in initView are dispatched in
 * onClick.
 */
package com.elvevan.yyml.feature.home.me

import android.view.View
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.me.entity.WalletEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.ConsumptionActivity
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initView() {
        // These ids must match the branches in onClick, or a tap is either never delivered or
        // falls through the when without action.
        setOnClickListener(
            R.id.tv_wallet_diamond_recharge,
            R.id.tv_wallet_inte_exchange,
            R.id.tv_wallet_inte_withdrawal,
            R.id.tv_wallet_inte_info
        )
    }

    override fun initData() {
        getUserProperty()
        // Each pull-to-refresh gesture re-runs the same request. Load-more is turned off because
        // the response is one record, not a paged list.
        wall_smart.setOnRefreshListener { getUserProperty() }
        wall_smart.setEnableLoadMore(false)

    }

    //获取金额积分
    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallback<HttpData<WalletEntity>>(this) {
                override fun onSucceed(result: HttpData<WalletEntity>?) {
                    if (result != null) {
                        if(wall_smart != null){
                            wall_smart.finishRefresh()
                        }
                        tv_wallet_diamond.text = result?.data!!.money
                        tv_wallet_inte.text = result?.data!!.score
                        // Storing both values lets WithdrawActivity show the score without making
                        // its own request.
                        SpConfigUtils.setUserDiamond(result?.data!!.money)
                        SpConfigUtils.setUserInte(result?.data!!.score)

                    }
                }

                // The indicator is also finished here, so a failed request does not leave the
                // refresh spinner running. super.onFail keeps the base callback's failure
                // handling.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    if (wall_smart != null) {
                        wall_smart.finishRefresh()
                    }
                }

            })
    }
    @SingleClick
    override fun onClick(v: View?) {
        // Any view id not listed here is ignored.
        when (v?.id) {
            R.id.tv_wallet_diamond_recharge -> {
                startActivity(RechargeActivity::class.java)
            }
            R.id.tv_wallet_inte_exchange -> {
                ExchangeActivity.start("diamonds")
            }
            R.id.tv_wallet_inte_withdrawal -> {
                startActivity(WithdrawActivity::class.java)
            }
            R.id.tv_wallet_inte_info -> {
                startActivity(ConsumptionActivity::class.java)
            }
        }
    }
}

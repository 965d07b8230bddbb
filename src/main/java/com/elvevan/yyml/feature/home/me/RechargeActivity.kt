/*
 * Lets the user pick a recharge amount from a server-provided list, choose a payment method and
 * start the payment. initData loads the amount list and the payment methods in two requests; the
 * list callback fills the adapter, and index tracks the selected row. The commit button opens
 * PayTypeDialog with the stored methods and the selected amount, and choosing a method calls
 * payResult to fetch payment data. For "alipay_app" the SDK call runs on a background thread and
 * posts its result to handler; any other type opens the returned pay_url in a viewer.
 */
package com.elvevan.yyml.feature.home.me

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.me.adapter.RechargeNumListAdapter
import com.elvevan.yyml.feature.home.me.entity.PayAmountEntity
import com.elvevan.yyml.feature.home.me.entity.RechargeNumEntity
import com.elvevan.yyml.helper.PayResult
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.WalletRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.RechargeInfoActivity
import com.elvevan.yyml.ui.bean.VipPayTypeInfoBean
import com.elvevan.yyml.ui.dialog.PayTypeDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView

/**
 * The activity is its own item click listener, so row taps land in onItemClick and move the
 * selection.
 */
class RechargeActivity : MyActivity(), BaseAdapter.OnItemClickListener {
    private lateinit var mRechargeNumListAdapter: RechargeNumListAdapter

    /**
     * onClick and payResult read the amount at this position; onClick checks it against itemCount
     * first, so nothing is paid before the list has loaded.
     */
    private var index = 0 // 默认充值钻石选中第一个

    /**
     * Stays null until getVipPayType succeeds, so a dialog opened before that receives null.
     */
    private var payTypeInfoBeans: List<VipPayTypeInfoBean>? = null //支付方式


    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun initView() {
        mRechargeNumListAdapter = RechargeNumListAdapter(context)
        mRechargeNumListAdapter.onItemClickListener = this
        val mRecyclerView = findViewById<WrapRecyclerView>(R.id.rv_recharge_list)
        mRecyclerView.setAdapter(mRechargeNumListAdapter)
        // Clicks on the commit button reach onClick below.
        setOnClickListener(R.id.btn_recharge_commit)

        val titleBar = findViewById<TitleBar>(R.id.titlebar)
        titleBar.onTitleBarListener = object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            // The right title-bar action opens RechargeInfoActivity.
            override fun onRightClick(v: View) {
                startActivity(RechargeInfoActivity::class.java)
            }
        }
    }

    @SingleClick
    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_recharge_commit) {
            // With an empty or not-yet-loaded list itemCount is 0, so index 0 fails this check and
            // no dialog opens.
            if (index >= mRechargeNumListAdapter.itemCount) {
                return
            }
            val payTypeDialog = PayTypeDialog(this, R.style.home_vip_dialog)
            payTypeDialog.show()
            if (payTypeDialog != null && payTypeDialog.isShowing) {
                // Payment methods and price are pushed after show(), taking the money of the
                // currently selected row.
                payTypeDialog.setPayType(payTypeInfoBeans)
                payTypeDialog.setPrice(mRechargeNumListAdapter.getItem(index).money)
            }
            // On selection the dialog closes and a loading dialog appears; payResult hides it
            // again whether the request succeeds or fails.
            payTypeDialog.setPayTypeOnSelectListener { payType ->
                Log.e("支付方式==", payType)
                if (payTypeDialog != null && payTypeDialog.isShowing) {
                    payTypeDialog.dismiss()
                }
                showDialog()
                payResult(payType)
            }
        }
    }

    override fun initData() {
        val rechargeNumber = findViewById<AppCompatTextView>(R.id.tv_recharge_number)
        // Shows the diamond balance cached in SpConfigUtils, not a value fetched by this screen.
        rechargeNumber.setText(SpConfigUtils.getUserDiamond())

        // Each request fills its own state when it returns, independently of the other.
        getRechargeNumList()
        getVipPayType()
    }

    /**
     * 充值列表
     */
    private fun getRechargeNumList() {
        EasyHttp.post(this)
            .api(WalletRequest.RechargeNumListApi())
            .request(object : HttpCallback<HttpData<List<RechargeNumEntity>>>(this) {
                override fun onSucceed(data: HttpData<List<RechargeNumEntity>>?) {
                    if (data != null) {
                        val list: MutableList<RechargeNumEntity> = ArrayList()
                        list.addAll(data.getData())
                        // On first load index is still 0, so the first entry starts selected;
                        // an empty list selects nothing.
                        list.getOrNull(index)?.setSelect(true)
                        mRechargeNumListAdapter.setData(list)
                    }
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the already selected row does nothing.
        if (index == position) {
            return
        }
        //上一次选中的取消
        val preItem = mRechargeNumListAdapter.getItem(index)
        preItem.setSelect(false)
        mRechargeNumListAdapter.setItem(index, preItem)

        //现在选中的
        val nowItem = mRechargeNumListAdapter.getItem(position)
        nowItem.setSelect(true)
        mRechargeNumListAdapter.setItem(position, nowItem)
        index = position
    }

    /**
     * Asks the server for payment data for the selected amount, sending act "recharge", the chosen
     * type and a device id, then branches on the type.
     */
    fun payResult(payType: String) {
        EasyHttp.post(this)
            .api(
                MeResquest.VipPayAmountApi()
                    .setAct("recharge")
                    .setAmount(mRechargeNumListAdapter.getItem(index).money)
                    .setType(payType)
                    .setDeviceId()
            )
            .request(object : HttpCallback<HttpData<PayAmountEntity>>(this) {
                override fun onSucceed(data: HttpData<PayAmountEntity>?) {
                    if (data != null) {
                        hideDialog()
                        // payV2 waits for the user to finish paying, so it runs on a new thread
                        // and hands its result to handler under what 1001 instead of touching the
                        // UI there.
                        if (payType == "alipay_app") {
                            val payRunnable =
                                Runnable {
                                    // 构造PayTask 对象
                                    val alipay = PayTask(this@RechargeActivity)
                                    // 调用支付接口，获取支付结果
                                    val result = alipay.payV2(data.getData().data, true)
                                    val msg = Message()
                                    msg.what = 1001
                                    msg.obj = result
                                    handler.sendMessage(msg)
                                }
                            val payThread = Thread(payRunnable);
                            payThread.start();
                        } else {
                            Log.e("===",data.data.pay_url);
                            // Any other type is handled as a web payment: the returned pay_url is
                            // opened with ACTION_VIEW.
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val content_url = Uri.parse(data.data.pay_url)
                            intent.data = content_url
                            startActivity(intent)
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    hideDialog()
                }
            })
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may show
     * toasts and finish the activity.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> {
                    // The SDK's result map is wrapped in PayResult to read its status and info
                    // strings.
                    val result = msg.obj as Map<String?, String?>
                    val payResult = PayResult(result)
                    val resultInfo: String = payResult.getResult()
                    Log.e("Pay", "payResult:$payResult")
                    Log.e("Pay", "resultInfo:$resultInfo")
                    val resultStatus: String = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功")
                        // Success closes the recharge screen; any other status only shows a toast
                        // and keeps it open.
                        finish()
                    } else {
                        toast("支付失败")
                    }
                }
            }
        }
    }

    /**
     * 获取支付方式
     */
    private fun getVipPayType() {
        EasyHttp.post(this)
            .api(MeResquest.VipPayTypeInfoApi())
            .request(object : HttpCallback<HttpData<List<VipPayTypeInfoBean>>>(this) {
                override fun onSucceed(data: HttpData<List<VipPayTypeInfoBean>>?) {
                    if (data != null) {
                        // Kept for the next PayTypeDialog; a failed or null response leaves the
                        // previous value in place.
                        payTypeInfoBeans = data.getData()
                    }
                }
            })
    }
}

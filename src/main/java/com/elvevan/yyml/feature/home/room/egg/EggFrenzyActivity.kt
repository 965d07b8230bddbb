/*
 * Runs an egg-smashing draw screen. The user picks an egg kind (normal or magic) and a draw count
 * of 1 or 10. The activity then sends one smash request per draw, merges the returned prizes by id
 * into a tally, and shows them in a gift dialog once every expected response of the current round
 * has succeeded. After that it refreshes the diamond balance from the server. The kind is kept in
 * `type` and the count in `Number`, while `mRound` and `TimeNumber` tie each response to the round
 * that sent it; other buttons load a first page of total or personal records, or a rules URL, into
 * their dialogs.
 */
package com.elvevan.yyml.feature.home.room.egg

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.me.RechargeActivity
import com.elvevan.yyml.feature.home.me.WalletActivity
import com.elvevan.yyml.feature.home.me.entity.WalletEntity
import com.elvevan.yyml.feature.home.room.dialog.EggGiftDialog
import com.elvevan.yyml.feature.home.room.dialog.EggListDialog
import com.elvevan.yyml.feature.home.room.dialog.EggRulesDialog
import com.elvevan.yyml.feature.home.room.dialog.EggWinListDialog
import com.elvevan.yyml.feature.home.room.entity.EggEntity
import com.elvevan.yyml.feature.home.room.entity.EggTotalEntity
import com.elvevan.yyml.feature.home.room.entity.EggWinEntity
import com.elvevan.yyml.feature.home.room.entity.EggTotalData
import com.elvevan.yyml.feature.home.room.entity.EggWinData
import com.elvevan.yyml.helper.ImageLoadHelper
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.EggFrenzyRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.popup.EggListPopup
import com.hjq.base.BasePopupWindow
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import java.util.ArrayList

class EggFrenzyActivity : MyActivity() {
    /**
     * Draw count for the next round, 1 or 10; it is both the number of smash requests sent and the
     * multiplier in the balance check.
     */
    var Number=1
    /**
     * Successful responses received so far in the current round; the gift dialog opens when it
     * reaches Number.
     */
    private var TimeNumber=0
    /**
     * Round counter, incremented by each smash round; callbacks capture their round and ignore
     * responses once a newer round has started.
     */
    private var mRound=0
    /**
     * Egg kind, "normal" or "magic"; it is sent with each smash request and picks the unit price
     * of 100 or 1000 in setSmaahegg.
     */
    private var type :String= "normal"
    /**
     * Prize tally of the current round, holding one entry per prize id whose number field is how
     * often that id was won.
     */
    private var mEggList: MutableList<EggEntity> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_egg_frenzy
    }

    override fun initView() {
        // The avatar comes from the stored user settings and is cropped to a circle.
        Glide.with(context).load(SpConfigUtils.getAvatar()).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_egg_list_avatar))
        Glide.with(context).load(R.mipmap.egg_ordinary_hammer_ic).into(findViewById<AppCompatImageView>(R.id.iv_egg_hammer))
        Glide.with(context).load(R.drawable.egg_egg_ic).centerCrop().into(findViewById<ImageView>(R.id.iv_egg_egg))
        setOnClickListener(
            R.id.tv_show_egg_list,
            R.id.ll_egg_ordinary_hammer,
            R.id.ll_egg_magic_hammer,
            R.id.egg_time,
            R.id.choose_number,
            R.id.tv_add_money,
            R.id.tv_egg_rules,
            R.id.tv_egg_win,
            R.id.egg_fd_ll,
            R.id.egg_bd_ll
        )
    }

    override fun initData() {
        statusBarConfig.statusBarDarkFont(false).init()
        val mUserDiamond= findViewById<AppCompatTextView>(R.id.tv_egg_list_money)
        // The balance shown here is the stored string; getUserProperty replaces it after each
        // completed round.
        mUserDiamond.text = SpConfigUtils.getUserDiamond()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.choose_number -> {
                EggListPopup.Builder(context)
                    .setList("抽1次", "抽10次") // 添加数据
                    .setGravity(Gravity.CENTER) // 设置位置
                    .addOnShowListener(object : BasePopupWindow.OnShowListener{
                        override fun onShow(basePopup: BasePopupWindow?) {
                            // The arrow beside the count label points up while the popup is open
                            // and is switched back down on dismiss.
                            findViewById<AppCompatTextView>(R.id.tv_egg_num).setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.egg_num_up_ic), null)
                        }

                    })
                    .addOnDismissListener(object : BasePopupWindow.OnDismissListener{
                        override fun onDismiss(basePopup: BasePopupWindow?) {
                            findViewById<AppCompatTextView>(R.id.tv_egg_num).setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.egg_num_down_ic), null)
                        }

                    })
                    .setListener(object :EggListPopup.OnListener<String?>{
                        override fun onSelected(basePopup: BasePopupWindow?, position: Int, data: String?) {
                            findViewById<AppCompatTextView>(R.id.tv_egg_num).text = data
                            // Selecting a row only sets the count, with position 0 giving 1 and
                            // any other position giving 10; no smash is sent until a hammer is
                            // tapped.
                            Number = if (position==0) {
                                1
                            }else{
                                10
                            }
                        }


                    })
                    .showAsDropDown(findViewById<AppCompatTextView>(R.id.tv_egg_num))
            }
            R.id.tv_show_egg_list -> getTotalList()
            R.id.ll_egg_ordinary_hammer -> {
                // The ordinary hammer always forces one draw and the magic hammer ten, overriding
                // the popup choice, while the egg kind still comes from the egg_fd_ll / egg_bd_ll
                // selection.
                Number = 1
                // The loading dialog is shown first; setSmaahegg hides it on an insufficient
                // balance or when a callback arrives.
                showDialog()
                setSmaahegg()
            }
            R.id.ll_egg_magic_hammer -> {
                Number = 10
                showDialog()
                setSmaahegg()
            }
            R.id.tv_add_money -> startActivity(WalletActivity::class.java)
            R.id.tv_egg_rules -> getRulesegg()
            R.id.tv_egg_win -> getMyRecordApi()
            R.id.egg_fd_ll ->{
                findViewById<ImageView>(R.id.egg_fd_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.egg_bd_iv).visibility = View.GONE
                // These price labels have to match the check in setSmaahegg, which multiplies
                // Number by 100 for "normal" and by 1000 for "magic".
                type = "normal"
                findViewById<AppCompatTextView>(R.id.egg_one_price).text ="100"
                findViewById<AppCompatTextView>(R.id.egg_ten_price).text ="1000"

                ImageLoadHelper.glideShowGifNotDiskWithRe(this,R.drawable.egg_egg_ic,findViewById<ImageView>(R.id.iv_egg_egg))
            }
            R.id.egg_bd_ll ->{
                findViewById<ImageView>(R.id.egg_fd_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.egg_bd_iv).visibility = View.VISIBLE
                type = "magic"
                findViewById<AppCompatTextView>(R.id.egg_one_price).text ="1000"
                findViewById<AppCompatTextView>(R.id.egg_ten_price).text ="10000"
                ImageLoadHelper.glideShowGifNotDiskWithRe(this,R.drawable.egg_magic_ic,findViewById<ImageView>(R.id.iv_egg_egg))
            }
        }

    }
    override fun onLeftClick(v: View) {
        super.onLeftClick(v)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
    /**
     * 总记录
     */
    private fun getTotalList() {
        // Fetches only the first page of 20 rows.
        EasyHttp.post(this)
            .api(EggFrenzyRequest.TotalListApi().setListRows(20.toString()).setPage("1"))
            .request(object : HttpCallback<HttpData<EggTotalEntity>>(this) {
                override fun onSucceed(data: HttpData<EggTotalEntity>?) {
                    if (data != null) {
                        // Copied into a new list for the dialog's setList.
                        val list = mutableListOf<EggTotalData>()
                        list.addAll(data.data.data)
                        EggListDialog.Builder(this@EggFrenzyActivity)
                            .setList(list) // 添加数据
                            .show()
                    }

                }

            })
    }
    /*
    * 锤捶蛋
    * */
    private fun setSmaahegg() {
        if (type== "normal"){
            if (SpConfigUtils.getUserDiamond().toDouble().toInt()<Number*100){
                toast("余额不足，请充值")
                hideDialog()
                return
            }
        }else{
            if (SpConfigUtils.getUserDiamond().toDouble().toInt()<Number*1000){
                toast("余额不足，请充值")
                hideDialog()
                return
            }
        }
        // Clearing the tally and the counter and bumping mRound starts a fresh round, so callbacks
        // still pending from an earlier round fail the round check and are dropped.
        mEggList.clear()
        TimeNumber=0
        val round = ++mRound
        // One flag shared by every callback of this round, so only the first failure opens the
        // recharge screen.
        var recharge = true
        // All requests are sent at once and their responses can arrive in any order.
        for (i in 1..Number){
            EasyHttp.post(this)
                .api(EggFrenzyRequest.SmaaheggApi().setType(type))
                .request(object : HttpCallback<HttpData<EggEntity>>(this) {

                    override fun onSucceed(data: HttpData<EggEntity>?) {
                        hideDialog()
                        if (data != null && round==mRound) {
                            // Only successful responses of this round are counted toward Number.
                            TimeNumber++
                            var times=true
                            if (mEggList.size>0){
                                // When a prize id is already tallied, its entry is replaced by the
                                // new response object carrying the old count plus one. For
                                // example, two responses with id 5 leave one entry with number 2.
                                for (entity:EggEntity in mEggList)
                                if (entity.id==data.data.id){
                                    times=false
                                    data.data.number= entity.number+1
                                    mEggList[mEggList.indexOf(entity)] = data.data
                                    break
                                }
                                // An id not yet in the tally is appended with a count of 1.
                                if (times) {
                                    data.data.number= 1
                                    mEggList.add(data.data)
                                }
                            }else{
                                data.data.number= 1
                                mEggList.add(data.data)
                            }
                            // The response that completes the round resets the counter, shows the
                            // full tally and then reloads the balance that the smashes have
                            // changed.
                            if (TimeNumber==Number){
                                TimeNumber=0
                                EggGiftDialog.Builder(this@EggFrenzyActivity)
                                    .setList(mEggList) // 添加数据
                                    .show()
                                getUserProperty()
                            }

                        }

                    }
                    // A failed smash closes the loading dialog and opens the recharge screen once
                    // per round.
                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        hideDialog()
                        // Failures from an older round are ignored, and within a round the
                        // recharge screen opens at most once.
                        if (recharge && round==mRound) {
                            recharge = false
                            startActivity(RechargeActivity::class.java)
                        }
                    }
                })
        }

    }
    /*
    * 我的记录
    * */
    private fun getMyRecordApi() {
        EasyHttp.post(this)
            .api(EggFrenzyRequest.MyRecordApi().setListRows(20.toString()).setPage("1"))
            .request(object : HttpCallback<HttpData<EggWinEntity>>(this) {
                override fun onSucceed(data: HttpData<EggWinEntity>?) {
                    if (data != null) {
                        // The records are copied into a new list before being handed to the
                        // dialog.
                        val list = mutableListOf<EggWinData>()
                        list.addAll(data.data.data)
                        EggWinListDialog.Builder(this@EggFrenzyActivity)
                            .setList(list) // 添加数据
                            .show()
                    }
                }
            })
    }
    /*
    * 玩法规则
    * */
    private fun getRulesegg() {
        EasyHttp.post(this)
            .api(EggFrenzyRequest.RuleseggApi())
            .request(object : HttpCallback<HttpData<String>>(this) {
                // The rules response body is used directly as the URL loaded by the rules dialog.
                override fun onSucceed(data: HttpData<String>?) {
                    if (data != null) {
                        EggRulesDialog.Builder(activity)
                            .setUrl(data.data)
                            .show()
                    }
                }

            })
    }

    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallback<HttpData<WalletEntity>>(this) {

                override fun onSucceed(data: HttpData<WalletEntity>?) {
                    if (data != null) {
                        // Both the money and the score are saved to settings, and the on-screen
                        // balance is updated to the new money value.
                        SpConfigUtils.setUserDiamond(data.data.money)
                        SpConfigUtils.setUserInte(data.data.score)
                        findViewById<AppCompatTextView>(R.id.tv_egg_list_money).text = data.data.money
                    }
                }

            })
    }
}

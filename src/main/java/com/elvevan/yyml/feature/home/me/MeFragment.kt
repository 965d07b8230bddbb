/*
 * Shows the signed-in user's own profile page and sends taps on its entries to other screens. Each
 * time the fragment resumes, it requests the user-center data and the VIP info. The user-center
 * reply fills the views, saves gender, guild id, avatar and nickname to SpConfigUtils, and then
 * pushes the nickname and avatar to the IM profile. If IM rejects that with error code 6017, the
 * fragment ends every session and returns to login. Some click branches depend on is_vip,
 * is_guild_leader and mobile, so they act on whatever the last successful reply set.
 */
package com.elvevan.yyml.feature.home.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.me.attestation.RealNameActivity
import com.elvevan.yyml.feature.home.me.entity.UserCenterEntity
import com.elvevan.yyml.feature.home.me.entity.VerifyInfoEntity
import com.elvevan.yyml.feature.home.me.grade.MyGradeActivity
import com.elvevan.yyml.feature.home.me.mall.DressupMallActivty
import com.elvevan.yyml.feature.home.me.packsack.MypacksackActivity
import com.elvevan.yyml.feature.home.room.RoomActivity
import com.elvevan.yyml.feature.home.room.RoomCreateActivity
import com.elvevan.yyml.feature.home.room.entity.RoomInfo
import com.elvevan.yyml.feature.login.LoginSelectActivity
import com.elvevan.yyml.helper.ActivityStackManager
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.service.TRTCCalling
import com.elvevan.yyml.service.TRTCCallingImpl
import com.elvevan.yyml.service.VoiceCallService
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.ChatImActivity
import com.elvevan.yyml.ui.activity.InviteFriendActivity
import com.elvevan.yyml.ui.activity.MyGuildActivity
import com.elvevan.yyml.ui.activity.MyTeamActivity
import com.elvevan.yyml.ui.activity.ReceGiftActivity
import com.elvevan.yyml.ui.activity.VipPrivilegeActivity
import com.elvevan.yyml.ui.bean.VipPrivilegeBean
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.SettingBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo

class MeFragment : MyFragment<HomeActivity>() {

    /**
     * Starts at 0, so the visitor entry stays locked until getVipInfo succeeds and copies
     * vip_level here.
     */
    private var is_vip: Int? = 0
    /**
     * Stays null until the user-center reply arrives. The guild branch treats null the same as any
     * value other than 1.
     */
    private var is_guild_leader: Int? = null
    /**
     * Empty until getUserCenter succeeds. getVerifyInfo forwards it to RealNameActivity.
     */
    private var mobile: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Returns the opposite of the base class setting.
     */
    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    override fun initView() {
        // Registers every listed id with onClick. An id with no matching branch in the when there
        // would be silently ignored.
        setOnClickListener(R.id.sb_me_service,
            R.id.ll_me_user,
            R.id.ll_me_attention,
            R.id.ll_me_fans,
            R.id.ll_me_visitor,
            R.id.ll_me_dynamic,
            R.id.ll_me_diamond,
            R.id.ll_me_integral,
            R.id.tv_me_homepage,
            R.id.tv_me_room,
            R.id.tv_me_knapsack,
            R.id.tv_me_wallet,//钱包
            R.id.tv_me_grade,
            R.id.tv_me_invite,
            R.id.tv_me_store,
            R.id.sb_me_real_name,
            R.id.sb_me_setting,
            R.id.tv_me_vip_detail,
            R.id.sb_me_labor_union,
            R.id.sb_me_invitation_friend,
            R.id.tv_me_copy_id
        )
    }

    override fun initData() {
        // Only the fixed VIP badge loads here. Everything that depends on the server loads in
        // onResume, so it refreshes on each return.
        Glide.with(attachActivity)
            .load(R.drawable.mine_vip_ic)
            .fitCenter()
            .into(findViewById<AppCompatImageView>(R.id.iv_me_vip))
    }

    override fun onResume() {
        // Both requests fire on every resume with no order between them, so coming back from
        // wallet, real-name or other screens shows fresh values.
        super.onResume()
        getUserCenter()
        getVipInfo()
    }

    private fun getVipInfo() {
        // Nothing handles failure, so is_vip keeps its earlier value, 0 on first load.
        EasyHttp.post(this)
            .api(MeResquest.VipInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : OnHttpListener<HttpData<VipPrivilegeBean>> {
                override fun onSucceed(result: HttpData<VipPrivilegeBean>?) {
                    if (result != null) {
                        is_vip = result.data.vip_level
                    }
                }

                override fun onFail(e: Exception) {}
            })
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.ll_me_user, R.id.tv_me_homepage -> {
                // 跳转到个人主页
                PersonalCenterActivity.start(
                    "",
                    SpConfigUtils.getUserId()
                )
            }
            R.id.ll_me_attention -> {
                startActivity(AttentionActivity::class.java)
            }
            R.id.ll_me_fans -> {
                startActivity(FansActivity::class.java)
            }
            R.id.ll_me_visitor -> {
                // Either condition is enough. For example, is_vip 0 with a stored guild id of 3
                // still opens visitors. The guild id comes from the last user-center reply.
                if (is_vip!! > 0 || SpConfigUtils.getGuildId() > 0) {
                    startActivity(VisitorActivity::class.java)
                } else {
                    toast("暂无权限，请开通VIP")
                }
            }
            R.id.ll_me_dynamic -> {//收礼,打赏者,房间收入,
                startActivity(ReceGiftActivity::class.java)
            }
            //我的钻石 充值页面
            R.id.ll_me_diamond, R.id.tv_me_wallet -> {
                startActivity(WalletActivity::class.java)
            }
            // The integral entry and the knapsack button both open MypacksackActivity.
            R.id.ll_me_integral -> {
                startActivity(MypacksackActivity::class.java)
            }//背包
            R.id.tv_me_knapsack -> {
                startActivity(MypacksackActivity::class.java)
            }
            //房间
            R.id.tv_me_room -> {
                // The next screen is chosen only after the server replies in getRoomExists.
                getRoomExists()
            }//贵族等级
            R.id.tv_me_grade -> {
                startActivity(MyGradeActivity::class.java)
            }//邀请
            R.id.tv_me_invite -> {
                toast("敬请期待")
            }//商城
            R.id.tv_me_store -> {
                startActivity(DressupMallActivty::class.java)
            }//实名
            R.id.sb_me_real_name -> {
                // The result depends on the server's verification status, handled in
                // getVerifyInfo.
                getVerifyInfo()
            }//设置
            R.id.sb_me_setting -> {
                startActivity(SettingActivity::class.java)
            }
            //客服
            R.id.sb_me_service -> {
                // Opens a chat with the fixed user id "999" under the display name shown.
                val it = Intent(activity, ChatImActivity::class.java)
                it.putExtra("chat_user_id", "999")
                it.putExtra("chat_user_name", "客服")
                startActivity(it)
            }
            //vip开通特权界面
            R.id.tv_me_vip_detail -> {
                startActivity(VipPrivilegeActivity::class.java)
            }
            //公会,不是会长,我加入的公会 //会长-我的公会
            R.id.sb_me_labor_union -> {
                // For example, is_guild_leader 1 opens MyGuildActivity, while 0 or null (not
                // loaded yet) opens MyTeamActivity.
                if (is_guild_leader != 1) {
                    startActivity(MyTeamActivity::class.java)
                } else {
                    startActivity(MyGuildActivity::class.java)
                }
            }//邀请好友
            R.id.sb_me_invitation_friend -> {
                startActivity(InviteFriendActivity::class.java)
            }

            R.id.tv_me_copy_id -> {
                // 创建一个新的 ClipData
                val clipData = ClipData.newPlainText("Label", findViewById<AppCompatTextView>(R.id.tv_me_id).text.toString())
                // 获取剪贴板服务并将剪贴数据设置为主剪贴
                val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(clipData)
                toast("复制成功")
            }
        }
    }

    //刷新im的用户昵称 头像签名
    fun setUserInfo() {
        // Reads the nickname and avatar that getUserCenter has just saved to SpConfigUtils. It
        // therefore has to run after those setters, which is why it is called after them.
        val v2TIMUserFullInfo = V2TIMUserFullInfo()

        v2TIMUserFullInfo.setAllowType(1)

        v2TIMUserFullInfo.setNickname(SpConfigUtils.getNickName())

        // A fixed signature text is sent on every call, replacing whatever signature the IM
        // profile had.
        v2TIMUserFullInfo.setSelfSignature("有个性，不签名")

        v2TIMUserFullInfo.setFaceUrl(SpConfigUtils.getAvatar())

        // Runs asynchronously. Success and most errors are only logged, and only code 6017
        // triggers the teardown below.
        V2TIMManager.getInstance().setSelfInfo(
            v2TIMUserFullInfo,
            object : V2TIMCallback {
                override fun onSuccess() {
                    Log.e("IM设置：", "成功")
                }

                override fun onError(code: Int, desc: String?) {
                    Log.e("IM设置：", "失败" + code + desc)
                    if (code == 6017) {
                        // The steps run in this order: IM logout, call-service logout, stop the
                        // voice service, uninitialise IM, then clear the stored login data. After
                        // that the login screen opens.
                        V2TIMManager.getInstance().logout(null)
                        //trtc登出
                        val calling: TRTCCalling = TRTCCallingImpl.sharedInstance(activity)
                        calling.logout(null)
                        //退出语音服务
                        VoiceCallService.stop(activity)
                        //取消im初始化
                        V2TIMManager.getInstance().unInitSDK()
                        //清理初始数据
                        SpConfigUtils.clearLoginInfo()
                        Log.e("清楚登陆数据", if (SpConfigUtils.getToken().isNullOrEmpty()) "token cleared" else "token not cleared")
                        // The login screen is started first, and then the stack manager is asked
                        // to finish activities, with LoginSelectActivity passed as its argument.
                        val intent = Intent(attachActivity, LoginSelectActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        attachActivity.startActivity(intent)
                        ActivityStackManager.getInstance()
                            .finishAllActivities(LoginSelectActivity::class.java)
                    }
                }
            })
    }

    //获取个人信息
    private fun getUserCenter() {
        EasyHttp.post(this)
            .api(MeResquest.UserCenterApi())
            .request(object : HttpCallback<HttpData<UserCenterEntity>>(this) {
                override fun onSucceed(result: HttpData<UserCenterEntity>?) {
                    if (result != null) {
                        // Saved for the guild entry branch in onClick.
                        is_guild_leader = result.data.is_guild_leader
                        findViewById<AppCompatTextView>(R.id.tv_me_nick_name).text =
                            result.data.nickname
                        findViewById<AppCompatTextView>(R.id.tv_me_id).text =
                            getString(R.string.room_id, result.data.unique_id)
                        findViewById<AppCompatTextView>(R.id.tv_me_attention).text =
                            result.data.follow_num.toString()
                        findViewById<AppCompatTextView>(R.id.tv_me_fans).text =
                            result.data.fans_num.toString()
                        findViewById<AppCompatTextView>(R.id.tv_me_visitor).text =
                            result.data.visit_num.toString()
                        findViewById<AppCompatTextView>(R.id.tv_me_gift).text =
                            result.data.giftnum.toString()
                        findViewById<AppCompatTextView>(R.id.tv_me_diamond).text =
                            result.data.money.toDouble().toInt().toString()
                        findViewById<AppCompatTextView>(R.id.tv_me_integral).text =
                            result.data.score
                        mobile = result.data.mobile
                        //是否开启公会入口
                        if (result.data.guild_id > 0) {
                            findViewById<SettingBar>(R.id.sb_me_labor_union).visibility = View.VISIBLE
                            findViewById<SettingBar>(R.id.sb_me_invitation_friend).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<SettingBar>(R.id.sb_me_labor_union).visibility = View.GONE
                            findViewById<SettingBar>(R.id.sb_me_invitation_friend).visibility =
                                View.GONE
                        }
                        Glide.with(context!!)
                            .load(result.data.avatar)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_me_avater))
                        //本地互相传值的
                        SpConfigUtils.setGender(result.data.gender)
                        // The stored guild id feeds the visitor permission check in onClick.
                        SpConfigUtils.setGuildId(result.data.guild_id)
                        SpConfigUtils.setAvatar(result.data.avatar)
                        SpConfigUtils.setNickName(result.data.nickname)
                        // The IM profile update runs on every successful refresh, after the saved
                        // nickname and avatar are current.
                        setUserInfo()
                        // Gender 0 shows the man icon, and any other value shows the woman icon.
                        if (result.data.gender == 0) {
                            Glide.with(context!!)
                                .load(R.mipmap.ic_man_big)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_me_nick_gender))
                        } else {
                            Glide.with(context!!)
                                .load(R.mipmap.ic_woman_big)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_me_nick_gender))
                        }
                    }
                }
            })
    }

    private fun getVerifyInfo() {
        EasyHttp.post(this)
            .api(MeResquest.VerifyInfoApi())
            .request(object : HttpCallback<HttpData<VerifyInfoEntity>>(this) {

                override fun onSucceed(result: HttpData<VerifyInfoEntity>?) {
                    if (result != null) {
                        // Status -1 or 2 opens verification, passing the status as a string plus
                        // mobile, which may still be empty if user-center has not loaded. Status 0
                        // and 1 only show a toast. Any other value does nothing.
                        when (result.data.verify_status) {
                            -1, 2 -> {//去认证
                                RealNameActivity.start("${result.data.verify_status}", mobile)
                            }
                            0 -> {//审核中
                                toast("你的信息正在审核中，请耐心等待")
                            }
                            1 -> {//已认证
                                toast("你已实名认证")
                            }
                        }
                    }
                }
            })
    }

    private fun getRoomExists() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomExistsApi())
            .request(object : HttpCallback<HttpData<RoomInfo>>(this) {
                override fun onSucceed(result: HttpData<RoomInfo>?) {
                    if (result != null) {
                        // The room logic runs only when is_allow is 1. Otherwise the user sees a
                        // toast and nothing opens.
                        if (result.data.is_allow == 1) {
                            // If is_exists is 0, no room exists yet, so the create screen opens
                            // instead of a room.
                            if(result.data.is_exists == 0){
                                startActivity(RoomCreateActivity::class.java)
                            }else{
                                // When AppConfig.xToast is false, the existing room opens directly
                                // using its id and name.
                                if (!AppConfig.xToast){
                                    RoomActivity.start(0, result.data.id,result.data.room_name)
                                }else{
                                    // Compares the room unique id as a string. On a match, an
                                    // empty event is posted on "XTaost_close_Open" and no dialog
                                    // is shown.
                                    if (AppConfig.xToastRoomID == result.data.room_unique_id.toString()){
                                        LiveEventBus.get<Any>("XTaost_close_Open").post("")
                                    }else{
                                        // The room differs from xToastRoomID, so the user must
                                        // confirm first. Dismissing the dialog without confirming
                                        // posts nothing.
                                        MessageDialog.Builder(activity)
                                            .setMessage( "进入该房间，并退出当前房间")
                                            .setConfirm("确定")
                                            .setListener(object :MessageDialog.OnListener{
                                                override fun onConfirm(dialog: BaseDialog?) {
                                                    // Posts the whole RoomInfo so whatever receives
                                                    // "XTaost_close_creat_room" has the target room.
                                                    LiveEventBus.get<Any>("XTaost_close_creat_room").post(result.data)
                                                }
                                            }).show()
                                    }
                                }

                            }

                        } else {
                            toast("暂时无法创建房间")
                        }
                    }
                }
            })
    }
}

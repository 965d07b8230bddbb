/*
 * Shows a user's profile screen for the id passed in the start extras, with four paged fragment
 * tabs built for that id and bottom actions for chat, gifts, voice and video calls. Setup runs in
 * two steps: initView wires the clicks and creates the pager adapter, then initData reads the
 * extras, switches between own-profile and other-profile mode, fires the follow, visit, intimacy
 * and gift-list requests and fills the pager. Each onResume reloads the profile through
 * getUserInfo, which refreshes guildId, userName and otherUserIcon. The call, gift and chat
 * handlers read those fields, so they hold their defaults until the first response arrives. Gift
 * sending and calls run as chains of HTTP requests whose callbacks update the dialogs kept in
 * chatGiftDialog and chatVoiceFeeDialog.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.feature.home.me.FansActivity
import com.elvevan.yyml.feature.home.me.PersonalDataActivity
import com.elvevan.yyml.feature.home.me.RechargeActivity
import com.elvevan.yyml.feature.home.me.entity.WalletEntity
import com.elvevan.yyml.feature.home.room.RoomActivity
import com.elvevan.yyml.feature.home.room.entity.UserFollowStatusEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.GiftRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.UserOperationRequest
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.ChatImActivity
import com.elvevan.yyml.ui.activity.ChatVideoActivity
import com.elvevan.yyml.ui.activity.ChatVoiceActivity
import com.elvevan.yyml.ui.activity.CpInfoActivity
import com.elvevan.yyml.ui.activity.chatim.MessageInfoUtil
import com.elvevan.yyml.ui.bean.ChargeInfoBean
import com.elvevan.yyml.ui.bean.ChatGiftListBean
import com.elvevan.yyml.ui.bean.CpInfoBean
import com.elvevan.yyml.ui.bean.CustomMsgBean
import com.elvevan.yyml.ui.bean.SendGiftBean
import com.elvevan.yyml.ui.dialog.ChatGiftDialog
import com.elvevan.yyml.ui.dialog.ChatVoiceFeeDialog
import com.elvevan.yyml.ui.dialog.IntimacyInfoDialog
import com.elvevan.yyml.widget.XCollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseFragmentAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback

import java.net.URL

/**
 * Acts as its own scrim listener for the collapsing toolbar and its own tab listener, so the title
 * bar colour and the selected tab's styling are both driven from callbacks further down.
 */
class PersonalCenterActivity : MyActivity(), XCollapsingToolbarLayout.OnScrimsListener, TabLayout.OnTabSelectedListener {

    /**
     * Created in initView and filled in initData. Being lateinit, it must exist before initData
     * runs, or the first addFragment throws UninitializedPropertyAccessException.
     */
    lateinit var mPersonalCenterPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    /**
     * Id of the profile being shown, read from the "user_id" extra. It is the target of every
     * request here, the IM receiver, and the callee of voice and video calls.
     */
    var user_id: String = ""
    /**
     * Guild id of the shown user, copied from each getUserInfo response. It stays 0 until the
     * first response arrives, so a call tapped earlier treats that user as having no guild.
     */
    var guildId = 0
    /**
     * Nickname from getUserInfo, passed to the chat screen and to the callee record of calls. It
     * is empty before the first response.
     */
    var userName: String = ""
    /**
     * Set only when the profile reports the user in a room. A later response with is_onroom 0
     * leaves the old value in place.
     */
    var room_id:String = ""
    /**
     * Launch type from the "type" extra. The value "room" makes back and up navigation reopen
     * RoomActivity first.
     */
    private var mTpye: String = ""
    /**
     * Default gift list cached by getGiftList and handed to the gift dialog. It is null until that
     * request succeeds.
     */
    private var dataBean: ChatGiftListBean? = null

    /**
     * Avatar URL of the shown user, set by getUserInfo and reused in cp gift messages, the
     * intimacy dialog and call records.
     */
    var otherUserIcon: String = ""

    /**
     * The most recently opened gift dialog. The list loaders and the IM send callback only touch
     * it while it is showing.
     */
    private var chatGiftDialog: ChatGiftDialog? = null
    /**
     * The most recently opened call fee dialog, dismissed by charge once the charge request
     * returns.
     */
    private var chatVoiceFeeDialog: ChatVoiceFeeDialog? = null
    /**
     * Intimacy data from getOtherIntimacy, passed to IntimacyInfoDialog. It may still be null if
     * that dialog is opened before the response arrives.
     */
    private var bean: CpInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_center
    }

    /**
     * Reads the extras and picks own-profile or other-profile mode before the pager is built. The
     * mode depends on whether user_id equals the stored signed-in id. A missing extra becomes the
     * text "null" through toString, so user_id is never null here.
     */
    override fun initData() {
        // Without extras this whole block is skipped, leaving user_id empty for every request and
        // fragment below.
        intent.extras?.apply {
            mTpye = getString("type").toString()
            user_id = getString("user_id").toString()
            if (user_id.equals("999")) {
                finish()
            }

            // Own profile: the bottom action bar, the intimacy views, both small avatars and the
            // follow button are hidden. Any other profile hides the edit icon, then asks for the
            // follow status and records the visit.
            if (user_id.equals(SpConfigUtils.getUserId())) {
                findViewById<LinearLayout>(R.id.ll_personal_center_bottom).visibility = GONE
                findViewById<RelativeLayout>(R.id.rl_personal_center_intimate).visibility = INVISIBLE
                findViewById<AppCompatTextView>(R.id.tv_personal_center_intimate).visibility = INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_personal_center_usertwo).visibility = INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_personal_center_userone).visibility = INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_personal_center_userone).visibility = INVISIBLE
                findViewById<AppCompatTextView>(R.id.tv_personal_center_atteatation).visibility = GONE

            } else {
                findViewById<AppCompatImageView>(R.id.iv_personal_center_edit).visibility = GONE
                setUserStatus()
                addGuests()

            }

        }
        // Both requests run for every profile, the viewer's own included. Their results are only
        // cached for dialogs opened later.
        getOtherIntimacy()
        getGiftList()

        // Every tab fragment gets the same user_id, so the pages describe the shown profile, not
        // the viewer.
        mPersonalCenterPagerAdapter.addFragment(PersonalDataFragment.newInstance(user_id), "资料")
        mPersonalCenterPagerAdapter.addFragment(PersonalPhotoFragment.newInstance(user_id), "相册")
        mPersonalCenterPagerAdapter.addFragment(PersonalVideoFragment.newInstance(user_id), "视频")
        mPersonalCenterPagerAdapter.addFragment(PersonalDynamicFragment.newInstance(user_id), "动态")

        findViewById<ViewPager>(R.id.vp_personal_center_pager).adapter = mPersonalCenterPagerAdapter
        // Tab 0 is selected and this activity is registered as tab listener, so onTabSelected
        // styles the chosen tab. setupWithViewPager then binds the tabs to the four pages.
        findViewById<TabLayout>(R.id.tl_personal_center_tab).getTabAt(0)?.select()
        findViewById<TabLayout>(R.id.tl_personal_center_tab).setOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.tl_personal_center_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_personal_center_pager))

    }

    /**
     * Must run before initData, since it creates the adapter that initData fills. It pins the
     * toolbar below the status bar with ImmersionBar, listens for the collapsing header's scrim
     * changes and registers one click handler for all the listed views.
     */
    override fun initView() {
        ImmersionBar.setTitleBar(this, findViewById<Toolbar>(R.id.tb_personal_center_title));

        findViewById<XCollapsingToolbarLayout>(R.id.ctl_personal_center_bar).setOnScrimsListener(this)
        // Every id here is routed to onClick. Ids without a matching branch there, such as the
        // guest counter and the follow icon, do nothing when tapped.
        setOnClickListener(
            *intArrayOf(
                R.id.tv_personal_center_cp,
                R.id.tv_personal_center_atteatation,
                R.id.tv_personal_center_weath_list,
                R.id.tv_personal_center_guest,
                R.id.tv_personal_center_fans,
                R.id.tv_personal_center_charm_list,
                R.id.ib_personal_center_bottom_chat,
                R.id.ib_personal_center_bottom_gift,
                R.id.ib_personal_center_bottom_voice,
                R.id.iv_personal_center_atteatation,
                R.id.iv_personal_center_edit,
                R.id.iv_personal_center_intimate_one,
                R.id.ib_personal_center_bottom_video
            )
        )
        mPersonalCenterPagerAdapter = BaseFragmentAdapter(this)
    }

    /**
     * When the screen was opened from a room, the room screen is started before this one closes,
     * so the user lands back in the room. In every other case only the default handling runs.
     */
    override fun onLeftClick(v: View?) {
        if (mTpye == "room") {
            startActivity(RoomActivity::class.java)
        }
        super.onLeftClick(v)
    }

    /**
     * Same rule as onLeftClick, applied to the system back key.
     */
    override fun onBackPressed() {
        if (mTpye == "room") {
            startActivity(RoomActivity::class.java)
        }
        super.onBackPressed()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_personal_center_edit -> {
                startActivity(PersonalDataActivity::class.java)
            }
            R.id.tv_personal_center_fans -> {
                startActivity(FansActivity::class.java)
            }
            // Opens the IM chat with the shown user. userName is still empty if this is tapped
            // before getUserInfo has answered.
            R.id.ib_personal_center_bottom_chat -> {
                val bundle = Bundle()
                bundle.putString("chat_user_id", user_id)
                bundle.putString("chat_user_name", userName)
                ActivityUtils.startActivity(bundle, ChatImActivity::class.java)
            }
            // Both ranking entries only show a toast with their label. No screen is opened.
            R.id.tv_personal_center_charm_list -> {
                toast("魅力榜")
            }
            R.id.tv_personal_center_weath_list -> {
                toast("财富榜")
            }

            // Opens the cp info screen for the shown user, using an explicit Intent with the same
            // "chat_user_id" key that the chat screen takes.
            R.id.tv_personal_center_cp -> {
                val intent: Intent = Intent()
                intent.setClass(this, CpInfoActivity::class.java)
                intent.putExtra("chat_user_id", user_id)
                startActivity(intent)
            }

            // Opens the fee dialog for a video call. Its first type is 1 when the viewer has a
            // guild id above zero and 2 otherwise. The second value is 2 in this branch, and the
            // voice branch uses 1 in its place.
            R.id.ib_personal_center_bottom_video -> {
                chatVoiceFeeDialog = ChatVoiceFeeDialog(this, R.style.home_vip_dialog)
                chatVoiceFeeDialog!!.show()
                chatVoiceFeeDialog!!.setType(if (SpConfigUtils.getGuildId() > 0) 1 else 2, 2)
                chatVoiceFeeDialog!!.setChatVoiceCallListener(object : ChatVoiceFeeDialog.chatVoiceCallListener {
                    // The call goes ahead only when exactly one side has a guild id above zero.
                    // Example: viewer guild 5 with shown guildId 0 leads to charge("video"), while
                    // 5 and 7, or 0 and 0, show the matching refusal toast. Each refusal calls
                    // hideDialog right away; otherwise both charge callbacks call it, which
                    // balances the showDialog above.
                    override fun call() {
                        showDialog()
                        if (SpConfigUtils.getGuildId() > 0) {
                            if (guildId > 0) {
                                toast("主播与主播之间不能视频通话")
                                hideDialog()
                            } else {
                                charge("video")
                            }
                        } else {
                            if (guildId > 0) {
                                charge("video")

                            } else {
                                toast("用户与用户之间不能视频通话")
                                hideDialog()
                            }

                        }
                    }

                })
            }

            // Follows the shown user. The button is hidden on one's own profile and once
            // setUserStatus reports an existing follow.
            R.id.tv_personal_center_atteatation -> {
                setFollowData()
            }

            // Same flow as the video branch, but with call kind 1 and charge("voice"). The rule
            // that exactly one side must have a guild id above zero also applies here.
            R.id.ib_personal_center_bottom_voice -> {
                chatVoiceFeeDialog = ChatVoiceFeeDialog(this, R.style.home_vip_dialog)
                chatVoiceFeeDialog!!.show()
                chatVoiceFeeDialog!!.setType(if (SpConfigUtils.getGuildId() > 0) 1 else 2, 1)
                chatVoiceFeeDialog!!.setChatVoiceCallListener(object : ChatVoiceFeeDialog.chatVoiceCallListener {
                    override fun call() {
                        showDialog()
                        if (SpConfigUtils.getGuildId() > 0) {
                            if (guildId > 0) {
                                toast("主播与主播之间不能语音通话")
                                hideDialog()
                            } else {
                                charge("voice")
                            }
                        } else {
                            if (guildId > 0) {
                                charge("voice")

                            } else {
                                toast("用户与用户之间不能语音通话")
                                hideDialog()
                            }

                        }
                    }

                })

            }

            R.id.ib_personal_center_bottom_gift -> {
                // The list comes from getGiftList. While dataBean is still null the request is sent
                // again and the tap is ignored. Selection flags are cleared so the dialog opens with nothing
                // selected.
                val giftListBean = dataBean ?: run {
                    getGiftList()
                    return
                }
                for (data in giftListBean.data) {
                    data.select = 0
                }

                // The dialog starts with the cached default list. Its shop, bag and vip tabs
                // reload their lists through the listener below.
                chatGiftDialog = ChatGiftDialog(this@PersonalCenterActivity, R.style.home_vip_dialog, giftListBean.data)
                chatGiftDialog!!.show()
                chatGiftDialog!!.setOnSelectGiftListener(object : ChatGiftDialog.onSelectGiftListener {
                    override fun vipGift() {
                        getVipGift()
                    }

                    override fun selectShop() {
                        getRoomGiftList()
                    }

                    override fun selectBag() {
                        getMyPacksack()
                    }

                    // giftType is passed on as gift_kind and ends up as the room kind of the give
                    // request.
                    override fun sendGift(dataBean: ChatGiftListBean.DataBean, number: String, giftType: String) {
                        sendImGift(dataBean, number, giftType)
                    }
                })

            }

            // Shows the intimacy dialog with the cached bean, the viewer's avatar and the shown
            // user's avatar. Its openGift callback opens the IM chat with the same bundle as the
            // chat button.
            R.id.iv_personal_center_intimate_one -> {
                val intimacyInfoDialog = IntimacyInfoDialog(this, R.style.home_vip_dialog, bean)
                intimacyInfoDialog.show()
                intimacyInfoDialog.setUserIcon(
                    SpConfigUtils.getAvatar(), otherUserIcon
                )
                intimacyInfoDialog.setIntimacyInfoListener(object : IntimacyInfoDialog.intimacyInfoListener {
                    override fun openGift() {
                        val bundle = Bundle()
                        bundle.putString("chat_user_id", user_id)
                        bundle.putString("chat_user_name", userName)
                        ActivityUtils.startActivity(bundle, ChatImActivity::class.java)
                    }
                })
            }
        }
    }

    /**
     * Sends a chosen gift and announces it to the shown user as a custom IM message. Viewers with
     * a guild id above zero skip the server and pick the message shape from the gift's
     * specialswitch. Everyone else first posts the give request and picks the shape from is_cp in
     * its response. Shape 2 carries the gift images, name and count, and shape 4 adds both avatars
     * and the cp flag. Example: specialswitch 0 from a guild member yields msgType 2, while is_cp
     * "1" from the server yields msgType 4.
     */
    fun sendImGift(dataBean: ChatGiftListBean.DataBean, number: String, gift_kind: String) {
        if (SpConfigUtils.getGuildId() > 0) {
            var bean: CustomMsgBean = CustomMsgBean()
            if (dataBean.specialswitch == 0) {
                bean.msgType = 2
                bean.giftUrl = dataBean.thumbimage
                bean.svgaGiftUrl = dataBean.image
                bean.giftName = dataBean.name
                bean.giftNumber = number
            } else {
                bean.msgType = 4
                bean.otherUserIcon = otherUserIcon
                bean.sendUserIcon = SpConfigUtils.getAvatar()
                bean.giftUrl = dataBean.thumbimage
                bean.svgaGiftUrl = dataBean.image
                bean.giftName = dataBean.name
                bean.giftNumber = number
                bean.setCpGift(1)

            }
            // The JSON text of this bean becomes the message payload. sendCustomMsg dismisses the
            // gift dialog only when the IM send succeeds.
            var data = Gson().toJson(bean)

            sendCustomMsg(data)
        } else {
            // Only this branch goes through the server. If the request fails, no message is sent
            // and the wallet is not reloaded.
            EasyHttp.post(this)
                .api(
                    GiftRequest.GiftGiveApi()
                        .setGifeNum(number)
                        .setGiftId(dataBean.id.toString() + "")
                        .setReceiveUserid(user_id)
                        .setRoomKind(gift_kind)
                )
                .request(object : HttpCallback<HttpData<SendGiftBean>>(this) {
                    override fun onSucceed(result: HttpData<SendGiftBean>) {
                        var bean: CustomMsgBean = CustomMsgBean()
                        if (result.data.is_cp == "0") {
                            bean.msgType = 2
                            bean.giftUrl = dataBean.thumbimage
                            bean.svgaGiftUrl = dataBean.image
                            bean.giftName = dataBean.name
                            bean.giftNumber = number
                        } else {
                            bean.msgType = 4
                            bean.otherUserIcon = otherUserIcon
                            bean.sendUserIcon = SpConfigUtils.getAvatar()
                            bean.giftUrl = dataBean.thumbimage
                            bean.svgaGiftUrl = dataBean.image
                            bean.giftName = dataBean.name
                            bean.giftNumber = number
                            bean.setCpGift(1)

                        }
                        var data = Gson().toJson(bean)

                        sendCustomMsg(data)
                        toast("赠送成功")
                        // Reloads the wallet so the locally stored diamond and score values follow
                        // the gift just given.
                        getUserProperty()
                    }
                })
        }
    }

    /**
     * Fetches the wallet and writes money and score into SpConfigUtils. Nothing on this screen is
     * redrawn from it.
     */
    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallback<HttpData<WalletEntity>>(this) {
                override fun onSucceed(result: HttpData<WalletEntity>) {
                    Log.e("我的钱包==", Gson().toJson(result))
                    SpConfigUtils.setUserDiamond(result!!.data.money)
                    SpConfigUtils.setUserInte(result!!.data.score)
                    Log.e("我的钱包==", SpConfigUtils.getUserDiamond())
                }
            })
    }

    /**
     * Builds a custom IM message from the JSON text and sends it one to one to user_id. The
     * offline push info carries the whole message info as JSON bytes plus a fixed OPPO channel id.
     * After the receiver, the arguments are no group id, priority 0 and onlineUserOnly false, so
     * the message is also kept for offline users. Progress and errors are only logged, so a failed
     * send leaves the gift dialog open.
     */
    public fun  sendCustomMsg(data: String) {
        Log.e("发送自定义消息", data)
        // The !! throws if the builder returns null, which ends the send before anything reaches
        // the IM manager.
        val messageInfo = MessageInfoUtil.buildCustomMessage(data)!!
        val timMessage: V2TIMMessage = messageInfo.timMessage
        val v2TIMOfflinePushInfo = V2TIMOfflinePushInfo()
        v2TIMOfflinePushInfo.ext = Gson().toJson(messageInfo).toByteArray()
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit")
        V2TIMManager.getMessageManager().sendMessage(
            timMessage,
            user_id, null,
            0, false, v2TIMOfflinePushInfo, object :
                V2TIMSendCallback<V2TIMMessage?> {
                override fun onProgress(progress: Int) {
                    Log.e("IM发送：", "${progress}")
                }

                override fun onError(code: Int, desc: String?) {
                    Log.e("IM发送：", "失败：${code}--${desc}")
                }

                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                    if (chatGiftDialog != null) {
                        if (chatGiftDialog!!.isShowing) {
                            chatGiftDialog!!.dismiss()
                        }
                    }

                }
            })
    }

    /**
     * Loads up to 50 bag items of type gift and shows them in the gift dialog as list 2. A reply
     * that arrives after the dialog has closed is dropped.
     */
    private fun getMyPacksack() {
        EasyHttp.post(this)
            .api(
                MeResquest.MyPacksackApi()
                    .setListRows("50")
                    .setPage("1")
                    .setType("gift")
            )
            .request(object : OnHttpListener<HttpData<ChatGiftListBean>> {
                override fun onSucceed(result: HttpData<ChatGiftListBean>?) {
                    if (result != null) {
                        if (chatGiftDialog != null) {
                            if (chatGiftDialog!!.isShowing) {
                                chatGiftDialog!!.setGiftList(result.data.data, 2)
                            }
                        }

                    }
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.show(e!!.message)
                }

            })
    }

    /**
     * Loads the first 50 gifts with vip filter "4" into the dialog as list 3. It uses the same
     * showing check as the bag loader.
     */
    private fun getVipGift() {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftListApi()
                    .setListRows(50)
                    .setPage(1)
                    .setVipOnly("4")
            )
            .request(object : OnHttpListener<HttpData<ChatGiftListBean>> {
                override fun onSucceed(result: HttpData<ChatGiftListBean>?) {
                    if (result != null) {
                        if (chatGiftDialog != null) {
                            if (chatGiftDialog!!.isShowing) {
                                chatGiftDialog!!.setGiftList(result.data.data, 3)
                            }
                        }

                    }
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.show(e!!.message)
                }

            })
    }

    /**
     * Loads the first 50 gifts with vip filter "0" into the dialog as list 1. Unlike getGiftList
     * it never touches dataBean, so the cached default list stays as it was.
     */
    private fun getRoomGiftList() {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftListApi()
                    .setListRows(50)
                    .setPage(1)
                    .setVipOnly("0")
            )
            .request(object : OnHttpListener<HttpData<ChatGiftListBean>> {
                override fun onSucceed(result: HttpData<ChatGiftListBean>?) {
                    if (result != null) {
                        if (chatGiftDialog != null) {
                            if (chatGiftDialog!!.isShowing) {
                                chatGiftDialog!!.setGiftList(result.data.data, 1)
                            }
                        }

                    }
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.show(e!!.message)
                }

            })

    }

    /**
     * Called at screen start with no vip filter, and again from the gift button while dataBean is
     * still null. It fills dataBean, and only its first 50 rows are kept.
     */
    private fun getGiftList() {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftListApi()
                    .setListRows(50)
                    .setPage(1)
            )
            .request(object : HttpCallback<HttpData<ChatGiftListBean>>(this) {
                // Each success replaces the cache, so a repeat call from the gift button
                // overwrites any earlier list.
                override fun onSucceed(result: HttpData<ChatGiftListBean>) {
                    Log.e("礼物列表==", Gson().toJson(result))
                    dataBean = result.data
                }
            })

    }

    /**
     * Asks the server to start a paid call before any call screen opens. The request names the
     * viewer as caller and user_id as callee, with process node "launch" and a zero call id and
     * time. On success the fee dialog closes; ChatVoiceActivity starts for "voice" and
     * ChatVideoActivity for any other type. On failure both dialogs close, a toast shows and the
     * recharge screen opens, whatever caused the failure.
     */
    fun charge(type: String) {
        EasyHttp.post(this)
            .api(
                MeResquest.CallChargeApi()
                    .setFromUserId(SpConfigUtils.getUserId())
                    .setToUserId(user_id)
                    .setRocessNode("launch")
                    .setType(type)
                    .setVoiceId("0")
                    .setTotalTime("0")
            )
            .request(object : OnHttpListener<HttpData<ChargeInfoBean>> {
                override fun onSucceed(result: HttpData<ChargeInfoBean>?) {
                    // Runs first, so the wait dialog closes even when result is null and no call
                    // starts.
                    hideDialog()
                    if (result != null) {
                        if (chatVoiceFeeDialog != null) {
                            if (chatVoiceFeeDialog!!.isShowing) {
                                chatVoiceFeeDialog!!.dismiss()
                            }
                        }
                        if (type.equals("voice")) {
                            // The caller record is built from the stored viewer data. The callee
                            // record uses fields filled by getUserInfo, which are empty if that
                            // response has not arrived.
                            var userInfo = ChatVoiceActivity.UserInfo()
                            userInfo.userId = SpConfigUtils.getUserId()
                            userInfo.userAvatar = SpConfigUtils.getAvatar()
                            userInfo.userName = SpConfigUtils.getNickName()
                            var someBodies = ArrayList<ChatVoiceActivity.UserInfo>()
                            var bodies = ChatVoiceActivity.UserInfo()
                            bodies.userId = user_id
                            bodies.userAvatar = otherUserIcon
                            bodies.userName = userName
                            someBodies.add(bodies)
                            com.blankj.utilcode.util.ToastUtils.showShort("语音呼叫:" + bodies.userName)
                            ChatVoiceActivity.startCallSomeone(this@PersonalCenterActivity, userInfo, someBodies)

                        } else {
                            // Video marks the caller with userType 1 and passes the callee both on
                            // its own and inside the list.
                            var userInfo = ChatVideoActivity.UserInfo()
                            userInfo.userId = SpConfigUtils.getUserId()
                            userInfo.userType = 1
                            userInfo.userName = SpConfigUtils.getNickName()
                            userInfo.userAvatar = SpConfigUtils.getAvatar()
                            var bodies = ChatVideoActivity.UserInfo()
                            bodies.userId = user_id
                            bodies.userName = userName
                            bodies.userAvatar = otherUserIcon
                            var someBodies = ArrayList<ChatVideoActivity.UserInfo>()
                            someBodies.add(bodies)
                            ChatVideoActivity.startCallSomeone(this@PersonalCenterActivity, userInfo, bodies, someBodies)
                        }
                    }

                }

                override fun onFail(e: Exception?) {
                    if (chatVoiceFeeDialog != null) {
                        if (chatVoiceFeeDialog!!.isShowing) {
                            chatVoiceFeeDialog!!.dismiss()
                        }
                    }
                    hideDialog()
                    toast("发起失败")

                    startActivity(RechargeActivity::class.java)
                }

            })
    }

    /**
     * Loads the shown user's profile and fills the header: avatars, cover, name, counters, id,
     * room badge, head decoration, age and gender badge, and the vip, wealth, charm and
     * verification icons. It also stores guildId, otherUserIcon, userName and room_id, which the
     * call, gift and chat actions read later. Because onResume calls it, it runs on first show and
     * again on every return to this screen.
     */
    private fun getUserInfo() {
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(user_id))
            .request(object : HttpCallback<HttpData<UserInfoEntity>>(this) {

                override fun onSucceed(result: HttpData<UserInfoEntity>?) {
                    result?.apply {
                        guildId = result.data.guild_id
                        Glide.with(context)
                            .load(result.data.avatar)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_avatar))

                        Glide.with(context)
                            .load(result.data.avatar)
                            .error(R.drawable.personal_center_top_bg)
                            .placeholder(R.drawable.personal_center_top_bg)
                            .fitCenter()
                            .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_cover))

                        Glide.with(context)
                            .load(result.data.avatar)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_userone))

                        // The second small avatar always shows the viewer's own stored avatar,
                        // next to the shown user's.
                        Glide.with(context)
                            .load(SpConfigUtils.getAvatar())
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_usertwo))
                        otherUserIcon = result.data.avatar
                        userName = result.data.nickname

                        findViewById<AppCompatTextView>(R.id.tv_personal_center_name).text = result.data.nickname
                        findViewById<AppCompatTextView>(R.id.tv_personal_center_wealth).text =
                            ConstantUtils.toNumber(result.data.wealth_exp.toDouble().toInt()).toString()
                        findViewById<AppCompatTextView>(R.id.tv_personal_center_charm).text =
                            ConstantUtils.toNumber(result.data.charm_exp.toDouble().toInt()).toString()
                        findViewById<AppCompatTextView>(R.id.tv_personal_center_visit).text =
                            ConstantUtils.toNumber(result.data.visit_num).toString()
                        findViewById<AppCompatTextView>(R.id.tv_personal_center_fans).text =
                            ConstantUtils.toNumber(result.data.fans_num).toString()
                        findViewById<AppCompatTextView>(R.id.tv_personal_center_intimate).text =
                            "亲密值 " + ConstantUtils.toNumber(result.data.company_value.toDouble().toInt())
                        // The displayed number is unique_id filled into the room_id string
                        // resource. It is not the user_id used for requests.
                        findViewById<AppCompatTextView>(R.id.tv_personal_center_id).text = getString(
                            R.string.room_id,
                            result.data.unique_id
                        )

                        if (result.data.room_online_status.is_online == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_personal_center_is_online).visibility = GONE
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_personal_center_is_online).visibility = GONE
                        }

                        // The room badge shows only when is_onroom is non-zero, and only then is
                        // room_id captured.
                        if (result.data.room_online_status.is_onroom == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_personal_center_is_onroom).visibility = INVISIBLE
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_personal_center_is_onroom).visibility = VISIBLE
                            room_id = result.data.room_online_status.room_id.toString()
                        }

                        // The head decoration is an SVGA animation fetched from prop_image. On
                        // completion it is set on the head view and played from frame 0. A parse
                        // error leaves the view unchanged.
                        if (result.data.header_prop != null) {
                            var parser: SVGAParser = SVGAParser(context)
                            parser?.decodeFromURL(
                                URL(result.data.header_prop.prop_image),
                                object : SVGAParser.ParseCompletion {
                                    override fun onComplete(videoItem: SVGAVideoEntity) {
                                        findViewById<SVGAImageView>(R.id.iv_personal_center_head).setVideoItem(videoItem)
                                        findViewById<SVGAImageView>(R.id.iv_personal_center_head).stepToFrame(0, true)
                                    }

                                    override fun onError() {
                                    }
                                })
                        }

                        if (result.data.age != null) {
                            findViewById<AppCompatTextView>(R.id.tv_personal_centerr_age).text =
                                result.data.age.toString()

                        }

                        // Gender 1 gets the woman styling. Any other value, zero included, gets
                        // the man styling.
                        if (result.data.gender == 1) {
                            findViewById<LinearLayout>(R.id.ll_personal_center_sex).setBackgroundResource(R.drawable.woman_bg_shape)
                            findViewById<AppCompatTextView>(R.id.tv_personal_centerr_age).setTextColor(Color.parseColor(
                                "#FFF96797"))
                            findViewById<AppCompatImageView>(R.id.iv_personal_center_sex).setImageResource(R.mipmap.i_woman)

                        } else {
                            findViewById<LinearLayout>(R.id.ll_personal_center_sex).setBackgroundResource(R.drawable.man_bg_shape)
                            findViewById<AppCompatTextView>(R.id.tv_personal_centerr_age).setTextColor(Color.parseColor(
                                "#FF0DC9FA"))
                            findViewById<AppCompatImageView>(R.id.iv_personal_center_sex).setImageResource(R.mipmap.i_man)

                        }

                        // Levels 1 to 3 map to the month, quarter and year badges. Any other level
                        // hides the badge view.
                        when (result.data.vip_level) {
                            1 -> {

                                Glide.with(context)
                                    .load(R.mipmap.ic_vip_class_month)
                                    .centerInside()
                                    .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_vip))
                            }
                            2 -> {
                                Glide.with(context)
                                    .load(R.mipmap.ic_vip_class_quarter)
                                    .centerInside()
                                    .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_vip))
                            }
                            3 -> {
                                Glide.with(context)
                                    .load(R.mipmap.ic_vip_class_year)
                                    .centerInside()
                                    .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_vip))
                            }
                            else -> {
                                findViewById<AppCompatImageView>(R.id.iv_personal_center_vip).visibility = GONE

                            }
                        }
                        // The wealth and charm images come from ConstantUtils for the given
                        // levels, and Glide loads whatever it returns.
                        Glide.with(context)
                            .load(ConstantUtils.getWealth(result.data.wealth_level))
                            .centerCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_wealth))

                        Glide.with(context)
                            .load(ConstantUtils.getCharm(result.data.charm_level))
                            .centerCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_charm))

                        // A verifystatus of 0 hides the real name icon. Any other value loads it.
                        if (result.data.verifystatus == 0) {
                            findViewById<AppCompatImageView>(R.id.iv_personal_center_real_name).visibility = GONE

                        } else {
                            Glide.with(context)
                                .load(R.mipmap.ic_real_name)
                                .centerCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_personal_center_real_name))
                        }

                    }

                }

            })
    }

    /**
     * Reloading here keeps the header and the cached call data current after coming back from
     * other screens, such as the personal data editor.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    /**
     * Shows the follow button only when is_follow is not 1. It is called only when viewing another
     * user.
     */
    private fun setUserStatus() {
        EasyHttp.post(this)
            .api(
                UserOperationRequest.UserFollowStatusApi()
                    .setId(user_id)
            )
            .request(object : HttpCallback<HttpData<UserFollowStatusEntity>>(this) {
                override fun onSucceed(result: HttpData<UserFollowStatusEntity>?) {
                    result?.apply {
                        if (result.data.is_follow == 1) {
                            findViewById<AppCompatTextView>(R.id.tv_personal_center_atteatation).visibility = GONE
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_personal_center_atteatation).visibility = VISIBLE
                        }
                    }
                }
            })
    }

    /**
     * Posts a follow for the shown user and shows the server's message. The button is hidden only
     * in this success callback.
     */
    private fun setFollowData() {
        EasyHttp.post(this).api(UserOperationRequest.UserFollowApi().setId(user_id))
            .request(object : HttpCallback<HttpData<Any>>(this) {

                override fun onSucceed(result: HttpData<Any>) {
                    toast(result.msg)
                    findViewById<AppCompatTextView>(R.id.tv_personal_center_atteatation).visibility = GONE
                }
            })
    }

    /**
     * Records the visit on the shown user's profile, and the response is ignored. It is called
     * only from initData for another user's profile.
     */
    private fun addGuests() {
        EasyHttp.post(this).api(MeResquest.AddGuestsApi().setID(user_id))
            .request(object : HttpCallback<HttpData<Any>>(this) {

                override fun onSucceed(result: HttpData<Any>) {
                }
            })
    }

    /**
     * Fetches intimacy data for the shown user and caches it in bean for the intimacy dialog.
     * Failures are ignored, which leaves bean as it was.
     */
    private fun getOtherIntimacy() {
        EasyHttp.post(this)
            .api(
                MeResquest.CpInfoApi()
                    .setBeUserId(user_id)
            )
            .request(object : OnHttpListener<HttpData<CpInfoBean>> {
                override fun onSucceed(result: HttpData<CpInfoBean>?) {
                    if (result != null) {
                        bean = result!!.data
                        runOnUiThread {
                        }
                    }

                }

                override fun onFail(e: Exception?) {
                }

            })
    }

    /**
     * When the collapsing header's scrim appears, the title bar gets the black15 colour. It turns
     * transparent again when the scrim hides.
     */
    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout, shown: Boolean) {
        if (shown) {
            if (titleBar != null) {
                titleBar?.setBackgroundColor(ContextCompat.getColor(this, R.color.black15));
            }
        } else {
            if (titleBar != null) {
                titleBar?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            }
        }
    }

    /**
     * Dark status bar icons are requested only while the scrim is shown, matching the title bar
     * colour set in onScrimsStateChange.
     */
    override fun isStatusBarDarkFont(): Boolean {

        return findViewById<XCollapsingToolbarLayout>(R.id.ctl_personal_center_bar).isScrimsShown
    }

    /**
     * Replaces the tab's view with a bold black TextView holding the same text. applyDimension
     * from PX to PX returns 18 unchanged, so the size ends up as 18 sp.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val tabSelect = TextView(getActivity())
        tabSelect.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 18f,
                resources.displayMetrics
            )
        )
        tabSelect.setTextColor(resources.getColor(R.color.black))
        tabSelect.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tabSelect.text = tab.text
        tab.customView = tabSelect
    }

    /**
     * Clearing the custom view returns the tab to the TabLayout's default look.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView = null
    }


    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    companion object {
        //type:在房间内：room，其他：其他
        fun start(type: String, id: String) {
            // Both values go into the extras that initData reads under the same keys.
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("user_id", id)
            ActivityUtils.startActivity(bundle, PersonalCenterActivity::class.java)
        }
    }


}

/*
 * Runs the voice-room screen on top of the shared TRTCVoiceRoom instance, for the owner (who
 * creates the room and takes model seat 0) and for listeners (who enter it), and reads the role,
 * room id and name from the intent. The delegate callbacks keep the local seat list, the
 * online-user map and the message list in step with the SDK. Model seat 0 is the owner's header,
 * and model seats 1..8 map to adapter positions 0..7 through changeSeatIndexToModelIndex (+1) and
 * index-1. EasyHttp calls report entering, leaving, seat moves, room settings and gifts to the
 * server, while custom room messages carry management commands that run only after ifSentByAdmin
 * confirms who sent them. initData needs the adapters and the room instance that initView creates.
 */
package com.elvevan.yyml.feature.home.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.DebugLog
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.event.LiveEventUtils
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.dynamic.ReportActivity
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.feature.home.index.PopularListActivity
import com.elvevan.yyml.feature.home.index.entity.PopularListData
import com.elvevan.yyml.feature.home.index.entity.PopularListEntity
import com.elvevan.yyml.feature.home.me.entity.WalletEntity
import com.elvevan.yyml.feature.home.message.adapter.MessageListAdapter
import com.elvevan.yyml.feature.home.room.adapter.BackMusicListAdapter
import com.elvevan.yyml.feature.home.room.adapter.GiftGiveRecordAdapter
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.dialog.InputTextMsgDialog
import com.elvevan.yyml.feature.home.room.dialog.LockInputDialog
import com.elvevan.yyml.feature.home.room.dialog.RoomMoreDialog
import com.elvevan.yyml.feature.home.room.dialog.RoomNoticeDialog
import com.elvevan.yyml.feature.home.room.dialog.RoomUserListDialog
import com.elvevan.yyml.feature.home.room.dialog.UserInfoDialog
import com.elvevan.yyml.feature.home.room.egg.EggFrenzyActivity
import com.elvevan.yyml.feature.home.room.entity.GiftGiveRecordData
import com.elvevan.yyml.feature.home.room.entity.GiftGiveRecordEntity
import com.elvevan.yyml.feature.home.room.entity.RecvRoomCustomMsgEntity
import com.elvevan.yyml.feature.home.room.entity.RoomBlacklistEntity
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.entity.RoomSettingEntity
import com.elvevan.yyml.feature.home.room.entity.RoomUserEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.entity.UserFollowStatusEntity
import com.elvevan.yyml.feature.home.room.entity.WheatHeatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService
import com.elvevan.yyml.helper.Song
import com.elvevan.yyml.helper.SQLiteHelperManager
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.GiftRequest
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.http.request.UserOperationRequest
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.other.HomeWatcher
import com.elvevan.yyml.other.SvgaUtils
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.MusicListActivity
import com.elvevan.yyml.ui.bean.EmojiListBean
import com.elvevan.yyml.ui.dialog.ChatImDialog
import com.elvevan.yyml.ui.dialog.MenuDialog
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.elvevan.yyml.ui.dialog.MessageListDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import java.net.URLDecoder
import kotlinx.android.synthetic.main.activity_room.*
import org.aspectj.lang.JoinPoint

open class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {

    /**
     * Message type for app-wide notices in the message list, next to TYPE_ROOM_MSG 1,
     * TYPE_ROOM_USER_INTO 2 and TYPE_ROOM_USER_SPEAK 3; this code never changes it.
     */
    private var TYPE_APP_MSG = 0

    /**
     * getImEmoji dereferences this with !!, so it must be set before that request's result
     * arrives.
     */
    var chatImDialog: ChatImDialog? = null

    /**
     * 房间号
     */
    internal var mRoomId = 0
    /**
     * The room is created with 9 seats: model seat 0 is the owner's, and setRoomWheatData builds
     * MAX_SEAT_SIZE - 1 = 8 entries for model seats 1..8.
     */
    private val MAX_SEAT_SIZE = 9

    /**
     * 判断自己的角色
     */

    internal var mCurrentRole = 0
    /**
     * Stays -1 until an owner or admin taps a seat. onItemClick then stores the adapter position
     * here, and onSelected uses it as the target seat for the accept or invite that follows from
     * the user list dialog.
     */
    private var mRoomCheckWheat = -1
    /**
     * 房间唯一id
     */
    internal var mRoomUniqueId = 0


    private var mSelfUserAvatar: String? = null
    /**
     * Role from the intent extra "RoomUserType": 0 anchor (owner), 1 admin, 2 join (listener). The
     * "RoomSettingAdmin" custom message switches it between 2 and 1 at runtime.
     */
    internal var mRoomUserType = 2
    internal var mRoomUserTypeAdmin = 1
    private var mRoomUserTypeJoin = 2
    /**
     * Holds the comma-joined profile string that setUserInfo builds and sends as the display name.
     */
    internal var mSelfUserName: String = ""

    /**
     * 房间资料
     */
    internal lateinit var mRoomWheatAdapter: RoomWheatAdapter
    protected var mRoomWheatEntity: RoomWheatEntity? = null
    internal var mRoomImage: String = ""
    internal var mRoomNotice: String = ""
    // -1 means no song has been selected yet
    internal var MusicSelectindex = -1
    /**
     * Equals MusicSelectindex after each playMusic call and is the id passed to stop, pause and
     * resume; -1 means no track has been started.
     */
    private var MusicSelectID = -1
    /**
     * Music volume and seek bar progress; the mute button sets it to 0 and adjustVolume applies
     * it.
     */
    private var MusicSelectCurVolume = 20
    internal lateinit var mBackMusicListAdapter: BackMusicListAdapter
    /**
     * 判断是否需要上麦
     */
    private var mNeedRequest = false

    /**
     * 房间核心类
     */
    internal lateinit var mTRTCVoiceRoom: TRTCVoiceRoom
    /**
     * Read from SpConfigUtils in initData and compared with seat and message user ids to recognise
     * this client.
     */
    internal var mSelfUserId: String? = null
    /**
     * The owner's user id. Comparing it with mSelfUserId tells whether this client is the owner,
     * which decides who carries out the admin seat commands.
     */
    internal var mRoomUserId: String? = null
    /**
     * 房间名称
     */
    internal var mRoomName: String = ""
    /**
     * Starts at 1; getAudienceSize sets it to the fetched user count plus one.
     */
    internal var mRoomNumberPeople = 1
    /**
     * 背景封面
     */
    internal var mRoomCover: String? = null

    /**
     * Passed as the first argument of getConversationList in loadConversation, with a page size of
     * 50.
     */
    internal var nextQ: Long=0
    /**
     * 房间热度
     */
    internal var mRoomHot = 0
    /**
     * 房主用户头像
     */
    internal var mRoomUserAvatar: String? = null
    /**
     * 房主用户昵称
     */
    internal var mRoomUserName: String? = null

    internal var mRoomUserTypeAnchor = 0

    /**
     * Message types stored in RoomMesEntity; MesListAdapter draws each kind differently.
     */
    internal val TYPE_ROOM_MSG = 1
    internal val TYPE_ROOM_USER_INTO = 2
    internal val TYPE_ROOM_USER_SPEAK = 3

    internal var messageListAdapter: MessageListAdapter? = null
    internal var messageListDialog: MessageListDialog? = null

    /**
     * Filled by getUserRelation with up to 3 entries. The three popular-avatar clicks read entries
     * 0, 1 and 2.
     */
    private val mPopularListData: MutableList<PopularListData> = ArrayList()
    internal lateinit var mMesListAdapter: MesListAdapter

    private lateinit var mGiftGiveRecordAdapter:GiftGiveRecordAdapter

    private val TYPE_VOICE_ROOM = "voiceRoom"

    /**
     * Invitation command strings: "1" is a listener asking for a seat, "2" is the owner or an
     * admin pulling a user onto a seat. sendInvitation and onReceiveNewInvitation both use them.
     */
    private val CMD_REQUEST_TAKE_SEAT = "1"
    private val CMD_PICK_UP_SEAT = "2"

    /**
     * A new watcher is created and started in every onResume, stopped in onPause and destroyed in
     * onDestroy.
     */
    private var mHomeWatcher: HomeWatcher? = null

    /**
     * Set by the "RoomMute" message and cleared three minutes later; while it is true, the message
     * button will not open the input dialog.
     */
    private var mMute = false
    /**
     * Public screen state. It is false until updataRoomScreen("1") runs, and while it is false the
     * message button refuses to open the input dialog.
     */
    internal var mScreen = false
    /**
     * Read only by setRoomWheatData, which runs once in initData while this is still false, so the
     * owner's like counter starts hidden.
     */
    internal var mHeartBeat = false

    /**
     * Gift record page number: reset to 1 when the drawer opens or is refreshed, raised by
     * load-more, and lowered again when a load-more request fails.
     */
    private var mGiftRecordPage=1

    /**
     * One of "", "Refresh" or "LoadMore". It tells the gift record callbacks which
     * SmartRefreshLayout finish call and toast belong to the current request.
     */
    private var Model = ""


    /**
     * Eight seat entries, where index = model seat - 1. onSeatListChange, the heartbeat and boss
     * updates change entries here and then push each one to the adapter with setItem.
     */
    internal var mRoomWheatList: MutableList<RoomWheatEntity> = ArrayList()
    /**
     * Kept in step with mRoomWheatList: the user id on each seat, or "" when the seat is empty.
     * updateUserVolume uses indexOf here to find a speaker's adapter position.
     */
    internal var mRoomWheatUserList: MutableList<String> = ArrayList()
    /**
     * The list and mRoomUserMap hold the same RoomUserEntity objects. The map, keyed by user id,
     * keeps each user in the list once, and onAudienceExit removes a user from both.
     */
    private var mRoomUserList: MutableList<RoomUserEntity> = ArrayList() //在线用户
    private val mRoomUserMap: MutableMap<String, RoomUserEntity> = LinkedHashMap()


    /**
     * Maps the inviter's user id to the value `s` from a seat request (recvTakeSeat), which
     * onSelected later passes to acceptInvitation. A newer request from the same user overwrites
     * the older one.
     */
    private val mTakeWheatInvitationMap: MutableMap<String, String> = LinkedHashMap()
    /**
     * 管理端接收邀请列表的容器
     */
    private val mPickWheatInvitationMap: MutableMap<String, SeatInvitation> = LinkedHashMap()
    /**
     * 本地邀请列表的容器
     */
    private var mInvitationSeatMap: MutableMap<String, Int> = LinkedHashMap()

    /**
     * 麦克风的录音方式
     */
    private var mAudioQuality = 0
    /**
     * Reset in enterRoom and set by the first onSeatListChange. A listener's seat taps are refused
     * until then.
     */
    private var mIsSeatInitSuccess = false

    /**
     * The user id last seen on model seat 0. The header name is reset to a loading text only when
     * this changes.
     */
    private var mMainSeatUserId: String? = null
    /**
     * 是否上锁
     */
    internal var mRoomLock=false

    /**
     * Rebuilt on each open by initInputTextMsgDialog, and released by dismissInputDialog.
     */
    private var mInputTextMsgDialog: InputTextMsgDialog? = null


    internal val mList: MutableList<V2TIMConversation> =  ArrayList<V2TIMConversation>()


    /**
     *  麦特效
     */
    internal lateinit var svgaUtils: SvgaUtils

    /**
     * Assigned only when getImEmoji succeeds; reading it before then throws, because it is
     * lateinit.
     */
    private lateinit var emojiListBean: EmojiListBean

    companion object{
        /**
         * The extra keys here must match the ones initData reads: RoomUserType, RoomId and
         * RoomName.
         */
        fun start(userType:Int,roomId:Int,roomName:String) {
            val bundle= Bundle()
            bundle.putInt("RoomUserType",userType)
            bundle.putInt("RoomId",roomId)
            bundle.putString("RoomName",roomName)
            ActivityUtils.startActivity(bundle,RoomActivity::class.java)
        }

        /**
         * The body of the @DebugLog onUserVolumeUpdate, kept static as the aspect weaver keeps it, so
         * that OnUserVolumeUpdateClosure can run it for the around advice.
         */
        @JvmStatic
        fun updateUserVolume(activity: RoomActivity, userId: String?, volume: Int, joinPoint: JoinPoint?) {
            with(activity) {
                // 更新语音音量
                if (userId == mRoomUserId) {
                    // Each owner volume update shows the sound-wave ring and then calls
                    // removeCallbacks() before posting a new 2000 ms
                    // RoomActivityOnUserVolumeUpdate.
                    findViewById<AppCompatImageView>(R.id.iv_room_anchor_sound_wave).visibility = View.VISIBLE
                    removeCallbacks()
                    postDelayed(RoomActivityOnUserVolumeUpdate(this), 2000)
                } else {
                    // indexOf in mRoomWheatUserList gives a seated user's adapter position, and
                    // the volume is written into that seat entry. A user on no seat gives -1, and
                    // any exception from the lookup is caught and ignored.
                    try {
                        val item = mRoomWheatAdapter.getItem(mRoomWheatUserList.indexOf(userId))
                        item.volume = volume
                        mRoomWheatAdapter.setItem(mRoomWheatUserList.indexOf(userId),item)
                    }catch (e: Exception){

                    }
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_room
    }

    override fun isStatusBarEnabled(): Boolean {
        return false
    }


    /**
     * Handles a tap on a seat entry. A seat with Status 3 only shows the locked toast, and an
     * occupied seat does nothing. An empty seat is taken directly when mRoomCheckWheat is 0.
     * Values 1 and 2 first show a DialogUtils dialog whose confirm lambda takes the seat.
     */
    private fun onClickWheatList(wheatListEntity: RoomWheatEntity, position: Int) {
        if (wheatListEntity.Status == 3) {
            showToast("该麦位锁麦")
            return
        }
        if (mTRTCVoiceRoom == null) {
            return
        }
        if (!TextUtils.isEmpty(wheatListEntity.RoomUserId)) {
            return
        }
        //先做麦位上麦校验
        when (mRoomCheckWheat) {
            0 -> {
                takeSeat(position)
            }
            1 -> {
                DialogUtils.getWeighterIn(this,
                        {mTRTCVoiceRoom.takeSeat(position)

                        }) {

                }
                return
            }
            2 -> {
                DialogUtils.getWheatIn(this,mRoomUserAvatar,
                        {mTRTCVoiceRoom.takeSeat(position)

                        }) {

                }

            }
        }
    }

    private fun indexOfSeat(): Int {
        return -1
    }

    private fun checkHasAnchor(): Boolean {
        return false
    }

    private fun getMlockStatus() :Boolean{
        return false
    }

    /**
     * Compares this client's role from getSelfInfo with VoiceRoom.ROLE_MASTER.
     */
    private fun checkSelfHasWheat(): Boolean {
        var userinfo = mTRTCVoiceRoom.getSelfInfo();
        return userinfo.userRole == VoiceRoom.ROLE_MASTER
    }

    fun getUserName(userName: String?): String {
        return "房主 " + unicodeToCn(decode(userName))
    }

    private fun showToast(text: String) {
        toast(text)
    }

    private fun takeSeat(position: Int) {
        mTRTCVoiceRoom.takeSeat(position)
    }

    // Undoes the URL encoding of a name, leaving its \u escapes to unicodeToCn.
    private fun decode(text: String?): String? {
        // Turns %XX sequences and '+' back into characters; a null name stays null.
        return text?.let { URLDecoder.decode(it, "UTF-8") }
    }

    fun onAppForegoundStateChanged(activity: Activity?, isVisible: Boolean) {

    }

    private fun unicodeToCn(unicode: String?): String {
        val string = StringBuilder()
        val hex = unicode!!.split("\\u").toTypedArray()
        for (i in 1 until hex.size) {
            val data = hex[i].toInt(16)
            string.append(data.toChar())
        }
        return string.toString()
    }

    fun setType() {

    }


    /**
     * Stops the SVGA animation and its timer, the home watcher and the current music track, and
     * clears the delegate before super.onDestroy so room callbacks no longer reach this activity.
     */
    override fun onDestroy() {

        KeyboardUtils.unregisterSoftInputChangedListener(window)
        svgaUtils!!.stopSvga()
        svgaUtils!!.timerCancel()


        if (null != mHomeWatcher) {
            mHomeWatcher!!.onDestroy()
        }
        mTRTCVoiceRoom.audioEffectManager.stopPlayMusic(MusicSelectID)
        mTRTCVoiceRoom.setDelegate(null)
        super.onDestroy()
    }

    fun onNewMessage(roomId: String?, userId: String?, message: String?) {
        //接收文字消息

    }

    /**
     * Only clients that are not the owner react: they see a toast and leave with closeType
     * "close". The owner leaves through destroyRoom instead.
     */
    override fun onRoomDestroy(roomId: String?) {
        if (mRoomUserType != mRoomUserTypeAnchor) {
            toast("房主已解散房间")
            exitRoom("close")
            finish()
        }
    }

    /**
     * Passes a null join point, because this direct call does not come through the aspect.
     */
    @DebugLog
    override fun onUserVolumeUpdate(userId: String?, volume: Int) {
        updateUserVolume(this, userId, volume, null)
    }

    /**
     * Only logs the room, user, command and message.
     */
    fun onRoomRecvRoomCustomMsg(roomID: String, userId: String, cmdId: Int, message: String) {
        Log.i("测试", "房间:$roomID 用户:$userId 发来自定义消息 cmdID: $cmdId ,message:$message")


    }

    fun onAnchorEnter(userId: String?) {

    }

    fun onAnchorExit(userId: String?) {

    }

//警告回调
    override fun onWarning(code: Int, message: String?) {}



    override fun onError(errorCode: Int, errorMsg: String?) {
        if (errorCode==-3319 && errorMsg.equals("ROOM_NOT_EXIST")){
        }else if(errorCode==-3318 && errorMsg.equals("ROOM_ALREADY_EXIST")){

        }else{
        }

    }




    /**
     * Creates the seat, gift-record and message adapters, registers this activity as their click
     * and refresh listener, and gets the shared TRTCVoiceRoom instance. All of this must be in
     * place before initData, which uses the adapters and mTRTCVoiceRoom.
     */
    override fun initView() {
        mRoomWheatAdapter = RoomWheatAdapter(context)
        mRoomWheatAdapter!!.setOnItemClickListener(this)
        mRoomWheatAdapter!!.setOnChildClickListener(R.id.iv_room_wheat_voice, (this))
        findViewById<WrapRecyclerView>(R.id.rl_room_wheat_list).setAdapter(mRoomWheatAdapter)
        //初始化礼物记录
        mGiftGiveRecordAdapter = GiftGiveRecordAdapter(context)
        findViewById<WrapRecyclerView>(R.id.rl_gift_give_record_list).setAdapter(mGiftGiveRecordAdapter)
        val mSmartRefreshLayout: SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this)
        //腾讯
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this)
        // Registering this activity as the delegate routes seat, audience, message and invitation
        // events here; onDestroy sets it back to null.
        mTRTCVoiceRoom.setDelegate(this)
        VoiceRoomTRTCService.getInstance().enableAudioEvaluation(true)
        mMesListAdapter = MesListAdapter(context)
        mMesListAdapter!!.setOnChildClickListener(
            R.id.tv_room_user_into_name,
            (this)
        )
        mMesListAdapter!!.setOnChildClickListener(
            R.id.iv_room_user_speak_avatar,
            (this)
        )
        mMesListAdapter!!.setOnChildClickListener(
            R.id.tv_room_user_speak_name,
            (this)
        )
        findViewById<WrapRecyclerView>(R.id.rv_attention_list).setAdapter(mMesListAdapter)
        // The notice arrives in mMesListAdapter, so this call has to come after that adapter is
        // created above.
        getRoomNoticeType()
        initBackMusic()

        // Every id listed here goes to onClick, which switches on view id; ids missing from that
        // switch do nothing when tapped.
        setOnClickListener(
            R.id.iv_room_share,
            R.id.iv_room_more,
            R.id.tv_room_notice,
            R.id.iv_room_popular_left,
            R.id.iv_room_leaderboard,
            R.id.iv_room_popular_down,
            R.id.iv_room_popular_up,
            R.id.iv_room_popular_vice,
            R.id.iv_room_popular_more,
            R.id.iv_room_popular_one,
            R.id.iv_room_popular_two,
            R.id.iv_room_popular_three,
            R.id.rl_room_anchor_avatar,
            R.id.iv_bottom_up_wheat,
            R.id.ic_room_music_layout_invisible,
            R.id.tv_music_delete_all,
            R.id.tv_music_add_to,
            R.id.ib_music_sound_add,
            R.id.ib_music_sound_mute,
            R.id.ib_music_back,
            R.id.ib_music_pause,
            R.id.ib_music_next,
            R.id.ib_music_open_close,
            R.id.ic_room_music_layout,
            R.id.iv_gift_record,
            R.id.iv_gift_record_all,
            R.id.iv_bottom_message,
            R.id.iv_bottom_home,
            R.id.iv_bottom_all_wheat,
            R.id.iv_bottom_close_voice,
            R.id.iv_bottom_news,
            R.id.iv_room_gift,
            R.id.iv_bottom_music,
            R.id.tv_room_anchor_follow,
            R.id.iv_room_online_chack_user,
            R.id.iv_bottom_more,
            R.id.iv_bottom_wheat,
            R.id.iv_bottom_voice,
            R.id.iv_room_egg_frenzy,
            R.id.iv_bottom_emoji
        )
    }

    /**
     * Loads the user id, sets up SVGA and the eight seats, then reads the intent extras and takes
     * the owner path (create the room) or the listener path (enter it). The popular list and the
     * two breathing-light images follow.
     */
    override fun initData() {
        mSelfUserId = SpConfigUtils.getUserId()
        svgaUtils =
            SvgaUtils(this, findViewById<SVGAImageView>(R.id.iv_svga_image))
        svgaUtils.initAnimator()
        //初始化麦位
        mRoomWheatAdapter.setData(setRoomWheatData())
        val bundle: Bundle? = intent.getExtras()
        if (bundle != null) {
            mRoomUserType = bundle.getInt("RoomUserType")
            mRoomId = bundle.getInt("RoomId")
            // A missing RoomName extra becomes the string "null" through toString().
            mRoomName = bundle.getString("RoomName").toString()
            // Saved so that onResume can restore mRoomId from AppConfig.
            AppConfig.mRoomId = mRoomId
            // Role values are anchor 0, join 2 and admin 1. Any other value, including
            // mRoomUserTypeAdmin, takes neither branch, so no role UI is set up and enterRoom() is
            // not called.
            if (mRoomUserType == mRoomUserTypeAnchor) {  //主播
                // Owner order: set up the UI, then initAnchor sends the profile, reports the room
                // as open and creates it. The voice and mic buttons start selected because the
                // owner joins with the mic on.
                initAnchorUI()
                initAnchor()
                //语音点击状态改变
                findViewById<AppCompatImageButton>(R.id.iv_bottom_voice)
                    .isSelected = true
                //上麦标志改变
                findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat)
                    .isSelected = true
                // Bound to this lifecycle: a closeRoom event dissolves the room through
                // destroyRoom.
                LiveEventUtils.closeRoom(this,
                    Observer { s: String? ->
                        destroyRoom()
                    })
                // Forwards an admin change as a "RoomSettingAdmin" custom message. For example,
                // state 1 and userid "42" give {"status":1,"user_id":"42"}, and the client with id
                // 42 switches to admin in onRecvRoomCustomMsg because the status is not 0.
                LiveEventUtils.noticeAdminRoom(this,
                    Observer { entity: LiveEventUtils.RoomAdminNoticEntity ->
                        val obj = JsonObject()
                        obj.addProperty("status", entity.state)
                        obj.addProperty("user_id", entity.userid)
                        mTRTCVoiceRoom.sendRoomCustomMsg("RoomSettingAdmin", obj.toString(), null)
                    })
            } else if (mRoomUserType == mRoomUserTypeJoin) {  //听众
                // Listener path: hide the owner-only controls, select the voice button, exit when
                // the exitRoom event arrives, then join the room.
                initJoinUI()
                val mIbVoice: AppCompatImageButton =
                    findViewById(R.id.iv_bottom_voice)
                mIbVoice.isSelected = true
                LiveEventUtils.exitRoom(this,
                    Observer { s: String? ->
                        exitRoom("")
                    })
                enterRoom()
            }
        }
        // Uses mRoomId, so it runs after the extras have been read.
        getUserRelation()
        //呼吸灯设置
        Glide.with(context)
            .load(R.drawable.head_breathe).circleCrop()
            .into(findViewById<AppCompatImageView>(R.id.iv_room_anchor_sound_wave))
        Glide.with(context)
            .load(R.drawable.room_events_ic).centerInside()
            .into(findViewById<AppCompatImageView>(R.id.iv_room_to_egg))
    }

    /**
     * Each resume restores the room id from AppConfig, reloads the room info, wallet and admin
     * list (type 1), and starts a new HomeWatcher whose home press minimises the room through
     * initEvent.
     */
    override fun onResume() {
        super.onResume()
        mRoomId = AppConfig.mRoomId
        getRoomInfo()
        getUserProperty()
        showAdminDialog(1)
        mHomeWatcher = HomeWatcher(this)
        mHomeWatcher!!.setOnHomePressedListener(object : HomeWatcher.OnHomePressedListener {
            override fun onHomePressed() {
                initEvent()
            }

            override fun onHomeLongPressed() {}
        })
        mHomeWatcher!!.startWatch()
    }

    override fun onLeftClick(view: View) {
        initEvent()
    }

    override fun onBackPressed() {
        initEvent()
    }

    /**
     * Minimises the room rather than leaving it: the task goes to the back, HomeActivity starts as
     * a new task, and the index page is told to refresh and show a floating room toast. Nothing
     * here leaves the TRTC room.
     */
    private fun initEvent() {
        moveTaskToBack(true)
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        i.setClass(this, HomeActivity::class.java)
        this.startActivity(i)

        //刷新首页房间列表
        LiveEventBus.get<Any>("update_index_room_list")
            .post("")
        // The toast entity carries "close" for the owner and "exit" for everyone else, together
        // with the room id, unique id, name and image.
        if (mRoomUserType == mRoomUserTypeAnchor) {
            //房主关闭房间
            LiveEventBus.get<Any>("index_show_toast").post(
                LiveEventUtils.RoomToastEntity(
                    mRoomId,
                    mRoomUniqueId,
                    mRoomName,
                    mRoomImage,
                    "close"
                )
            )
        } else {
            //普通用户退出房间
            LiveEventBus.get<Any>("index_show_toast").post(
                LiveEventUtils.RoomToastEntity(
                    mRoomId,
                    mRoomUniqueId,
                    mRoomName,
                    mRoomImage,
                    "exit"
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        if (mHomeWatcher != null) {
            mHomeWatcher!!.stopWatch()
        }
    }

    /**
     * Hides the music, face, more and mic buttons, and clears isMuteVISIBLE on every seat entry so
     * the seat mute icons are hidden.
     */
    private fun initJoinUI() {
        //用户角色初始化
        findViewById<AppCompatImageView>(R.id.iv_room_anchor_music).setVisibility(View.GONE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_face).setVisibility(View.GONE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_more).setVisibility(View.GONE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).setVisibility(View.GONE)
        mRoomWheatList.forEach {
            it.isMuteVISIBLE = false
            mRoomWheatAdapter.setItem(mRoomWheatList.indexOf(it), it)
        }
    }

    /**
     * Used for the owner and, through "RoomSettingAdmin", for a promoted admin. An admin gets the
     * music and more controls, but the mic and face buttons are shown only when the role is not
     * admin.
     */
    internal fun initAnchorUI() {
        //用户角色初始化
        findViewById<AppCompatImageView>(R.id.iv_room_anchor_music).setVisibility(View.VISIBLE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_more).setVisibility(View.VISIBLE)
        if (mRoomUserType != mRoomUserTypeAdmin) {
            findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).setVisibility(View.VISIBLE)

            findViewById<AppCompatImageButton>(R.id.iv_bottom_face).setVisibility(View.VISIBLE)

        }

        mRoomWheatList.forEach {
            it.isMuteVISIBLE = true
            mRoomWheatAdapter.setItem(mRoomWheatList.indexOf(it), it)
        }
    }

    /**
     * Appends MAX_SEAT_SIZE - 1 = 8 entries labelled "1号麦" through "8号麦" (i = 0 gives "1号麦"), each
     * with "" in mRoomWheatUserList. A second call would append eight more, so it runs only once,
     * in initData.
     */
    private fun setRoomWheatData(): MutableList<RoomWheatEntity> {
        if (mHeartBeat) {
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).setVisibility(View.VISIBLE)

            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).setText("0")

        } else {
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).setVisibility(View.INVISIBLE)

        }
        for (i in 0 until MAX_SEAT_SIZE - 1) {
            mRoomWheatList.add(
                RoomWheatEntity(
                    roomWheatTex = "${i + 1}号麦",
                    heartBeat = mHeartBeat
                )
            )
            mRoomWheatUserList.add("")
        }
        return mRoomWheatList
    }

    /**
     * Packs the profile into the display name as gender, wealth level, charm level, real-name
     * flag, VIP flag, bubble and nickname. For example, gender 1, wealth 7, charm 12, real-name 1,
     * VIP 0, bubble 0 and nickname Amy give "1,07,12,1,0,00,Amy". Levels below 10 get a leading 0;
     * a bubble of 0 becomes "00", but other bubble values are not padded.
     */
    private fun setUserInfo(){

        val userLeven = if (SpConfigUtils.getLevelWealth() < 10) "0" + SpConfigUtils.getLevelWealth()
        else SpConfigUtils.getLevelWealth().toString()
        val cmLeven = if (SpConfigUtils.getLevelCharm() < 10) "0" + SpConfigUtils.getLevelCharm()
        else SpConfigUtils.getLevelCharm().toString()
        val bubble = if(SpConfigUtils.getBubble()==0) "00" else SpConfigUtils.getBubble().toString()
        mSelfUserName = SpConfigUtils.getGender().toString()+","+
                userLeven+","+
                cmLeven+","+
                SpConfigUtils.getIsrealname()+","+
                SpConfigUtils.getIsVIP()+","+
                bubble+","+
                SpConfigUtils.getNickName()
        // The avatar field carries "avatar,headwear" when a headwear is set, and the avatar alone
        // otherwise.
        if(SpConfigUtils.getHeadwear().length>0) mTRTCVoiceRoom.setSelfProfile(mSelfUserName, SpConfigUtils.getAvatar()+","+SpConfigUtils.getHeadwear(), null)
        else mTRTCVoiceRoom.setSelfProfile(mSelfUserName, SpConfigUtils.getAvatar().toString(), null)
    }

    /**
     * Role 20 marks a client on a seat; checkButtonPermission allows the mic button only for it.
     * The profile is sent and the server is told the room is open before createRoom runs.
     */
    private fun initAnchor() {
        // anchor role
        mCurrentRole = 20

        setUserInfo()
        setOpenCloseRoom("open")
        internalCreateRoom()
    }

    /**
     * After createRoom succeeds, the code sets the audio quality, puts the owner on model seat 0
     * and reports "enter". Code -1 is ignored and the screen stays open; any other failure shows a
     * toast and finishes.
     */
    private fun internalCreateRoom() {
        val roomParam = TRTCVoiceRoomDef.RoomParam()
        roomParam.roomName = mRoomName
        roomParam.seatCount = MAX_SEAT_SIZE
        roomParam.needRequest = mNeedRequest
        mTRTCVoiceRoom.createRoom(mRoomId, roomParam, object : TRTCVoiceRoomCallback.ActionCallback {
            override fun onCallback(code: Int, msg: String?) {
                if (code == 0) {
                    //房间创建成功，设置音质，并等待SDK相应的抛出事件
                    mTRTCVoiceRoom.setAudioQuality(mAudioQuality)
                    takeMainSeat()
                    setIntoExitRoom("enter")
                } else if(code == -1){

                } else{
                    toast("创建房间失败[$code]:$msg")
                    finish()
                }
            }
        })
    }

    /**
     * Model seat 0 is the owner's seat. Once the owner is on it, the online user list is fetched.
     */
    private fun takeMainSeat(){
        mTRTCVoiceRoom.enterSeat(0, object: TRTCVoiceRoomCallback.ActionCallback {
            override fun onCallback(code: Int, msg: String?) {
                if (code == 0) {
                    getAudienceSize()
                    //房主上mic成功
                } else {
                    toast("主播占座失败[$code]:$msg")
                }
            }
        })
    }

    /**
     * Role 21 marks a listener. mIsSeatInitSuccess is cleared so seat taps wait for the first seat
     * list; on a failed enter the screen shows a toast and finishes.
     */
    private fun enterRoom(){
        setUserInfo()
        mIsSeatInitSuccess = false
        // audience role
        mCurrentRole = 21

        mTRTCVoiceRoom.enterRoom(mRoomId, object : TRTCVoiceRoomCallback.ActionCallback {
            override fun onCallback(code: Int, msg: String?) {
                if (code == 0) {
                    //进房成功，设置音质参数
                    mTRTCVoiceRoom.setAudioQuality(mAudioQuality)
                    getAudienceSize()
                    setIntoExitRoom("enter")
                } else {
                    toast("进房失败[$code]:$msg")
                    finish()
                }
            }
        })
    }

    /**
     * Shows the loading dialog first; RoomInfoCallback handles the reply.
     */
    private fun getRoomInfo() {
        showDialog()
        EasyHttp.post(this)
            .api(RoomRequest.RoomInfoApi().setRoomId(mRoomId.toString()))
            .request(RoomInfoCallback(this,this))
    }

    /**
     * Shows the follow button only when the owner is not followed yet (is_follow is not 1).
     */
    internal fun setUserStatus() {
        //关注状态
        EasyHttp.post(this)
            .api(
                UserOperationRequest.UserFollowStatusApi()
                    .setId(mRoomUserId)
            )
            .request(object : HttpCallback<HttpData<UserFollowStatusEntity>>(this) {
                override fun onSucceed(data: HttpData<UserFollowStatusEntity>?) {
                    val it = data ?: return

                    if (it.data.is_follow == 1) {
                        findViewById<View>(R.id.tv_room_anchor_follow).setVisibility(View.GONE)
                    } else {
                        findViewById<View>(R.id.tv_room_anchor_follow).setVisibility(View.VISIBLE)
                    }

                }
            })
    }

    /**
     * A result for request code 1 with a non-empty "result" extra becomes the new notice and is
     * also appended to the message list as a room message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //公告修改
        when {
            requestCode == 1 && resultCode == RESULT_OK -> {
                val result = data?.getStringExtra("result")
                result?.let {
                    if (it.isNotEmpty()) {
                        mRoomNotice = it
                        mMesListAdapter.addItem( RoomMesEntity(
                            userComText = it,
                            userMesType = TYPE_ROOM_MSG
                        ))
                        // Scrolling to itemCount, one past the last index, brings the new entry
                        // into view.
                        findViewById<WrapRecyclerView>(R.id.rv_attention_list).smoothScrollToPosition(mMesListAdapter.itemCount)
                    }
                }
            }
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            // With no selection, the first track starts. Otherwise the button's selected state
            // flips between pausing and resuming the track under MusicSelectID.
            R.id.ib_music_open_close -> {
                if (mBackMusicListAdapter.itemCount == 0) {
                    toast("暂无播放的歌曲")
                    return
                }
                if (MusicSelectindex == -1) {
                    playMusic(0)
                } else {
                    if (findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected) {
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = false
                        mTRTCVoiceRoom.getAudioEffectManager().pausePlayMusic(MusicSelectID)
                    } else {
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = true
                        mTRTCVoiceRoom.getAudioEffectManager().resumePlayMusic(MusicSelectID)
                    }
                }
            }
            R.id.ic_room_music_layout_invisible -> {
                findViewById<FrameLayout>(R.id.fl_room_music_layout).visibility = View.GONE
                findViewById<View>(R.id.ic_room_music_layout).visibility = View.GONE
            }
            R.id.ib_music_sound_mute -> {
                // adjustVolume also moves the seek bar to 0; the SDK volume changes only once a
                // track has been selected.
                MusicSelectCurVolume = 0
                adjustVolume()
            }
            R.id.ib_music_next -> {
                // For example, with 3 tracks: index 2 gives the last-track toast, and index 1
                // plays index 2.
                if (mBackMusicListAdapter.itemCount == 0 || MusicSelectindex == -1 || MusicSelectindex >= mBackMusicListAdapter.itemCount) {
                    toast("暂无播放的歌曲")
                    return
                }
                if (MusicSelectindex == mBackMusicListAdapter.itemCount - 1) {
                    toast("当前为最后一曲歌曲")
                    return
                }
                playMusic(MusicSelectindex + 1)
            }
            R.id.ib_music_back -> {
                // For example, index 0 gives the first-track toast, and index 2 plays index 1.
                if (mBackMusicListAdapter.itemCount == 0 || MusicSelectindex == -1 || MusicSelectindex >= mBackMusicListAdapter.itemCount) {
                    toast("暂无播放的歌曲")
                    return
                }
                if (MusicSelectindex == 0) {
                    toast("当前为第一曲歌曲")
                    return
                }
                playMusic(MusicSelectindex - 1)
            }
            R.id.ic_room_music_layout -> {
                findViewById<FrameLayout>(R.id.fl_room_music_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.ic_room_music_layout).visibility = View.VISIBLE
                // Reload the play list from the local database
                mBackMusicListAdapter.clearData()
                mBackMusicListAdapter.setData(SQLiteHelperManager.getInstance().selectData())
                findViewById<AppCompatTextView>(R.id.tv_music_list_num).text =
                    "播放列表(" + mBackMusicListAdapter.itemCount + ")"
                // Re-sets the selected song at its index after the reload, if the reloaded list
                // still holds MusicSelectindex.
                if (MusicSelectindex != -1 && MusicSelectindex < mBackMusicListAdapter.itemCount) {
                    val item: Song = mBackMusicListAdapter.getItem(MusicSelectindex)
                    mBackMusicListAdapter.setItem(MusicSelectindex, item)
                }
            }
            R.id.tv_music_delete_all -> {
                // Clears both the database table and the list and stops the current track;
                // MusicSelectindex and MusicSelectID keep their old values.
                SQLiteHelperManager.getInstance().clearTable()
                mBackMusicListAdapter.clearData()
                if (MusicSelectID != -1) {
                    mTRTCVoiceRoom.getAudioEffectManager().stopPlayMusic(MusicSelectID)
                }
            }
            R.id.tv_music_add_to -> {
                MusicListActivity.start(this, RoomActivityOnClickMusicSelectListener(this))
            }
            R.id.tv_room_anchor_follow -> {
                setFollow(mRoomUserId.toString())
            }
            R.id.iv_room_egg_frenzy -> {
                startActivity(EggFrenzyActivity::class.java)
            }
            R.id.iv_bottom_emoji -> {
                getEmoji()
            }
            R.id.iv_room_online_chack_user -> {
                // A null id list asks for every user in the room;
                // RoomActivityOnClickUserListCallback receives the result.
                mTRTCVoiceRoom.getUserInfoList(
                    null,
                    RoomActivityOnClickUserListCallback(
                        this
                    )
                )
            }
            R.id.iv_room_more -> {
                showMoreDialog()
            }
            R.id.iv_bottom_more -> {
                showRoomMoreDialog()
            }
            R.id.iv_room_gift -> {
                // Opens the gift panel at page 1, with type 0 and no preselected receiver.
                getRoomGiftList(1, 0, "")
            }
            R.id.rl_room_anchor_avatar -> {
                // Index -1 and an empty operation list open the owner's info card with no seat
                // actions.
                val dataEmptyWheat: List<WheatOperate> =
                    ArrayList()
                getUserInfo(
                    mRoomUserId.toString(),
                    -1,
                    dataEmptyWheat
                )
            }
            R.id.tv_room_notice -> {
                // An existing notice is shown read-only; with no notice, the notice editor
                // activity opens instead.
                if (mRoomNotice.length > 0)
                    run {
                        RoomNoticeDialog.Builder(this).setMessage(mRoomNotice).show()
                    }
                else {
                    RoomNoticeActivity.start(this, "room", mRoomId.toString(), "")
                }
            }
            R.id.iv_room_popular_one -> run {
                // The three avatars read entries 0, 1 and 2 of mPopularListData, which
                // getUserRelation fills.
                PersonalCenterActivity.start("room", mPopularListData[0].user_id.toString())
            }
            R.id.iv_room_popular_two -> run {
                PersonalCenterActivity.start("room", mPopularListData[1].user_id.toString())
            }
            R.id.iv_room_popular_three -> run {

                PersonalCenterActivity.start("room", mPopularListData[2].user_id.toString())
            }
            R.id.iv_room_popular_more -> run {
                PopularListActivity.start("room", mRoomId.toString())
            }
            R.id.iv_bottom_news -> run {
                loadConversation()
            }
            R.id.iv_bottom_wheat -> run {
                // Only role 20 (on a seat) may toggle the mic. Background music follows the mic:
                // turning the mic on resumes the current track, and turning it off pauses it.
                if (!checkButtonPermission()) {
                    return
                }
                val wheat_selected = !findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).isSelected
                findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).setSelected(wheat_selected)
                if (wheat_selected) {
                    mTRTCVoiceRoom.startMicrophone()
                    ToastUtils.showLong("您已开启麦克风")
                    if (MusicSelectID!=-1){
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = true
                        mTRTCVoiceRoom.getAudioEffectManager().resumePlayMusic(MusicSelectID)
                    }

                } else {
                    mTRTCVoiceRoom.stopMicrophone()
                    ToastUtils.showLong("您已关闭麦克风")
                    if (MusicSelectID!=-1){
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = false
                        mTRTCVoiceRoom.getAudioEffectManager().pausePlayMusic(MusicSelectID)

                    }
                }
            }
            R.id.iv_bottom_voice -> run {
                // A selected voice button means remote audio is heard, so the mute flag passed is
                // the opposite of the new state.
                val voice_selected = !findViewById<AppCompatImageButton>(R.id.iv_bottom_voice).isSelected
                findViewById<AppCompatImageButton>(R.id.iv_bottom_voice).isSelected = voice_selected
                mTRTCVoiceRoom.muteAllRemoteAudio(!voice_selected)
                if (voice_selected) {
                    ToastUtils.showLong("您已取消静音")
                } else {
                    ToastUtils.showLong("您已静音")
                }
            }
            R.id.iv_bottom_message -> run {
                // Sending needs the public screen to be on and no active three-minute mute.
                if (!mScreen) {
                    toast("公屏消息已关闭，无法发言")
                    return
                }
                if (mMute) {
                    toast("你已被禁言三分钟，暂时无法发言")
                    return
                }
                initInputTextMsgDialog()
            }
            R.id.iv_gift_record -> run {
                // Opening the drawer reloads page 1 with Model "", so that load's success shows no
                // refresh toast.
                mGiftGiveRecordAdapter.clearData()
                mGiftRecordPage = 1
                Model = ""
                getRoomGiftGiveRecord()
                findViewById<DrawerLayout>(R.id.dl_room).openDrawer(findViewById<LinearLayout>(R.id.ll_room_gift_record))
            }
        }
    }



    /**
     * Receives the music picker's selection callback and starts playMusic at the adapter's current
     * item count.
     */
    class OnClickMusicSelectListener(activity: RoomActivity) : MusicListActivity.OnMusicSelectListener {
        private val mRoomActivity: RoomActivity = activity

        override fun onSelected() {
            mRoomActivity.playMusic(mRoomActivity.mBackMusicListAdapter.itemCount)
        }
    }



    /**
     * The source RecyclerView decides the action. A music row plays its track. A seat opens
     * role-dependent menus, and adapter position p means model seat p + 1; for example, tapping
     * position 2 enters model seat 3, the seat labelled "3号麦".
     */
    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView, childView: View, position: Int) {

         if (recyclerView == findViewById<RecyclerView>(R.id.music_list_rv)){
              playMusic(position)
        } else if (recyclerView == findViewById<WrapRecyclerView>(R.id.rl_room_wheat_list)){ //房间麦位列表
             // Owner and admin: an occupied seat opens its user's card with actions, and an empty
             // seat opens the seat menu. The tapped position is kept in mRoomCheckWheat for the
             // invite flow.
             if (mRoomUserType == mRoomUserTypeAnchor || mRoomUserType == mRoomUserTypeAdmin) { //房主，管理员
                 mRoomCheckWheat = position
                 val roomWheatEntity = mRoomWheatList[position]
                 if (roomWheatEntity.isUsed()) {
                     // WheatOperate types "wheat", "mute", "blacklist" and "kickout" label the
                     // actions on the card. On your own seat the only action is to step down.
                     val dataEmptyWheat: MutableList<WheatOperate> = java.util.ArrayList()
                     if (roomWheatEntity.userId == mSelfUserId) { //是自己
                         dataEmptyWheat.add(WheatOperate("wheat", "下麦"))
                     } else {
                         dataEmptyWheat.add(WheatOperate("wheat", "抱Ta下麦"))
                         dataEmptyWheat.add(WheatOperate("mute", "禁言"))
                         dataEmptyWheat.add(WheatOperate("blacklist", "拉入黑名单"))
                         dataEmptyWheat.add(WheatOperate("kickout", "踢出房间"))
                     }
                     getUserInfo(mRoomWheatAdapter.getItem(position).userId.toString(), position, dataEmptyWheat)
                 } else {//空麦
                     showEmptyWheatDialog(position)
                 }
             } else if (mRoomUserType == mRoomUserTypeJoin) { //如果是普通用户
                 // Listeners can use seats only after the first onSeatListChange has filled the
                 // seat list.
                 if (!mIsSeatInitSuccess) {
                     toast("麦位列表还没有初始化好哦！")
                     return
                 }
                 val roomWheatEntity = mRoomWheatList[position]
                 if (roomWheatEntity.isUsed()) { //已经有人了
                     val dataEmptyWheat: MutableList<WheatOperate> = java.util.ArrayList()
                     if (roomWheatEntity.userId == mSelfUserId) { //是自己
                         dataEmptyWheat.add(WheatOperate("wheat", "下麦"))
                     }
                     getUserInfo(mRoomWheatAdapter.getItem(position).userId.toString(), position, dataEmptyWheat)
                 } else if (!roomWheatEntity.isClose()) {
                     if (mRoomWheatList[position].isUsed()) {
                         ToastUtils.showShort("该麦位已经被人占了")
                         return
                     }
                     // A listener who is already seated (role 20) leaves the current seat before
                     // entering the new one, and enterSeat runs only when leaveSeat reports code
                     // 0.
                     if (mCurrentRole == 20) {
                         mTRTCVoiceRoom.leaveSeat(object : TRTCVoiceRoomCallback.ActionCallback {
                             override fun onCallback(code: Int, msg: String?) {
                                 if (code == 0) {
                                     mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(position), object : TRTCVoiceRoomCallback.ActionCallback {
                                         override fun onCallback(code: Int, msg: String?) {
                                             if (code != 0) {
                                                 toast("自己上麦失败:$msg")
                                             }
                                         }
                                     })
                                 }
                             }
                         })
                     } else {
                         mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(position), null) //直接进入
                     }
                 } else {
                     ToastUtils.showShort("麦位已锁定，无法申请上麦")
                 }
             }
         }
    }

    /**
     * Builds three entries, and the listener maps them by position: entry 0 is room settings for
     * the owner or report for others, 1 minimises and 2 leaves (the owner dissolves the room).
     */
    private fun showMoreDialog() { //显示更多弹窗

        val item: MutableList<String> = ArrayList()
        if (mRoomUserType == mRoomUserTypeAnchor) { //如果是房主
            item.add("房间设置")
        } else {
            item.add("举报房间")
        }
        item.add("最小化")
        item.add("退出房间")

        MenuDialog.Builder(this)
            .setList(item)
            .setListener(object : MenuDialog.OnListener<Any?> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: Any?) {
                    if (mRoomUserType == mRoomUserTypeAnchor) { //如果房主
                        when (position) {
                            0 -> RoomSettingActivity.start(mRoomId, mRoomName)
                            1 -> {
                                initEvent()
                            }
                            2 ->  //销毁、或退出房间
                                destroyRoom()
                        }
                    } else {
                        when (position) {
                            0 -> ReportActivity.start("room",mRoomId.toString())
                            1 -> {
                                initEvent()
                            }
                            2 -> {
                                exitRoom("")
                            }
                        }
                    }
                }
            }).show()
    }

    /**
     * Sends the owner home, reports the exit and the closed room to the server, and asks the SDK
     * to destroy the room. The activity finishes without waiting, so the SDK result toast arrives
     * after the screen is gone.
     */
    private fun destroyRoom() {
        AppConfig.xToast = false
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.setClass(this, HomeActivity::class.java)
        startActivity(home)

        setIntoExitRoom("exit") //退出房间
        setOpenCloseRoom("close")


        mTRTCVoiceRoom.destroyRoom(object  : TRTCVoiceRoomCallback.ActionCallback{
            override fun onCallback(code: Int, msg: String?) {
                if (code == 0) { //销毁房间成功
                    toast("IM销毁房间成功")
                    Log.d("TAG", "IM销毁房间成功")
                } else {
                    toast("IM销毁房间失败:$msg")
                    Log.d("TAG", "IM销毁房间失败:$msg")
                }
            }


        })
        LiveEventBus.get<Any>("update_index_room_list").post("")
        finish()
    }

    /**
     * closeType is posted with the room-list refresh: "close" when the owner dissolved the room,
     * "" for a normal exit. finish() does not wait for the SDK exitRoom callback.
     */
    private fun exitRoom(closeType: String) {
        AppConfig.xToast = false
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.setClass(this, HomeActivity::class.java)
        startActivity(home)

        mTRTCVoiceRoom.exitRoom(object : TRTCVoiceRoomCallback.ActionCallback{
            override fun onCallback(code: Int, msg: String?) {
                toast("退房成功:$msg")
                Log.d("TAG", "退房成功")
            }
        })

        setIntoExitRoom("exit") //退出房间

        LiveEventBus.get<Any>("update_index_room_list").post(closeType) //刷新列表
        finish()
    }


    /**
     * Admins get four entries (take the seat, pull a user on, mute toggle, lock toggle), and
     * owners get the last three. The entry texts come from the seat's current mute and lock state.
     */
    private fun showEmptyWheatDialog(index : Int){ //空麦
        val roomWheatEntity = mRoomWheatAdapter.getItem(index)
        var isMute = roomWheatEntity.isMute()
        var isClose = roomWheatEntity.isClose()


        val item: MutableList<String> = ArrayList()
        if (mRoomUserType == mRoomUserTypeAdmin){ //房间管理员
            item.add("上麦")
        }
        item.add("抱ta上麦")
        if (isMute){
            item.add("此座位解除禁麦")
        } else {
            item.add("此座位禁麦")
        }
        if (isClose){
            item.add("此座位解锁")
        }else{
            item.add("此座位封锁")
        }
        MenuDialog.Builder(this)
            .setList(item)
            .setListener(object : MenuDialog.OnListener<Any?> {
                override fun onCancel(dialog: BaseDialog?) {

                }

                override fun onSelected(dialog: BaseDialog?, shown: Int, data: Any?) {
                    // Only the admin's menu starts with 上麦: the owner's entries sit one place up.
                    val position = if (mRoomUserType == mRoomUserTypeAdmin) shown else shown + 1
                    // For example, an owner picking shown 0 (抱ta上麦) gets position 1 and the user
                    // list dialog, while an admin picking shown 0 gets position 0 and takes the
                    // seat.
                    if (position == 0){
                        // A listener (not role 20) enters directly; a seated admin first leaves
                        // the current seat.
                        if (mCurrentRole != 20) {
                            mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(index), object : TRTCVoiceRoomCallback.ActionCallback{
                                override fun onCallback(code: Int, msg: String?) {
                                    if (code == 0) { //成功
                                        mCurrentRole = 0
                                    }
                                }
                            }) //直接进入
                        } else {
                            mTRTCVoiceRoom.leaveSeat(object : TRTCVoiceRoomCallback.ActionCallback {
                                override fun onCallback(code: Int, msg: String?) {
                                    if (code == 0) {
                                        mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(index), object : TRTCVoiceRoomCallback.ActionCallback {
                                            override fun onCallback(code: Int, msg: String?) {
                                                if (code != 0) {
                                                    toast("自己上麦失败:$msg")
                                                }
                                            }
                                        })
                                    }
                                }
                            })
                        }
                    } else if (position == 1){
                        if (mRoomUserType == mRoomUserTypeAnchor) { //房主
                            showRoomUserListDialog()
                        } else { //如果是管理员
                            showMesDialog("申请上麦")
                        }
                    } else if (position == 2){
                        // The loop sets the flag only when i equals index, so muteMic becomes the
                        // opposite of the seat's current state. For example, unmuted position 4
                        // gives seatIndex 5 with muteMic true.
                        val seatLockParams = TRTCVoiceRoomDef.SeatLockParams()
                        seatLockParams.seatIndex = changeSeatIndexToModelIndex(index)
                        for (i in 0 until mRoomWheatList.size){
                            if (i == index && !isMute){ //禁麦
                                seatLockParams.muteMic = true
                            }else if (i == index){
                                seatLockParams.muteMic = false
                            }
                        }

                        mTRTCVoiceRoom.updateSeatLockState(seatLockParams, object  : TRTCVoiceRoomCallback.ActionCallback{
                            override fun onCallback(code: Int, msg: String?) {

                            }
                        })
                    } else if (position == 3){
                        // Same pattern for locking: lockSeat becomes the opposite of isClose for
                        // the model seat index + 1.
                        val seatLockParams = TRTCVoiceRoomDef.SeatLockParams()
                        seatLockParams.seatIndex = changeSeatIndexToModelIndex(index)
                        for (i in 0 until mRoomWheatList.size){
                            if (i == index && !isClose){ //封锁
                                seatLockParams.lockSeat = true
                            }else if (i == index){
                                seatLockParams.lockSeat = false
                            }

                        }

                        mTRTCVoiceRoom.updateSeatLockState(seatLockParams, object  : TRTCVoiceRoomCallback.ActionCallback{
                            override fun onCallback(code: Int, msg: String?) {

                            }
                        })
                    }

                }
            }).show()

    }

    // A notice dialog with the given text, e.g. "申请上麦" when an admin picks 抱ta上麦 on an empty seat.
    private fun showMesDialog(message: String) {
        MessageDialog.Builder(this)
            .setMessage(message)
            .show()
    }

    /**
     * Lists mRoomUserList; a child tap on a row hands that user to onSelected.
     */
    fun showRoomUserListDialog() { //显示弹窗

        RoomUserListDialog.Builder(this)
            .setList(mRoomUserList)
            .setListener(object : RoomUserListDialog.OnListener<RoomUserEntity?> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: RoomUserEntity?) {
                }

                override fun onChildSelected(dialog: BaseDialog?, position: Int, data: RoomUserEntity?) {
                    if (data != null) {
                        this@RoomActivity.onSelected(data)
                    }
                }
            })
            .show()
    }

    /**
     * 点击选择
     *
     * @param roomUserEntity
     */
    fun onSelected(roomUserEntity: RoomUserEntity) {

        if (mRoomWheatList[mRoomCheckWheat].isUsed()){
            ToastUtils.showLong("这个麦位已经有人了")
            return
        }
        if (roomUserEntity.type == roomUserEntity.TYPE_WAIT_AGREE) { // 同意请求
            val invitationID = mTakeWheatInvitationMap[roomUserEntity.userId] //邀请id
            // No stored request id means the request is treated as expired, and the user returns
            // to idle.
            if (invitationID == null) {
                ToastUtils.showLong("该请求已过期")
                roomUserEntity.type = roomUserEntity.TYPE_IDEL
                return
            }
            mTRTCVoiceRoom.acceptInvitation(invitationID, object : TRTCVoiceRoomCallback.ActionCallback {
                override fun onCallback(code: Int, msg: String?) {
                    if (code == 0) {
                        val data = mMesListAdapter.data!!
                        for (entity in data) {
                            if (entity.userId != null && entity.userId.equals(roomUserEntity.userId, ignoreCase = false)) {
                                entity.type = entity.TYPE_AGREED
                                break
                            }
                        }

                        mMesListAdapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showShort("接受请求失败:$code")
                        roomUserEntity.type = roomUserEntity.TYPE_IDEL
                    }
                }
            })
            // Runs right after acceptInvitation is called, without waiting for its callback:
            // matching message entries are marked agreed, and map entries are removed by their
            // invitedId.
            val data = mMesListAdapter.data!!
            for (entity in data) {
                if (entity.userId == null || !entity.userId.equals(roomUserEntity.userId, ignoreCase = false)) {
                    continue
                }
                entity.type = entity.TYPE_AGREED
                val invitedId = entity.invitedId
                mTakeWheatInvitationMap.remove(invitedId)
            }
        } else { // 邀请上麦

            val invitation = SeatInvitation()
            invitation.inviteUserId = roomUserEntity.userId
            invitation.seatIndex = mRoomCheckWheat
            // The content is the model seat number as a string. For example, mRoomCheckWheat 3
            // sends "4", which the invitee's dialog shows as "主播邀请你上4号麦".
            val inviteId = mTRTCVoiceRoom.sendInvitation(CMD_PICK_UP_SEAT, invitation.inviteUserId, java.lang.String.valueOf(changeSeatIndexToModelIndex(mRoomCheckWheat)), object : TRTCVoiceRoomCallback.ActionCallback {
                override fun onCallback(code: Int, msg: String?) {
                    if (code == 0) {
                        toast("发送邀请成功！")
                    }
                }
            })
            mPickWheatInvitationMap[inviteId] = invitation
        }
    }




    /**
     * Fetches all users in the room. The count shown is the list size plus one (5 returned users
     * show 6). This client is skipped, and users already in mRoomUserMap are not added again.
     */
    fun getAudienceSize() {
        // 获取所有在房用户
        //拉取房间内所有观众列表（传null表示获取全场观众）
        mTRTCVoiceRoom.getUserInfoList(null, object : TRTCVoiceRoomCallback.UserListCallback {
            override fun onCallback(code: Int, msg: String, list: List<TRTCVoiceRoomDef.UserInfo>) {
                //刷新成员列表
                mRoomNumberPeople = list.size + 1
                findViewById<AppCompatTextView>(R.id.tv_room_online_number).text = getString(R.string.room_online_number, mRoomNumberPeople)
                for (item in list) {
                    if (item.userId == mSelfUserId) {
                        continue
                    }
                    val data = RoomUserEntity()
                    data.userId = item.userId
                    data.userAvatar = item.userAvatar
                    data.userName = item.userName
                    data.type = data.TYPE_IDEL
                    if (!mRoomUserMap.containsKey(data.userId)) {
                        mRoomUserMap[data.userId!!] = data
                        mRoomUserList.add(data)
                    }
                }
            }
        })
    }

    /**
     * Posts the member event for one user; SetRoomMemberCallback handles the reply.
     */
    fun setRoomMember(event: String, userid: String) {
        EasyHttp.post(this)
            .api(RoomRequest.RoomMemberRoomApi()
                .setRoomId(mRoomId.toString())
                .setEvent(event)
                .setMemberId(userid))
            .request(SetRoomMemberCallback(this, event, userid, this))
    }

    // 进出房间
    fun setIntoExitRoom(status: String) {
        // status is "enter" after a successful create or enter and "exit" when leaving; the reply
        // goes to RoomActivityIntoExitRoom.
        EasyHttp.post(this)
            .api(RoomRequest.IntoExitRoomApi()
                .setRoomId(mRoomId.toString())
                .setStatus(status)
                .setUserId(mSelfUserId))
            .request(RoomActivityIntoExitRoom(this, status, this))
    }

    // 直播状态修改
    fun setOpenCloseRoom(status: String) {
        // The owner reports "open" before createRoom and "close" in destroyRoom; the reply is not
        // used.
        EasyHttp.post(this)
            .api(RoomRequest.OpenCloseRoomApi()
                .setRoomId(mRoomId.toString())
                .setType(status))
            .request(object : HttpCallback<HttpData<*>?>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                }
            })
    }

    /**
     * TRTCVoiceRoomDelegate
     */
    override fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?) {
        // A null roomInfo throws here through !!.
        mNeedRequest = roomInfo!!.needRequest
        mRoomName = roomInfo.roomName
    }

    /**
     * Walks the SDK seat list. Entry 0 is the owner for the header, and entry i fills
     * mRoomWheatList[i - 1]; with the 9 seats createRoom asks for, i - 1 runs from 0 to 7. User
     * ids that are new to a seat are collected, and their profiles are fetched together
     * afterwards.
     */
    override fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?) {
        val userIds:MutableList<String> = arrayListOf()
        if(seatInfoList != null){
            var i = 0
            val len = seatInfoList.size
            while (i < len) {
               val data = seatInfoList[i]
               if (i == 0) {
                   // When the owner seat has no user, the loop stops, and seats 1..8 are not
                   // updated in this call.
                   if(data.userId == null){
                       break
                   }
                   if (mMainSeatUserId == null || mMainSeatUserId != data.userId) {
                       mMainSeatUserId = data.userId
                       userIds.add(data.userId)
                       findViewById<AppCompatTextView>(R.id.tv_room_anchor_name).text = "房主信息获取中"
                   }
               } else {
                    val item = mRoomWheatList[i-1]
                   // For example, entry 2 now holding "u7" with status 1 sets mRoomWheatList[1] to
                   // used and mRoomWheatUserList[1] to "u7", and adds "u7" to the fetch list only
                   // if the seat held someone else before.
                   if(data.userId != null && data.userId != item.userId){
                       userIds.add(data.userId)
                   }
                   item.userId = data.userId
                   // 0 空闲，1 已占用，2 已封麦；其他状态保持不变
                   when (data.status) {
                       0 -> { item.isUsed = false; item.isClose = false }
                       1 -> { item.isUsed = true; item.isClose = false }
                       2 -> { item.isUsed = false; item.isClose = true }
                   }
                   item.isMute = data.mute
                   if(item.userId != null){
                       mRoomWheatUserList[i-1] = item.userId!!
                   } else {
                       mRoomWheatUserList[i-1] = ""
                   }
                   mRoomWheatAdapter.setItem(i-1,item)
               }
                i++
            }
            // RoomActivityOnSeatListChange receives the profiles for the collected ids along with
            // the full seat list.
            mTRTCVoiceRoom.getUserInfoList(userIds,RoomActivityOnSeatListChange(this,seatInfoList))
        }
        // Set even when the list is null, so listeners' seat taps are allowed from the first
        // callback on.
        mIsSeatInitSuccess = true
    }

    /**
     * Marks the user as seated. A client that is not the owner and sees itself arrive switches to
     * role 20 and shows the mic and face buttons. Only the owner's client reports seat moves to
     * the server, and model seat 0 is never reported.
     */
    override fun onAnchorEnterSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {
        val item = mRoomUserMap[user!!.userId]
        if (item != null) {
            item.type = item.TYPE_IN_SEAT
        }
        if (mRoomUserType != mRoomUserTypeAnchor && user.userId == mSelfUserId) {
            // 主播角色
            mCurrentRole = 20
            findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_bottom_face).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).isSelected = true
        }
        if (mRoomUserType == mRoomUserTypeAnchor) {
            if(index != 0){
                setRoomOperationWheat(user.userId!!, "up",index)
            }
        }
    }

    /**
     * The reverse of onAnchorEnterSeat: the user goes back to idle, this client returns to role 21
     * with the on-seat buttons hidden, and the owner reports "down" for seats other than 0.
     */
    override fun onAnchorLeaveSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {
        val item = mRoomUserMap[user!!.userId]
        if (item != null) {
            item.type = item.TYPE_IDEL
        }
        if (mRoomUserType != mRoomUserTypeAnchor && user.userId == mSelfUserId) {
            // 观众角色
            mCurrentRole = 21
            findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).visibility = View.GONE
            findViewById<AppCompatImageButton>(R.id.iv_bottom_face).visibility = View.GONE
        }
        if (mRoomUserType == mRoomUserTypeAnchor) {
            if(index != 0){
                setRoomOperationWheat(user.userId!!, "down",index)
            }
        }
    }

    override fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        val data = RoomUserEntity()
        data.userId = userInfo!!.userId
        data.userAvatar = userInfo.userAvatar
        data.userName = userInfo.userName
        data.type = data.TYPE_IDEL
        // A user who is already in the map is not added a second time to the list the user dialog
        // shows.
        if (!mRoomUserMap.containsKey(data.userId)) {
            mRoomUserMap[data.userId!!] = data
            mRoomUserList.add(data)
        }
    }

    override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        val item = mRoomUserMap.remove(userInfo!!.userId)
        if (item != null) {
            mRoomUserList.remove(item)
        }
    }


    override fun onRecvRoomTextMsg(message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        runOnUiThread(Runnable {
            // 消息超过1000条时删减到900条
            if (mMesListAdapter.data!!.size > 1000) {
                while (mMesListAdapter.data!!.size > 900) {
                    mMesListAdapter.removeItem(0)
                }
            }
            val mesEntity = RoomMesEntity(userid = userInfo?.userId.toString(),
                username = userInfo?.userName,icon = userInfo?.userAvatar,mesges = message,type = TYPE_ROOM_USER_SPEAK)
            mMesListAdapter.addItem(mesEntity)
            findViewById<WrapRecyclerView>(R.id.rv_attention_list).smoothScrollToPosition(mMesListAdapter.itemCount)
        })
    }


    /**
     * Dispatches by command string. The kick, mute and blacklist notices act only when the message
     * names this client and ifSentByAdmin confirms the sender. The seat commands run only on the
     * owner's client, which carries them out for admins. JSON payloads that fail to parse are
     * ignored.
     */
    override fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        when (cmd) {
            "RoomBlackListInform" -> {  // 拉黑通知
                // The trailing lambda belongs to ifSentByAdmin, so the dialog appears only after
                // the sender check passes. The dialog cannot be cancelled and leaves the room on
                // confirm.
                if (message == mSelfUserId) ifSentByAdmin(userInfo) {
                    MessageDialog.Builder(this)
                        .setCancel(null)
                        .setMessage("你已被管理员踢出房间")
                        .setConfirm("我知道了")
                        .setListener(object :MessageDialog.OnListener{
                            override fun onConfirm(dialog: BaseDialog?) {
                                exitRoom("")
                            }
                        }).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setAutoDismiss(false)
                        .show()
                }
            }
            "RoomMute" -> {
                if (mSelfUserId == message) ifSentByAdmin(userInfo) {
                    toast("你已被禁言三分钟")
                    mMute =true
                    // 3 * 60 * 1000 = 180000 ms, after which setMMute(false) lets this client send
                    // again.
                    postDelayed(object : Runnable{
                        override fun run() {
                            setMMute(false)
                        }
                    },3 * 60 * 1000L)
                }
            }
            "RoomKickOut" -> {  // 踢出房间
                if (message == mSelfUserId) ifSentByAdmin(userInfo) {
                    toast("你已被踢出房间")
                    exitRoom("")
                }
            }
            "RoomWheatGif" -> { // 麦位表情
                try {
                    val mRecvRoomCustomMsgEntity = Gson().fromJson(message,RecvRoomCustomMsgEntity::class.java)
                    // Index 0 plays a one-time GIF on the owner's header, hidden when it finishes.
                    // Any other index n sets faceUrl on adapter position n - 1.
                    if (mRecvRoomCustomMsgEntity.index == 0){
                        findViewById<AppCompatImageView>(R.id.iv_room_anchor_face).visibility = View.VISIBLE
                        ConstantUtils.loadOneTimeGif(getContext(),mRecvRoomCustomMsgEntity.gif_url!!,findViewById<AppCompatImageView>(R.id.iv_room_anchor_face),object :ConstantUtils.GifListener{
                            override fun gifPlayComplete() {
                                findViewById<AppCompatImageView>(R.id.iv_room_anchor_face).visibility = View.INVISIBLE
                            }
                        })
                    }else{
                        val mRoomWheatEntity = mRoomWheatAdapter.getItem(mRecvRoomCustomMsgEntity.index-1)
                        mRoomWheatEntity.faceUrl = mRecvRoomCustomMsgEntity.gif_url!!
                        mRoomWheatAdapter.setItem(mRecvRoomCustomMsgEntity.index-1,mRoomWheatEntity)
                    }
                }catch (e:Exception){}
            }
            "RoomHeartBeat" -> {    // 更新心动值
                if (message != null){
                    updataRoomHeartRate(message)
                }
            }
            "RoomSettingAdmin" -> { // 角色切换(房管、普通用户)
                try {
                    val mRecvRoomCustomMsgEntity = Gson().fromJson(message,RecvRoomCustomMsgEntity::class.java)
                    if (mRecvRoomCustomMsgEntity.user_id == mSelfUserId){
                        // Status 0 demotes this client to listener; any other status promotes it
                        // to admin with the anchor controls.
                        if (mRecvRoomCustomMsgEntity.status == 0){
                            mRoomUserType = mRoomUserTypeJoin
                            initJoinUI()
                        }else{
                            mRoomUserType = mRoomUserTypeAdmin
                            initAnchorUI()
                        }
                    }
                }catch (e:Exception){}
            }
            "RoomBoss" -> {
                if (message != null){
                    updataRoomBoss(message)
                }
            }
            "RoomScreen" -> {
                if (message != null){
                    updataRoomScreen(message)
                }
            }
            "RoomSvgaGift" -> { // svga动画播放
                svgaUtils.startAnimator(message)
                // With heartbeat seats on (seat entry 0 isCardiac), each gift animation also
                // refreshes the heart values of every seat.
                if (mRoomWheatList[0].isCardiac){
                    setRoomOperationWheat()
                }
            }
            "RoomEnterAnimation" -> {// 欢迎svga动画播放
                try {
                    val mRecvRoomCustomMsgEntity = Gson().fromJson(message,RecvRoomCustomMsgEntity::class.java)
                    var text = "来了"
                    // A non-empty prop_name plays its SVGA and builds the text "开着" + prop_name +
                    // "来了"; otherwise the entry line is just "来了".
                    if (mRecvRoomCustomMsgEntity.prop_name.length > 0){
                        svgaUtils.startAnimator(mRecvRoomCustomMsgEntity.svga_url)
                        text = "开着"+mRecvRoomCustomMsgEntity.prop_name+"来了"
                    }
                    val mRoomMesEntity = RoomMesEntity(userInfo?.userId,userInfo?.userName,null,text,null,TYPE_ROOM_USER_INTO)
                    mMesListAdapter.addItem(mRoomMesEntity)
                    findViewById<WrapRecyclerView>(R.id.rv_attention_list).smoothScrollToPosition(mMesListAdapter.itemCount)
                }catch (e:Exception){}
            }
            "RoomAdminCloseSeat" -> {   // 管理封麦/解封
                // The message is a model seat number. For example, "3" reads adapter position 2
                // and calls closeSeat(3) with the opposite of that seat's closed state.
                if (mRoomUserId == mSelfUserId) ifSentByAdmin(userInfo) {
                    val mRoomWheatEntity = mRoomWheatAdapter.getItem(message!!.toInt()-1)
                    val status = mRoomWheatEntity.isClose
                    mTRTCVoiceRoom.closeSeat(message!!.toInt(),!status,null)
                }
            }
            "RoomAdminMuteSeat" -> {    // 管理禁麦/解禁
                if (mRoomUserId == mSelfUserId) ifSentByAdmin(userInfo) {
                    // Same mapping as the close command: model seat n reads adapter position n -
                    // 1, and muteSeat receives the flipped mute state.
                    val mRoomWheatEntity = mRoomWheatAdapter.getItem(message!!.toInt()-1)
                    val status = mRoomWheatEntity.isMute
                    mTRTCVoiceRoom.muteSeat(message!!.toInt(),!status,null)
                }
            }
            "RoomKickSeat" -> { // 踢麦
                if (mRoomUserId == mSelfUserId) ifSentByAdmin(userInfo) {
                    mTRTCVoiceRoom.kickSeat(message!!.toInt(),null)
                }
            }
            "RoomPickSeat" -> { // 抱上麦
                if (mRoomUserId == mSelfUserId) ifSentByAdmin(userInfo) {
                    try {
                        val mRecvRoomCustomMsgEntity = Gson().fromJson(message,RecvRoomCustomMsgEntity::class.java)
                        // The JSON carries the model seat index and the user id to place there.
                        mTRTCVoiceRoom.pickSeat(mRecvRoomCustomMsgEntity.index,mRecvRoomCustomMsgEntity.user_id,null)
                    }catch (e:Exception){}
                }
            }
        }
    }

    // Runs a management message's action only when its sender is the owner or on the room's admin list.
    private fun ifSentByAdmin(sender: TRTCVoiceRoomDef.UserInfo?, action: () -> Unit) {
        // A sender equal to the owner runs the action at once. Anyone else is checked against the
        // first page of 20 room managers, so the action runs later and only if the sender's id is
        // in that page; a failed request runs nothing.
        if (sender?.userId == mRoomUserId) return action()
        EasyHttp.post(this)
            .api(RoomRequest.RoomManagerApi().setRoomId(mRoomId.toString()).setEvent("manager").setListRows("20").setPage("1"))
            .request(object : OnHttpListener<HttpData<RoomBlacklistEntity>> {
                override fun onSucceed(result: HttpData<RoomBlacklistEntity>) {
                    if (result.data!!.data.any { it.user_id.toString() == sender?.userId }) action()
                }

                override fun onFail(e: Exception) {}
            })
    }

    private fun setMMute(mute: Boolean) {
        mMute = mute
    }

    override fun onReceiveNewInvitation(s: String?, inviter: String?, cmd: String?, content: String?) {
        // A seat request goes to recvTakeSeat only when the id, inviter and content are all
        // non-null.
        if (cmd == CMD_REQUEST_TAKE_SEAT && s!=null && inviter!=null && content!=null) {
            recvTakeSeat(s,inviter,content)
        }
        // 抱人上麦
        if (cmd == CMD_PICK_UP_SEAT){
            // content is the model seat number sent by onSelected, shown as is in the dialog. A
            // non-numeric or null content throws here.
            val index = content!!.toInt()
            MessageDialog.Builder(this).setTitle("提示")
                .setMessage("主播邀请你上${index}号麦")
                .setCancel("取消")
                .setConfirm("确定")
                .setCanceledOnTouchOutside(false)
                .setListener(RoomActivityOnReceiveNewInvitation(this, s!!))
                .show()
        }
    }

    // 用户申请上麦回调
    private fun recvTakeSeat(s: String, inviter: String, content: String) {
        // Stores the newest `s` for this inviter, marks the user as waiting for approval, and
        // redraws the message list.
        mTakeWheatInvitationMap[inviter] = s
        val mRoomUserEntity = mRoomUserMap[inviter]
        if (mRoomUserEntity != null) {
            mRoomUserEntity.type = mRoomUserEntity.TYPE_WAIT_AGREE
        }
        mMesListAdapter.notifyDataSetChanged()
    }

    override fun onInviteeAccepted(s: String?, invitee: String?) {
        // Owner or admin: seat the invitee on the remembered seat unless it filled up meanwhile. A
        // listener instead uses its own mInvitationSeatMap entry and enters that seat itself.
        if ((mRoomUserType == mRoomUserTypeAnchor) || mRoomUserType == mRoomUserTypeAdmin){
            val invitation = mPickWheatInvitationMap[s]
            if (invitation != null) {
                if (mRoomWheatList[invitation.seatIndex].isUsed) {
                    Log.e("TAG","seat " + invitation.seatIndex + " already used")
                    return
                }
                mTRTCVoiceRoom.pickSeat(changeSeatIndexToModelIndex(invitation.seatIndex), invitation.inviteUserId, object :
                    TRTCVoiceRoomCallback.ActionCallback {
                    override fun onCallback(code: Int, msg: String?) {
                        if (code == 0) {
                            toast("抱${ConstantUtils.getNickName(mRoomUserMap[invitee]?.userName ?: "")}上麦成功啦！")
                        }
                    }
                })
            } else {
                Log.e("TAG","onInviteeAccepted: " + s + " user:" + invitee + " not this people")
            }
        } else if (mRoomUserType == mRoomUserTypeJoin) {
            val seatIndex = mInvitationSeatMap!!.remove(s)
            if (seatIndex != null) {
                if (mRoomWheatList[seatIndex].isUsed) {
                    return
                }
                mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(seatIndex), TRTCVoiceRoomCallback.ActionCallback { _, _ -> })
            }
        }
    }

    override fun onInviteeRejected(s: String?, invitee: String?) {
        // The invitation record is dropped, and the rejection toast appears only if the invitee is
        // still in the user map.
        val invitation = mPickWheatInvitationMap.remove(s)
        if (invitation != null) {
            val mRoomUserEntity = mRoomUserMap[invitation.inviteUserId]
            if (mRoomUserEntity != null) {
                toast(ConstantUtils.getNickName(mRoomUserEntity.userName) + " 拒绝上麦")
            }
        }
    }


    /**
     * Builds six entries in a fixed order: heartbeat (from seat entry 0), boss seat (entry
     * MAX_SEAT_SIZE - 2 = 7), public screen, blacklist, admins and lock. onSelected switches on
     * the same positions, so both must change together.
     */
    private fun showRoomMoreDialog() {
        // 弹窗数据
        val list: ArrayList<RoomSettingEntity> = ArrayList()
        var titles: String
        if (mRoomWheatList[0].isCardiac) {
            //状态：true开启/ false未开启
            titles = getString(R.string.room_setting_heartbeat)
            list.add(RoomSettingEntity(R.mipmap.room_setting_heartbeat_ic, titles, mRoomWheatList[0].isCardiac))
        }
        else {
            titles = getString(R.string.room_setting_heartbeat_open)
            list.add(RoomSettingEntity(R.mipmap.room_setting_heartbeat_ic, titles, mRoomWheatList[0].isCardiac))
        }

        if (mRoomWheatList[MAX_SEAT_SIZE - 2].isBoss) {
            //状态：true开启/ false未开启
            titles = getString(R.string.room_setting_boss)
            list.add(RoomSettingEntity(R.mipmap.room_setting_boss_ic, titles, mRoomWheatList[MAX_SEAT_SIZE - 2].isBoss))
        }
        else {
            titles = getString(R.string.room_setting_boss_open)
            list.add(RoomSettingEntity(R.mipmap.room_setting_boss_ic, titles, mRoomWheatList[MAX_SEAT_SIZE - 2].isBoss))
        }

        if (mScreen) {
            //状态：true开启/ false未开启
            titles = getString(R.string.room_setting_screen)
            list.add(RoomSettingEntity(R.mipmap.room_setting_screen_ic, titles, mScreen))
        } else {
            titles = getString(R.string.room_setting_screen_open)
            list.add(RoomSettingEntity(R.mipmap.room_setting_screen_ic, titles, mScreen))
        }

        titles = getString(R.string.room_setting_blacklist)
        list!!.add(RoomSettingEntity(R.mipmap.room_setting_blacklist_ic, titles))

        titles = getString(R.string.room_setting_admin)
        list!!.add(RoomSettingEntity(R.mipmap.room_setting_admin_ic, titles))

        if (mRoomLock) {
            titles = getString(R.string.room_setting_lock_on)
            list!!.add(RoomSettingEntity(R.mipmap.room_setting_lock_ic, titles))
        } else {
            titles = getString(R.string.room_setting_lock)
            list!!.add(RoomSettingEntity(R.mipmap.room_setting_lock_ic, titles))
        }
        RoomMoreDialog.Builder(this)
            .setList(list)
            .setListener(object : RoomMoreDialog.OnListener<RoomSettingEntity> {
                override fun onCancel(dialog: BaseDialog) {
                    toast("取消了")
                }

                override fun onSelected(dialog: BaseDialog?, position: Int, t: RoomSettingEntity?) {
                    if (t != null) {
                        when (position) {
                            // The three toggles send the opposite of the entry's isCheck. For
                            // example, with the screen on, entry 2 has isCheck true and
                            // setManageRoomScreen(false) sends "0".
                            0 -> setManageRoomHeartRate(!t.isCheck!!)
                            1 -> setManageRoomBoss(!t.isCheck!!)
                            2 -> setManageRoomScreen(!t.isCheck!!)
                            3 -> RoomBlackListActivity.start("room", mRoomId.toString())
                            4 -> {
                                if (mRoomUserType == mRoomUserTypeAnchor)
                                    showAdminDialog(0)                 //管理员管理
                                else toast("没有操作权限")
                            }
                            5 -> {
                                // The locked state sends "0" to unlock, and the unlocked state
                                // asks for a password first.
                                if (getMRoomLock())
                                    setManageRoomLock("0")//关闭上锁
                                else showRoomLockDialog() //打开上锁弹窗
                            }
                        }
                    }
                }
            })
            .show()
    }

    /*
    *  心动
    * */
    private fun setManageRoomHeartRate(enable: Boolean) {
                // Sends "1" or "0" from getMsgStateStr; ManageRoomHeartRateCallback handles the
                // reply.
                EasyHttp.post(this)
                    .api(RoomRequest.ManageRoomApi()
                        .setRoomId(mRoomId.toString())
                        .setRoomHeartRate(getMsgStateStr(enable)))
                    .request(ManageRoomHeartRateCallback(this, enable, this))
    }

    /**
     * "1" shows the owner's like counter at 0 and fetches the per-seat heart values; any other
     * value hides the counter. Every seat entry then takes the new isCardiac flag.
     */
    fun updataRoomHeartRate(msg: String) {   //更新心动
        if (msg == "1") {
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).text = "0"
            setRoomOperationWheat()  //麦上布局更新
        } else
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).visibility = View.INVISIBLE

        for (i in 0 until MAX_SEAT_SIZE -1) {
            val data = mRoomWheatAdapter?.getData()
            data?.get(i)?.let {
                it.isCardiac = msg == "1"
                mRoomWheatList[i] = it
                mRoomWheatAdapter?.setItem(i, it)
            }
        }
    }

    /*
    *  老板位
    * */
    private fun setManageRoomBoss(enable: Boolean) {
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId.toString())
                .setRoomBossWheat(getMsgStateStr(enable)))
            .request(RoomActivityManageRoomBoss(this, enable, this))
    }

    /**
     * Seat index MAX_SEAT_SIZE - 2 = 7 is the eighth seat. "1" labels it 老板位, and anything else
     * restores "8号麦" from index + 1.
     */
    fun updataRoomBoss(msg: String) {  //更新老板位
            val index = MAX_SEAT_SIZE - 2
            mRoomWheatAdapter?.getData()?.get(index)?.let {
                if (msg == "1") {
                    it.isBoss = msg == "1"
                    it.userName = "老板位"
                } else {
                    it.isBoss = msg == "1"
                    it.userName = "" + (index + 1) + "号麦"
                }
                mRoomWheatList[index] = it
                mRoomWheatAdapter?.setItem(index, it)
            }
    }

    /*
    *  公屏
    * */
    private fun setManageRoomScreen(enable: Boolean) {
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId.toString())
                .setRoomScreen(getMsgStateStr(enable)))
            .request(ManageRoomScreenCallback(this, enable, this))
    }

    /**
     * A new MesListAdapter replaces the old one, so every later use of mMesListAdapter reaches the
     * new list, and the three child-click ids are registered again. The screen state decides which
     * notices start the fresh list.
     */
    fun updataRoomScreen(msg: String) {  //更新公屏
        mMesListAdapter.clearData()
        mMesListAdapter = MesListAdapter(getContext())
        mMesListAdapter.setOnChildClickListener(R.id.tv_room_user_into_name, this)
        mMesListAdapter.setOnChildClickListener(R.id.iv_room_user_speak_avatar, this)
        mMesListAdapter.setOnChildClickListener(R.id.tv_room_user_speak_name, this)
        findViewById<WrapRecyclerView>(R.id.rv_attention_list).adapter = mMesListAdapter
        mScreen = msg == "1"
        if (!mScreen) {
            mMesListAdapter.addItem(
                RoomMesEntity("", "", "", "公屏消息已关闭",  "", TYPE_ROOM_MSG)
            )
        }else{
            mMesListAdapter.addItem(RoomMesEntity("", "", "", "哇哇官方倡导绿色房间互动，官方24小时巡查，严禁传播低俗、暴力、色情、违法内容，违者将被封号！",  "", TYPE_APP_MSG))
            if (mRoomNotice.isNotEmpty()) {
                mMesListAdapter.addItem(RoomMesEntity("","","",mRoomNotice,  "", TYPE_ROOM_MSG))
            }
            mMesListAdapter.addItem(RoomMesEntity("", "", "", "公屏消息已打开", "", TYPE_ROOM_MSG))
            findViewById<WrapRecyclerView>(R.id.rv_attention_list).smoothScrollToPosition(mMesListAdapter.getItemCount())
        }
    }

    /*
    *  房间上锁
    * */
    private fun setManageRoomLock(pwd: String) {
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId.toString())
                .setRoomPassWord(pwd))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(r: HttpData<*>?) {
                    if (r != null) {
                        setMRoomLock(!getMRoomLock())
                    }
                }
            })
    }

    private fun getMRoomLock(): Boolean {
        return mRoomLock
    }

    private fun setMRoomLock(lock: Boolean) {
        mRoomLock = lock
    }

    /**
     * Sends any non-null text entered in the dialog as the room password.
     */
    private fun showRoomLockDialog() {  //输入密码框
        LockInputDialog.Builder(this)
            .setTitle("房间上锁")
            .setHint("请输入4位密码")
            .setConfirm(getString(R.string.common_confirm))
            .setCancel(getString(R.string.common_cancel))
            .setListener(object : LockInputDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?, content: String?) {
                    content?.let { setManageRoomLock(it) }
                }
            })
            .show()
    }


    /**
     * 判断麦上布局 按钮权限
     */
    fun checkButtonPermission(): Boolean {
        // Role 20 (on a seat) is the only role allowed to use the on-seat controls.
        return if (mCurrentRole == 20) {
            true
        } else {
            ToastUtils.showLong("主播才能操作哦");
            false
        }
    }

    /**
     * 管理员管理
     */
    private fun showAdminDialog(type: Int) {
        // Fetches the first page of 20 room managers; AdminListCallback receives type 1 from
        // onResume and type 0 from the settings menu.
        EasyHttp.post(this)
            .api(RoomRequest.RoomManagerApi()
                .setRoomId(mRoomId.toString())
                .setEvent("manager")
                .setListRows("20")
                .setPage("1"))
            .request(AdminListCallback(this, type))
    }


    private fun initInputTextMsgDialog() {
        // dismissInputDialog always clears the field, so a new dialog is built on every call.
        dismissInputDialog()
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_center)
            mInputTextMsgDialog!!.setmOnTextSendListener(InputTextSendListener(this))
        }
        showInputTextMsgDialog()
    }




    private fun dismissInputDialog() {
        mInputTextMsgDialog?.let{
            if(it.isShowing) {
                it.dismiss()
            }
            it.cancel()
            mInputTextMsgDialog = null
        }
    }


    //展示评论输入框
    private fun showInputTextMsgDialog() {
        mInputTextMsgDialog?.show()
    }

    /** 获取房间公告

     */
    private fun getRoomNoticeType() {
        // Requests the room notice and appends it to the message list when a reply arrives.
        EasyHttp.post(this)
            .api(RoomRequest.RoomNoticeApi())
            .request(object : HttpCallback<HttpData<String>>(this) {
                override fun onSucceed(data: HttpData<String>?) {
                    if(data != null) {
                        // The notice text is added to the message list as an app message.
                        mMesListAdapter.addItem(RoomMesEntity(content = data.data, type = TYPE_APP_MSG))
                    }
                }
            })
    }





    /** 获取房间热度

     */
    private fun getUserRelation() {
        // Fetches the room's top 3 by total wealth. All three slots are hidden first and then
        // shown for the entries that exist; for example, 2 entries show slots one and two and
        // leave three hidden. An empty result shows a toast.
        EasyHttp.post(this)
            .api(IndexRequest.PopularityApi()
                .setType("wealth")
                .setTime("total")
                .setRoomId(mRoomId.toString())
                .setListRows(3.toString()))
            .request(object : HttpCallback<HttpData<PopularListEntity>>(this) {
                override fun onSucceed(data: HttpData<PopularListEntity>?) {
                    if (data != null) {
                        mPopularListData.clear()
                        mPopularListData.addAll(data.data.data)
                        val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_one)
                        rl_room_popular_one.visibility = View.INVISIBLE
                        val rl_room_popular_two = findViewById<RelativeLayout>(R.id.rl_room_popular_two)
                        rl_room_popular_two.visibility = View.INVISIBLE
                        val rl_room_popular_three = findViewById<RelativeLayout>(R.id.rl_room_popular_three)
                        rl_room_popular_three.visibility = View.INVISIBLE


                        if (mPopularListData.size == 0) {
                            toast("暂无数据")
                            return
                        }


                        if (mPopularListData.size >= 1) {
                            val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_one)
                            rl_room_popular_one.visibility = View.VISIBLE
                            Glide.with(getContext())
                                .load(mPopularListData[0].avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_room_popular_one_avatar))


                        }
                        if (mPopularListData.size >= 2) {
                            val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_two)
                            rl_room_popular_one.visibility = View.VISIBLE
                            Glide.with(getContext())
                                .load(mPopularListData[1].avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_room_popular_two_avatar))
                        }

                        if (mPopularListData.size >= 3) {
                            val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_three)
                            rl_room_popular_one.visibility = View.VISIBLE
                            Glide.with(getContext())
                                .load(mPopularListData[2].avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_room_popular_three_avatar))

                        }
                    }

                }
            })


    }

    /**
     * 获取礼物列表
     */
    fun getRoomGiftList(index: Int, type :Int,user_id : String) {
        // Loads up to 50 non-VIP gifts for the given page; type and user_id go to
        // RoomGiftListCallback.
        EasyHttp.post(this)
            .api(GiftRequest.GiftListApi()
                .setListRows(50)
                .setPage(index)
                .setVipOnly("0"))
            .request(RoomGiftListCallback(this, type,user_id, this))
    }


    /** 获取聊天表情
 *
 */
    fun getImEmoji(){
        // Loads the type "1" emoji list (50 items) and hands it to chatImDialog, which must be set
        // by then.
        EasyHttp.post(this)
            .api(MeResquest.EmojiListApi()
                .setType("1")
                .setListRows("50")
                .setPage("1")
            )
            .request(object :HttpCallback<HttpData<EmojiListBean>>(this){
                override fun onSucceed(data: HttpData<EmojiListBean> ) {
                    emojiListBean = data.data
                    chatImDialog!!.setEmojiList(emojiListBean)
                }
            })
    }


    /**
     * 房间内赠送礼物
     */
    fun getRoomGiftGive(gift_id :String,
                        gift_num :String,
                        receive_userid :String,
                        gift_kind:String,
                        gift_img: String
    ){
        // gift_img is not sent to the server; it goes to GiftGiveCallback with the reply.
        EasyHttp.post(this)
            .api(GiftRequest.GiftGiveApi()
                .setGiftId(gift_id)
                .setGifeNum(gift_num)
                .setRoomId(mRoomId.toString())
                .setReceiveUserid(receive_userid)
                .setRoomKind(gift_kind))
            .request(GiftGiveCallback(this,gift_img, this))
    }

    /**
     * 房间内赠送礼物记录
     */
    private fun getRoomGiftGiveRecord(){
        // Requests 20 room gift records per page and appends them, so callers clear the adapter
        // first when they reload page 1.
        EasyHttp.post(this)
            .api(GiftRequest.GiftGiveRecordApi()
                .setListRows(20)
                .setPage(mGiftRecordPage)
                .setType("room")
                .setRelationId(mRoomId.toString()))
            .request(object  : HttpCallback<HttpData<GiftGiveRecordEntity>>(this){
                override fun onSucceed(data: HttpData<GiftGiveRecordEntity>?) {
                    if(data!=null){
                        val list = mutableListOf<GiftGiveRecordData>()
                        list.addAll(data.data.data)
                        mGiftGiveRecordAdapter.addData(list)
                        // Model is "Refresh" or "LoadMore" only for the pull handlers' loads; the
                        // drawer's own load resets it, so it gets no finish call and no toast.
                        when (Model) {
                            "Refresh" -> {
                                val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
                                refreshLayout.finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            }
                            "LoadMore" -> {
                                val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
                                refreshLayout.finishLoadMore()
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when (Model) {
                        "Refresh" -> {
                            val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
                            refreshLayout.finishRefresh()
                        }
                        "LoadMore" -> {
                            // Undoes the page bump from onLoadMore, so the next load-more asks for
                            // the same page again; for example, page 3 failing returns to 2, and
                            // the retry asks for 3.
                            mGiftRecordPage--
                            val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
                            refreshLayout.finishLoadMore()
                        }
                    }
                }
            })
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        mGiftGiveRecordAdapter.clearData()
        mGiftRecordPage = 1
        Model = "Refresh"
        getRoomGiftGiveRecord()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A count that is a multiple of 20 suggests the last page was full, so the next page is
        // requested. For example, 40 records load page 3, while 35 show the no-more-data toast. An
        // empty list also passes, since 0 % 20 == 0.
        if (mGiftGiveRecordAdapter.itemCount % 20 == 0) {
            mGiftRecordPage++
            Model = "LoadMore"
            getRoomGiftGiveRecord()
        } else {
            val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
            refreshLayout.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    fun getUserProperty() {
        // Stores the wallet's money as the diamond balance and its score as points.
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallback<HttpData<WalletEntity>>(this) {
                override fun onSucceed(data: HttpData<WalletEntity>?) {
                    if(data!=null){
                        SpConfigUtils.setUserDiamond(data.data.money)
                        SpConfigUtils.setUserInte(data.data.score)

                    }

                }
            })
    }


    /**
     * 获取用户信息
     */
    fun getUserInfo(user_id: String, index: Int, dataEmptyWheat: List<WheatOperate>){
        // index is the tapped adapter seat, or -1 when the user is not picked from a seat; the
        // list holds the actions offered on the card.
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi()
                .setUserId(user_id))
            .request(UserInfoCallback(this,index,dataEmptyWheat,this))
    }

    /**
     * 展示用户信息
     */
    fun showUserInfoDialog(entity: UserInfoEntity, index: Int, dataEmptyWheat: List<WheatOperate>){

        // Each WheatOperate becomes an action on the card; UserInfoDialogListener receives the
        // seat index and the user.
        UserInfoDialog.Builder(this)
            .setUserInfoEntity(entity)
            .setList(dataEmptyWheat)
            .setListener(UserInfoDialogListener(this,index,entity))
            .show()
    }

    /**
     * 用户关注
     */
    fun setFollow(userId: String){
        // RoomActivityFollow receives the reply along with the followed user id.
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi()
                .setId(userId))
            .request(RoomActivityFollow(this, userId, this))
    }

    /**
     * 获取所有表情
     */
    fun getEmoji(){
        // Loads the type "2" emoji list, up to 100 items; EmojiCallback handles the reply.
        EasyHttp.post(this)
            .api(MeResquest.EmojiListApi()
                .setListRows("100")
                .setPage("1")
                .setType("2"))
            .request(EmojiCallback(this, this))
    }

    @SingleClick
    override fun onChildClick(recyclerView: RecyclerView, childView: View?, position: Int) {
        // Deleting a music row removes it from SQLite by uuid and from the list; the current
        // selection index is not shifted.
        if (recyclerView == findViewById<RecyclerView>(R.id.music_list_rv)) {
            SQLiteHelperManager.getInstance().deleteData(mBackMusicListAdapter.getItem(position).uuid)
            mBackMusicListAdapter.removeItem(position)
        } else if (recyclerView == findViewById<WrapRecyclerView>(R.id.rl_room_wheat_list)) {
            if (childView?.id == R.id.iv_room_wheat_voice) {
                // The owner flips the seat's mute directly at the model index. Anyone else sends
                // "RoomAdminMuteSeat", which the owner's client carries out after ifSentByAdmin.
                if (mRoomUserId == mSelfUserId) {
                    mTRTCVoiceRoom.muteSeat(RoomActivity@changeSeatIndexToModelIndex(position), !mRoomWheatAdapter.getItem(position).isMute, null)
                } else {
                    mTRTCVoiceRoom.sendRoomCustomMsg("RoomAdminMuteSeat", RoomActivity@changeSeatIndexToModelIndex(position).toString(), null)
                }

            }
        } else if (recyclerView == findViewById<WrapRecyclerView>(R.id.rv_attention_list) && childView != null) {

            when (childView.id) {
                R.id.iv_room_user_speak_avatar,R.id.tv_room_user_into_name, R.id.tv_room_user_speak_name -> {
                    val list : MutableList<WheatOperate> = mutableListOf()
                    // Owners and admins get the pull-up, mute, blacklist and kick actions for
                    // anyone but themselves; everyone else sees the card with no actions. Index -1
                    // marks the user as not picked from a seat.
                    if (mRoomUserType == mRoomUserTypeAnchor || mRoomUserType == mRoomUserTypeAdmin) {
                        if(mMesListAdapter.getItem(position).userId.toString() != mSelfUserId){
                            list.add(WheatOperate("wheat", "抱Ta上麦"))
                            list.add(WheatOperate("mute", "禁言"))
                            list.add(WheatOperate("blacklist", "拉入黑名单"))
                            list.add(WheatOperate("kickout", "踢出房间"))
                        }
                    }
                    //获取用户信息
                    getUserInfo(mMesListAdapter.getItem(position).userId.toString(), -1,list)
                }
            }
        }
    }


    /**
     * Tells the server a user went "up" onto or "down" from model seat wheatNum; only failures are
     * reported, with a toast.
     */
    private fun setRoomOperationWheat(userid: String, type: String, wheatNum: Int) {
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomOperationWheatApi()
                    .setRoomId(mRoomId.toString())
                    .setUserId(userid)
                    .setType(type)
                    .setWheatNum(wheatNum.toString())
            )
            .request(object : OnHttpListener<HttpData<RoomBlacklistEntity>> {
                override fun onSucceed(result: HttpData<RoomBlacklistEntity>) {
                }

                override fun onFail(e: Exception) {
                    toast(e.message)
                }
            })
    }

    /**
     * Fetches the heart value of every seat. wheat_num 0 goes to the owner's like counter, and
     * seat n to adapter position n - 1; for example, wheat_num 3 with 12 hearts sets cardiacNum 12
     * on position 2.
     */
    fun setRoomOperationWheat() {
        EasyHttp.post(this)
            .api(
                RoomRequest.WheatHeatApi()
                    .setRoomId(mRoomId.toString())
                    .setWheatNum()
            )
            .request(object : OnHttpListener<HttpData<MutableList<WheatHeatEntity>>> {
                override fun onSucceed(result: HttpData<MutableList<WheatHeatEntity>>) {
                    val list = arrayListOf<WheatHeatEntity>()
                    list.addAll(result.data)
                    for (wheatHeatEntity in list) {
                        // Seat 0 is the anchor; other seats map to the wheat adapter positions
                        if (wheatHeatEntity.wheat_num == 0) {
                            tv_room_anchor_like.text =
                                wheatHeatEntity.heart_num.toString()
                        } else {
                            val roomWheatEntity =
                                mRoomWheatAdapter.getItem(wheatHeatEntity.wheat_num - 1)
                            roomWheatEntity!!.cardiacNum = wheatHeatEntity.heart_num
                            mRoomWheatAdapter.setItem(
                                wheatHeatEntity.wheat_num - 1,
                                roomWheatEntity
                            )
                        }
                    }
                }

                override fun onFail(e: Exception) {
                    toast(e.message)
                }
            })
    }

    fun loadConversation() {
        // Loads up to 50 conversations starting at nextQ; RoomActivityLoadConversationCallback
        // receives them.
        V2TIMManager.getConversationManager()
            .getConversationList(nextQ, 50, RoomActivityLoadConversationCallback(this@RoomActivity))
    }

    private fun checkMsg(i: Int, bean: EmojiListBean.DataBean) {

    }

    /**
     * The server's on/off flags are "1" and "0".
     */
    fun getMsgStateStr(isOpen: Boolean): String {
        return if (isOpen) "1" else "0"
    }

    /**
     * Model seat 0 belongs to the owner, so adapter position p is model seat p + 1. The function
     * is open, so a subclass can change the mapping.
     */
    open fun changeSeatIndexToModelIndex(srcSeatIndex: Int): Int {
        return srcSeatIndex + 1
    }

    override fun onDebugLog(message: String?) {}
    override fun onSeatMute(index: Int, isMute: Boolean) {}
    override fun onSeatClose(index: Int, isClose: Boolean) {}
    override fun onInvitationCancelled(id: String?, inviterId: String?) {}

    /**
     * A gift receiver entry, with isGiftCheck marking whether it is selected.
     */
    data class RoomGiftUser(
        val id: String,
        val name: String,
        val avatar: String,
        var isGiftCheck: Boolean = false
    )

    /**
     * type is the action key ("wheat", "mute", "blacklist", "kickout"), and title is the text
     * shown for it on the user card.
     */
    data class WheatOperate(
        val type: String,
        val title: String
    )


    /**
     * seatIndex is the adapter position; it is converted with changeSeatIndexToModelIndex before
     * pickSeat.
     */
    data class SeatInvitation(
        var seatIndex: Int = 0,
        var inviteUserId: String = ""
    )

    /**
     * Creates the music list adapter, which sends row clicks to onItemClick and delete clicks to
     * onChildClick, and links the seek bar to MusicSelectCurVolume.
     */
    fun initBackMusic() {
        mBackMusicListAdapter = BackMusicListAdapter(context)
        mBackMusicListAdapter.setOnItemClickListener(this)
        mBackMusicListAdapter.setOnChildClickListener(R.id.music_delete, this)
        music_list_rv.adapter = mBackMusicListAdapter
        ib_music_open_close.isSelected = false
        MusicSelectCurVolume = MusicSelectCurVolume
        sb_volume_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // adjustVolume sets the same progress again, which does not cause another change
            // callback, so the two do not loop.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                MusicSelectCurVolume = progress
                adjustVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    fun adjustVolume() {
        // The seek bar always follows the value, but the SDK volume changes only after a track has
        // been selected, and then it applies to all music.
        sb_volume_seekbar.progress = MusicSelectCurVolume
        if (MusicSelectindex == -1) {
            return
        }
        mTRTCVoiceRoom.audioEffectManager
            .setAllMusicVolume(MusicSelectCurVolume)
    }

    /**
     * Position p becomes both the selected index and the music id. For example, playing position 2
     * stops the previous id and starts id 2 with that row's soundPath, then reapplies the current
     * volume.
     */
    fun playMusic(position: Int) {
        // The track at this position replaces the one playing, under its position as music id.
        mTRTCVoiceRoom.audioEffectManager.stopPlayMusic(MusicSelectID)
        MusicSelectindex = position
        MusicSelectID = position
        mTRTCVoiceRoom.audioEffectManager.startPlayMusic(MusicSelectID, mBackMusicListAdapter.getItem(position).soundPath)
        ib_music_open_close.isSelected = true
        adjustVolume()
    }

}

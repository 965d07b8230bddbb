package com.elvevan.yyml.feature.home.room

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.index.entity.PopularListData
import com.elvevan.yyml.feature.home.message.adapter.MessageListAdapter
import com.elvevan.yyml.feature.home.room.adapter.BackMusicListAdapter
import com.elvevan.yyml.feature.home.room.adapter.GiftGiveRecordAdapter
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.dialog.InputTextMsgDialog
import com.elvevan.yyml.feature.home.room.entity.RoomUserEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.other.HomeWatcher
import com.elvevan.yyml.other.SvgaUtils
import com.elvevan.yyml.ui.bean.EmojiListBean
import com.elvevan.yyml.ui.dialog.ChatImDialog
import com.elvevan.yyml.ui.dialog.MessageListDialog
import com.hjq.base.BaseAdapter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMConversation
import kotlinx.android.synthetic.main.activity_room.*

open class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {

    private var TYPE_APP_MSG = 0

    var chatImDialog: ChatImDialog? = null

    /**
     * 房间号
     */
    internal var mRoomId = 0
    private val MAX_SEAT_SIZE = 9

    /**
     * 判断自己的角色
     */

    internal var mCurrentRole = 0
    private var mRoomCheckWheat = -1
    /**
     * 房间唯一id
     */
    internal var mRoomUniqueId = 0


    private var mSelfUserAvatar: String? = null
    internal var mRoomUserType = 2
    internal var mRoomUserTypeAdmin = 1
    private var mRoomUserTypeJoin = 2
    internal var mSelfUserName: String = ""

    /**
     * 房间资料
     */
    internal lateinit var mRoomWheatAdapter: RoomWheatAdapter
    protected var mRoomWheatEntity: RoomWheatEntity? = null
    internal var mRoomImage: String = ""
    internal var mRoomNotice: String = ""
    internal var MusicSelectindex = -1
    private var MusicSelectID = -1
    private var MusicSelectCurVolume = 20
    internal lateinit var mBackMusicListAdapter: BackMusicListAdapter
    /**
     * 判断是否需要上麦
     */
    private var mNeedRequest = false

    internal lateinit var mTRTCVoiceRoom: TRTCVoiceRoom
    internal var mSelfUserId: String? = null
    internal var mRoomUserId: String? = null
    /**
     * 房间名称
     */
    internal var mRoomName: String = ""
    internal var mRoomNumberPeople = 1
    /**
     * 背景封面
     */
    internal var mRoomCover: String? = null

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

    private val TYPE_ROOM_MSG = 1
    private val TYPE_ROOM_USER_INTO = 2
    private val TYPE_ROOM_USER_SPEAK = 3

    internal var messageListAdapter: MessageListAdapter? = null
    internal var messageListDialog: MessageListDialog? = null

    private val mPopularListData: MutableList<PopularListData> = ArrayList()
    internal lateinit var mMesListAdapter: MesListAdapter

    private lateinit var mGiftGiveRecordAdapter:GiftGiveRecordAdapter

    private val TYPE_VOICE_ROOM = "voiceRoom"

    private val CMD_REQUEST_TAKE_SEAT = "1"
    private val CMD_PICK_UP_SEAT = "2"

    private var mHomeWatcher: HomeWatcher? = null

    private var mMute = false
    private var mScreen = false
    private var mHeartBeat = false

    private var mGiftRecordPage=1

    private var Model = ""


    private var mRoomWheatList: List<RoomWheatEntity> = ArrayList()
    private var mRoomWheatUserList: List<String> = ArrayList()
    private var mRoomUserList: List<RoomUserEntity> = ArrayList()
    private val mRoomUserMap: MutableMap<String, RoomUserEntity> = LinkedHashMap()


    private val mTakeWheatInvitationMap: MutableMap<String, String> = LinkedHashMap()
    /**
     * 管理端接收邀请列表的容器
     */
    private val mPickWheatInvitationMap: MutableMap<String, SeatInvitation> = LinkedHashMap()
    /**
     * 本地邀请列表的容器
     */
    private var mInvitationSeatMap: Map<String, Int> = LinkedHashMap()

    /**
     * 麦克风的录音方式
     */
    private var mAudioQuality = 0
    private var mIsSeatInitSuccess = false

    private var mMainSeatUserId: String? = null
    /**
     * 是否上锁
     */
    private var mRoomLock=false

    private var mInputTextMsgDialog: InputTextMsgDialog? = null


    internal val mList: List<V2TIMConversation> =  ArrayList<V2TIMConversation>()


    internal lateinit var svgaUtils: SvgaUtils

    private lateinit var emojiListBean: EmojiListBean

    // This pairs a user id with one of the CMD_* command strings.
    class SeatInvitation(var userId: String, var cmd: String)

    companion object{
        /**
         * The bundle keys must match the ones read in initData(); a renamed key silently falls
         * back to that method's defaults.
         */
        fun start(userType:Int,roomId:Int,roomName:String) {
            val bundle= Bundle()
            bundle.putInt("RoomUserType",userType)
            bundle.putInt("RoomId",roomId)
            bundle.putString("RoomName",roomName)
            ActivityUtils.startActivity(bundle,RoomActivity::class.java)
        }
    }

    @SingleClick
    override fun onClick(v: View) {
    }

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
    }

    @SingleClick
    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        when(recyclerView.id){
            R.id.RoomRvWheat->{
                val WheatListEntity = mRoomWheatAdapter!!.getItem(position)
                // The checks differ by state: a user already seated switches seats, and everyone
                // else goes through the take-seat checks in onClickWheatList.
                if (checkSelfHasWheat()) {//如果自己已在麦位上
                    // Status 3 marks a locked seat, which cannot be switched to either.
                    if (WheatListEntity!!.Status == 3) {
                        showToast("该麦位锁麦")
                        return
                    }
                    // Tapping the seat that holds the room user id does nothing, so no switch to
                    // the same seat is sent.
                    if (mRoomUserId.equals(WheatListEntity.RoomUserId)) {
                        //重复点击自己麦位直接返回
                        return
                    }
                    // The adapter position is used directly as the seat index.
                    mTRTCVoiceRoom.switchSeat(position)
                } else {
                    onClickWheatList(WheatListEntity!!, position)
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


    override fun initView() {
        mTRTCVoiceRoom = TRTCVoiceRoom.shareInstance(this)

        // Registering this activity as a delegate routes the room callbacks below to it.
        mTRTCVoiceRoom.addDelegate(this)

        (mRoomMesRefresh as ClassicsHeader).setTextSizeTitle(13f)
        (mRoomMesRefresh as ClassicsHeader).setPrimaryColor(ResHelper.getColor(R.color.global_color_730037))

        // Pull-to-refresh is off, so only load-more reaches the listener.
        mRoomMesRefresh.setEnableRefresh(false)
        mRoomMesRefresh.setOnRefreshLoadMoreListener(this)
        mMesListAdapter!!.setOnItemClickListener(this)
        mMesListAdapter!!.setOnChildClickListener(R.id.ItemChatLey, this)

        mBackMusicListAdapter!!.setOnItemClickListener(this)
        mBackMusicListAdapter!!.setOnChildClickListener(R.id.MusicPop,this)

        mRoomWheatAdapter!!.setOnChildClickListener(R.id.RoomRvWheat,this)
        mRoomWheatRv.adapter = mRoomWheatAdapter


        mRecyclerView.adapter = mMesListAdapter



    }

    override fun initData() {


        // If the extra is absent, toString() on the null yields the text "null", not an empty
        // name.
        mRoomName = intent.getStringExtra("RoomName").toString()
        // The defaults 2 and 0 apply when the activity is opened without going through start().
        mRoomUserType = intent.getIntExtra("RoomUserType", 2)
        mRoomId = intent.getIntExtra("RoomId", 0)
        // The adapter gets the user type before getRoomData() runs, so it is already set when the
        // seat data arrives.
        mRoomWheatAdapter.mRoomUserType=mRoomUserType

        getRoomData()



    }


    private fun onClickWheatList(wheatListEntity: RoomWheatEntity, position: Int) {
        if (wheatListEntity.Status == 3) {
            showToast("该麦位锁麦")
            return
        }
        if (mTRTCVoiceRoom == null) {
            return
        }
        // A seat that already has a user is ignored here; only empty seats can be taken.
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
               val  wheat=mRoomUserAvatar
                DialogUtils.getWheatIn(this,wheat,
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

    // This is true only when the own role equals ROLE_MASTER; other seated roles count as not on a
    // seat here.
    private fun checkSelfHasWheat(): Boolean {
        var userinfo = mTRTCVoiceRoom.getSelfInfo();
        return userinfo.userRole == VoiceRoom.ROLE_MASTER
    }

    fun getUserName(userName: String?): String {
        return "房主 " + unicodeToCn(decode(userName))
    }

    override fun onAppForegoundStateChanged(activity: Activity?, isVisible: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        // The flag is only ever set to true here; it is never cleared in this class.
        if (!mHeartBeat) mHeartBeat = true
        if (mScreen) updateScrent(3)

        // This is applied again on every resume, not only once at creation.
        KeyboardUtils.fixAndroidBug5497(this)

    }

    private fun unicodeToCn(unicode: String?): String {
        val string = StringBuilder()
        val hex = unicode!!.split("\\\\u").toTypedArray()
        for (i in 1 until hex.size) {
            val data = hex[i].toInt(16)
            string.append(data.toChar())
        }
        return string.toString()
    }

    override fun setType() {

    }


    override fun onDestroy() {

        // The keyboard listener, the animation and its timer are released before
        // super.onDestroy(), while the window and views still exist.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        svgaUtils!!.stopSvga()
        svgaUtils!!.timerCancel()


        if (null != mHomeWatcher) {
            mHomeWatcher!!.onDestroy()
        }
        super.onDestroy()
    }

    override fun onNewMessage(roomId: String?, userId: String?, message: String?) {
        //接收文字消息

    }

    override fun onRoomDestroy(roomId: String?) {

    }

    @SingleClick
    override fun onUserVolumeUpdate(userId: String?, volume: Int) {

    }

    override fun onRoomRecvRoomCustomMsg(roomID: String, userId: String, cmdId: Int, message: String) {
        Log.i("测试", "房间:$roomID 用户:$userId 发来自定义消息 cmdID: $cmdId ,message:$message")


    }

    override fun onAnchorEnter(userId: String?) {

    }

    override fun onAnchorExit(userId: String?) {

    }

    override fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?) {
    }

    override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {

    }

//警告回调
    override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {}



    override fun onError(errorCode: Int, errorMsg: String?, extraInfo: Bundle?) {
        // An error branch is taken only when both the code and the exact message text match; the
        // same code with other text falls to the last branch.
        if (errorCode==-3319 && errorMsg.equals("ROOM_NOT_EXIST")){
        }else if(errorCode==-3318 && errorMsg.equals("ROOM_ALREADY_EXIST")){

        }else{
        }

    }




}

package com.elvevan.yyml.feature.home.room

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.event.LiveEventUtils
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.index.entity.PopularListData
import com.elvevan.yyml.feature.home.room.adapter.GiftGiveRecordAdapter
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomUserEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.other.HomeWatcher
import com.elvevan.yyml.other.SvgaUtils
import com.elvevan.yyml.sp.SpConfigUtils
import com.google.gson.JsonObject
import com.hjq.base.BaseAdapter
import com.hjq.widget.layout.WrapRecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {

    val TYPE_VOICE_ROOM: String = ""
    val CMD_REQUEST_TAKE_SEAT: String = ""
    val CMD_PICK_UP_SEAT: String = ""
    private lateinit var mRoomWheatAdapter: RoomWheatAdapter
    private lateinit var mMesListAdapter: MesListAdapter
    private var mSelfUserId: String? = null
    private lateinit var mTRTCVoiceRoom: TRTCVoiceRoom
    protected lateinit var mRoomWheatEntity: RoomWheatEntity
    private var mRoomId: Int = 0
    private var mRoomUniqueId: Int = 0
    private var mRoomUserType: Int = 0
    private var mRoomUserTypeAnchor = 1
    private var mRoomUserTypeAdmin = 3
    private var mRoomUserTypeJoin = 2
    protected var mAudioQuality: Int = 0
    protected var mNeedRequest: Boolean = false
    protected var mMute: Boolean = false
    protected var mGiftRecordPage: Int = 0
    protected var mHeartBeat: Boolean = false
    protected var mRoomLock: Boolean = false
    protected var mScreen: Boolean = false
    private lateinit var mGiftGiveRecordAdapter: GiftGiveRecordAdapter
    private var mHomeWatcher: HomeWatcher? = null
    private var mSelfUserName: String? = null
    private var mRoomImage: String? = null
    private var mRoomName: String? = null
    private lateinit var svgaUtils: SvgaUtils
    private var MusicSelectindex: Int = 0
    private var Model: String? = null
    var TYPE_APP_MSG: Int = 0
        private set
    val TYPE_ROOM_MSG: Int = 0
    val TYPE_ROOM_USER_INTO: Int = 0
    val TYPE_ROOM_USER_SPEAK: Int = 0
    protected var mRoomWheatList: List<RoomWheatEntity> = ArrayList()
    protected var mRoomWheatUserList: List<String> = ArrayList()
    private var mRoomUserList: List<RoomUserEntity>? = null
    val mPopularListData: List<PopularListData> = emptyList()
    override fun getLayoutId(): Int {
        return R.layout.room_activity
    }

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
        getRoomNoticeType()
        initBackMusic()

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
            R.id.iv_gift_record,
            R.id.iv_gift_record_all,
            R.id.iv_bottom_message,
            R.id.iv_bottom_home,
            R.id.iv_bottom_all_wheat,
            R.id.iv_bottom_close_voice,
            R.id.iv_bottom_news,
            R.id.iv_room_gift,
            R.id.iv_bottom_music
        )
    }

    override fun initData() {
        mSelfUserId = SpConfigUtils.getUserId()
        svgaUtils =
            SvgaUtils(this, findViewById<SVGAImageView>(R.id.iv_svga_image))
        svgaUtils.initAnimator()
        //初始化麦位
        mRoomWheatAdapter.setData(setRoomWheatData())
        getUserRelation()
        // With no extras, mRoomId stays 0 and AppConfig.mRoomId is left as it was. onResume then
        // reads that older value.
        val bundle: Bundle? = intent.getExtras()
        if (bundle != null) {
            mRoomUserType = bundle.getInt("RoomUserType")
            mRoomId = bundle.getInt("RoomId")
            // Calling toString() on the nullable result turns a missing name into the text "null"
            // rather than null.
            mRoomName = bundle.getString("RoomName").toString()
            AppConfig.mRoomId = mRoomId
            // Role values are anchor 1, join 2 and admin 3. Any other value, including
            // mRoomUserTypeAdmin, takes neither branch, so no role UI is set up and enterRoom() is
            // not called.
            if (mRoomUserType == mRoomUserTypeAnchor) {  //主播
                initAnchorUI()
                initAnchor()
                //语音点击状态改变
                findViewById<AppCompatImageButton>(R.id.iv_bottom_voice)
                    .isSelected = true
                //上麦标志改变
                findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat)
                    .isSelected = true
                // Only the anchor listens for the close-room event, which destroys the room.
                // Listeners instead listen for the exit-room event. Both observers are bound to
                // this activity's lifecycle.
                LiveEventUtils.closeRoom(this,
                    Observer { s: String? ->
                        destroyRoom()
                    })
                LiveEventUtils.noticeAdminRoom(this,
                    Observer { entity: LiveEventUtils.RoomAdminNoticEntity ->
                        val obj = JsonObject()
                        obj.addProperty("status", entity.state)
                        obj.addProperty("user_id", entity.userid)
                        // Admin changes are forwarded to the room as a "RoomSettingAdmin" custom
                        // message whose JSON body holds "status" and "user_id".
                        mTRTCVoiceRoom.sendRoomCustomMsg("RoomSettingAdmin", obj.toString(), null)
                    })
            } else if (mRoomUserType == mRoomUserTypeJoin) {  //听众
                initJoinUI()
                val mIbVoice: AppCompatImageButton =
                    findViewById(R.id.iv_bottom_voice)
                mIbVoice.isSelected = true
                LiveEventUtils.exitRoom(this,
                    Observer { s: String? ->
                        exitRoom("")
                    })
                // Only listeners call enterRoom() here. The anchor path goes through initAnchor().
                enterRoom()
            }
        }
        //呼吸灯设置
        Glide.with(context)
            .load(R.drawable.head_breathe).circleCrop()
            .into(findViewById<AppCompatImageView>(R.id.iv_room_anchor_sound_wave))
        Glide.with(context)
            .load(R.drawable.room_events_ic).centerInside()
            .into(findViewById<AppCompatImageView>(R.id.iv_room_to_egg))
    }

    override fun onResume() {
        super.onResume()
        // Reload the room id from the shared AppConfig value on every resume rather than keeping
        // the one read from the extras, so a room id changed elsewhere is picked up before
        // getRoomInfo() runs.
        mRoomId = AppConfig.mRoomId
        getRoomInfo()
        getUserProperty()
        showAdminDialog(1)
        // A new HomeWatcher is created and started on each resume. onPause stops it, so only the
        // current one is watching while the room is in the foreground.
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
     * Back, the title-bar left button and the Home key all end here. The task is moved to the back
     * and HomeActivity is launched instead of finishing, so this activity and the voice room
     * session stay alive.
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
        // The anchor's leave is posted as "close" and everyone else's as "exit". Both carry the
        // same id, name and image fields.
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

    /**
     * Stop the watcher started in onResume. It can still be null if the activity pauses before its
     * first resume completes.
     */
    override fun onPause() {
        super.onPause()
        if (mHomeWatcher != null) {
            mHomeWatcher!!.stopWatch()
        }
    }
}

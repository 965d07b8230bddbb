package com.elvevan.yyml.feature.home.room

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.entity.RecvRoomCustomMsgEntity
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.entity.RoomUserEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.other.SvgaUtils
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.google.gson.Gson
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,BaseAdapter.OnChildClickListener {
    private val TYPE_ROOM_USER_INTO: Int
    private val CMD_REQUEST_TAKE_SEAT: String // 用户申请上麦
    private val CMD_PICK_UP_SEAT: String // 主播邀请用户上麦
    private val mRoomUserMap: MutableMap<String, RoomUserEntity> = mutableMapOf()   // 房间成员列表

    /**
     * 房间核心类
     */
    lateinit var mTRTCVoiceRoom:TRTCVoiceRoom

    /**
     * 房间常量
     */
    private var mRoomUserTypeJoin: Int
    var mRoomUserTypeAnchor: Int
    var mRoomUserTypeAdmin: Int
    var mRoomUserType: Int              // 当前房间身份
    var mRoomUserId:String? = null      // 身份的用户id
    var mSelfUserId:String? = null      // 自身的用户id
    private var mMute = false           // 自家禁言

    private var mRoomWheatList:List<RoomWheatEntity>            // 麦序列表
    lateinit var mRoomWheatAdapter:RoomWheatAdapter             // 麦序列表Adapter
    lateinit var mMesListAdapter:MesListAdapter                 // 房间消息列表Adapter

    /**
     *  麦特效
     */
    lateinit var svgaUtils: SvgaUtils

    private val mPickWheatInvitationMap: MutableMap<String, SeatInvitation> = mutableMapOf()
    private var mInvitationSeatMap: MutableMap<String?, Int?>? = null

    override fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        when (cmd) {
            "RoomBlackListInform" -> {  // 拉黑通知
                if (message == mSelfUserId){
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
                if (mSelfUserId == message){
                    toast("你已被禁言三分钟")
                    mMute =true
                    postDelayed(object : Runnable{
                        override fun run() {
                            setMMute(false)
                        }
                    },3 * 60 * 1000L)
                }
            }
            "RoomKickOut" -> {  // 踢出房间
                if (message == mSelfUserId){
                    toast("你已被踢出房间")
                    exitRoom("")
                }
            }
            "RoomWheatGif" -> { // 麦位表情
                try {
                    val mRecvRoomCustomMsgEntity = Gson().fromJson(message,RecvRoomCustomMsgEntity::class.java)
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
                if (mRoomWheatList[0].isCardiac){
                    setRoomOperationWheat()
                }
            }
            "RoomEnterAnimation" -> {// 欢迎svga动画播放
                try {
                    val mRecvRoomCustomMsgEntity = Gson().fromJson(message,RecvRoomCustomMsgEntity::class.java)
                    var text = "来了"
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
                if (mRoomUserId == mSelfUserId){
                    val mRoomWheatEntity = mRoomWheatAdapter.getItem(message!!.toInt()-1)
                    val status = mRoomWheatEntity.isClose
                    mTRTCVoiceRoom.closeSeat(message!!.toInt(),!status,null)
                }
            }
            "RoomAdminMuteSeat" -> {    // 管理禁麦/解禁
                if (mRoomUserId == mSelfUserId){
                    val mRoomWheatEntity = mRoomWheatAdapter.getItem(message!!.toInt()-1)
                    val status = mRoomWheatEntity.isMute
                    mTRTCVoiceRoom.muteSeat(message!!.toInt(),!status,null)
                }
            }
            "RoomKickSeat" -> { // 踢麦
                if (mRoomUserId == mSelfUserId){
                    mTRTCVoiceRoom.kickSeat(message!!.toInt(),null)
                }
            }
            "RoomPickSeat" -> { // 抱上麦
                if (mRoomUserId == mSelfUserId){
                    try {
                        val mRecvRoomCustomMsgEntity = Gson().fromJson(message,RecvRoomCustomMsgEntity::class.java)
                        mTRTCVoiceRoom.pickSeat(mRecvRoomCustomMsgEntity.index,mRecvRoomCustomMsgEntity.user_id,null)
                    }catch (e:Exception){}
                }
            }
        }
    }

    private inner class OnReceiveNewInvitationListener(private val roomActivity: RoomActivity, val id:String?) : MessageDialog.OnListener{
        override fun onConfirm(dialog: BaseDialog?) {
            val data = HashMap<String,String>()
            mTRTCVoiceRoom.acceptInvitation(id,data,object : TRTCVoiceRoomCallback.ActionCallback{
                override fun onCallback(code: Int, msg: String?) {
                    if (0 != code) {
                        roomActivity.toast(msg)
                    }
                }
            })
        }

        override fun onCancel(dialog: BaseDialog?) {
            roomActivity.toast("已拒绝主播上麦")
        }

    }

    override fun onReceiveNewInvitation(s: String?, inviter: String?, cmd: String?, content: String?) {
        if (cmd == CMD_REQUEST_TAKE_SEAT && s!=null && inviter!=null && content!=null) {
            recvTakeSeat(s,inviter,content)
        }
        // 抱人上麦
        if (cmd == CMD_PICK_UP_SEAT){
            val index = content!!.toInt()
            MessageDialog.Builder(this).setTitle("提示")
                .setMessage("主播邀请你上${index}号麦")
                .setCancel("取消")
                .setConfirm("确定")
                .setCanceledOnTouchOutside(false)
                .setListener(OnReceiveNewInvitationListener(this,s))
                .show()
        }
    }

    // 用户申请上麦回调
    private fun recvTakeSeat(s: String, inviter: String, content: String) {
        val mRoomUserEntity = mRoomUserMap[inviter]
        if (mRoomUserEntity != null) {
            mRoomUserEntity.type = mRoomUserEntity.TYPE_WAIT_AGREE
        }
        mMesListAdapter.notifyDataSetChanged()
    }

    override fun onInviteeAccepted(s: String?, invitee: String?) {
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
                            toast("抱${invitee}上麦成功啦！")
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
        val invitation = mPickWheatInvitationMap.remove(s)
        if (invitation != null) {
            val mRoomUserEntity = mRoomUserMap[invitation.inviteUserId]
            if (mRoomUserEntity != null) {
                toast(mRoomUserEntity.userName + " 拒绝上麦")
            }
        }
    }
}

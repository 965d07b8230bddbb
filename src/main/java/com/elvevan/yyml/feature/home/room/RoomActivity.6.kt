package com.elvevan.yyml.feature.home.room

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.DebugLog
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.entity.RoomUserEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomActivity : MyActivity(),
    TRTCVoiceRoomDelegate,
    BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener{

    private var mNeedRequest: Boolean = false

    private var mMainSeatUserId: String? = null

    lateinit var mTRTCVoiceRoom: TRTCVoiceRoom

    lateinit var mRoomWheatAdapter: RoomWheatAdapter

    private var mRoomWheatList: MutableList<RoomWheatEntity> = ArrayList()

    private var mRoomWheatUserList: MutableList<String> = ArrayList()

    private var mRoomUserList: MutableList<RoomUserEntity> = ArrayList()

    private val mRoomUserMap = HashMap<String, RoomUserEntity>()

    var mRoomId = 0

    var mRoomNumberPeople = 0

    var mRoomName: String? = null

    var mRoomUserId: String? = null

    var mRoomUserType = 0

    var mRoomUserTypeAnchor = 0

    var mSelfUserId: String? = null

    var mCurrentRole = 0

    private var mIsSeatInitSuccess = false


    fun getAudienceSize() {
        // 获取所有在房用户
        //拉取房间内所有观众列表（传null表示获取全场观众）
        mTRTCVoiceRoom.getUserInfoList(null, object : TRTCVoiceRoomCallback.UserListCallback {
            override fun onCallback(code: Int, msg: String, list: List<TRTCVoiceRoomDef.UserInfo>) {
                //刷新成员列表
                mRoomNumberPeople = list.size + 1
                findViewById<AppCompatTextView>(R.id.tv_room_online_number).text = getString(R.string.room_online_number, mRoomNumberPeople)
                for (item in list) {
                    // The current user is never added to the member list.
                    if (item.userId == mSelfUserId) {
                        continue
                    }
                    val data = RoomUserEntity()
                    data.userId = item.userId
                    data.userAvatar = item.userAvatar
                    data.userName = item.userName
                    data.type = data.TYPE_IDEL
                    // The map and the list hold the same entries; the map check keeps a user who
                    // appears both here and in onAudienceEnter from being added twice.
                    if (!mRoomUserMap.containsKey(data.userId)) {
                        mRoomUserMap[data.userId!!] = data
                        mRoomUserList.add(data)
                    }
                }
            }
        })
    }

    fun setRoomMember(event: String, userid: String) {
        EasyHttp.post(this)
            .api(RoomRequest.RoomMemberRoomApi()
                .setRoomId(mRoomId.toString())
                .setEvent(event)
                .setMemberId(userid))
            .request(SetRoomMemberListener(this, event, userid, this))
    }

    // 进出房间
    fun setIntoExitRoom(status: String) {
        EasyHttp.post(this)
            .api(RoomRequest.IntoExitRoomApi()
                .setRoomId(mRoomId.toString())
                .setStatus(status)
                .setUserId(mSelfUserId))
            .request(IntoExitRoomListener(this, status, this))
    }

    // 直播状态修改
    fun setOpenCloseRoom(status: String) {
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
    override fun onRoomDestroy(roomId: String) {
        // The owner does not close their own page from this callback; only other members are sent
        // out.
        if (mRoomUserType != mRoomUserTypeAnchor) {
            toast("房主已解散房间")
            exitRoom("close")
            finish()
        }
    }

    override fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?) {
        // A null roomInfo throws here.
        mNeedRequest = roomInfo!!.needRequest
        mRoomName = roomInfo.roomName
    }

    override fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?) {
        val userIds:MutableList<String> = arrayListOf()
        if(seatInfoList != null){
            var i = 0
            val len = seatInfoList.size
            // Seat 0 is the owner's seat; seat i (i ≥ 1) maps to mRoomWheatList[i-1], so both
            // wheat lists must hold at least size - 1 entries.
            while (i < len) {
               val data = seatInfoList[i]
               if (i == 0) {
                   if(data.userId == null){
                       // An empty owner seat stops the loop before any other seat is updated, yet
                       // the user info lookup and the init flag below still run.
                       break
                   }
                   // Only a new owner is queued for user info lookup, so repeated seat events do
                   // not refetch the same profile.
                   if (mMainSeatUserId == null || mMainSeatUserId != data.userId) {
                       mMainSeatUserId = data.userId
                       userIds.add(data.userId)
                       findViewById<AppCompatTextView>(R.id.tv_room_anchor_name).text = "房主信息获取中"
                   }
               } else {
                    val item = mRoomWheatList[i-1]
                   // Only seats whose occupant changed are queued for a profile lookup.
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
                       // An empty string keeps this list index-aligned with the adapter, so
                       // indexOf(userId) gives the adapter position.
                       mRoomWheatUserList[i-1] = item.userId!!
                   } else {
                       mRoomWheatUserList[i-1] = ""
                   }
                   mRoomWheatAdapter.setItem(i-1,item)
               }
                i++
            }
            // Runs even when userIds is empty, for example when the owner seat is vacant.
            mTRTCVoiceRoom.getUserInfoList(userIds,SeatListUserListCallback(this,seatInfoList))
        }
        mIsSeatInitSuccess = true
    }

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
            // Only the owner reports seat changes to the server, and never for seat 0, the owner's
            // own seat.
            if(index != 0){
                setRoomOperationWheat(user.userId!!, "up",index)
            }
        }
    }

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
            // Mirrors onAnchorEnterSeat: only the owner reports, and seat 0 is skipped.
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
        if (!mRoomUserMap.containsKey(data.userId)) {
            mRoomUserMap[data.userId!!] = data
            mRoomUserList.add(data)
        }
    }

    override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        // Removing through the map first gives the exact entry to drop from the list, keeping both
        // collections in sync.
        val item = mRoomUserMap.remove(userInfo!!.userId)
        if (item != null) {
            mRoomUserList.remove(item)
        }
    }

    @DebugLog
    override fun onUserVolumeUpdate(userId: String, volume: Int) {
        // 更新语音音量
        if (userId == mRoomUserId) {
            findViewById<AppCompatImageView>(R.id.iv_room_anchor_sound_wave).visibility = View.VISIBLE
            // Cancelling the pending reset first means each update restarts the 2000 ms window, so
            // the wave only hides after 2 s of silence.
            removeCallbacks()
            postDelayed(VolumeResetRunnable(this), 2000)
        } else {
            try {
                // A user on no seat gives indexOf -1; the exception that follows is swallowed, so
                // that user's volume update is dropped.
                val item = mRoomWheatAdapter.getItem(mRoomWheatUserList.indexOf(userId))
                item.volume = volume
                mRoomWheatAdapter.setItem(mRoomWheatUserList.indexOf(userId),item)
            }catch (e: Exception){

            }
        }
    }

    override fun onRecvRoomTextMsg(message: String, userInfo: TRTCVoiceRoomDef.UserInfo?) {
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
}

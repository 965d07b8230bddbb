package com.elvevan.yyml.feature.home.room

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.entity.UserFollowStatusEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.http.request.UserOperationRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomActivity : MyActivity() , TRTCVoiceRoomDelegate,BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {
    private val MAX_SEAT_SIZE: Int
    lateinit var mTRTCVoiceRoom:com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom

    private var mNeedRequest: Boolean = false
    lateinit var mSelfUserName:String
    var mRoomId:Int = 0
    var mCurrentRole: Int = -1
    lateinit var mRoomName:String
    private var mHeartBeat: Boolean = false
    lateinit var mRoomNotice: String
    lateinit var mRoomUserId: String
    var mRoomUserType = -1
    var mRoomUserTypeAdmin = 3
    private val TYPE_ROOM_MSG: Int
    private var mIsSeatInitSuccess = false
    lateinit var mMesListAdapter: MesListAdapter
    lateinit var mRoomWheatAdapter: RoomWheatAdapter
    private lateinit var mRoomWheatList: MutableList<RoomWheatEntity>
    private lateinit var mRoomWheatUserList: MutableList<String>

    private fun initJoinUI() {
        //用户角色初始化
        findViewById<AppCompatImageView>(R.id.iv_room_anchor_music).setVisibility(View.GONE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_face).setVisibility(View.GONE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_more).setVisibility(View.GONE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).setVisibility(View.GONE)
        // Each seat entry is changed in place and written back to the adapter at its index, so its
        // mute control refreshes.
        mRoomWheatList.forEach {
            it.muteVISIBLE = false
            mRoomWheatAdapter.setItem(mRoomWheatList.indexOf(it), it)
        }
    }

    internal fun initAnchorUI() {
        //用户角色初始化
        findViewById<AppCompatImageView>(R.id.iv_room_anchor_music).setVisibility(View.VISIBLE)
        findViewById<AppCompatImageButton>(R.id.iv_bottom_more).setVisibility(View.VISIBLE)
        // Admins get the anchor UI but never the wheat and face buttons.
        if (mRoomUserType != mRoomUserTypeAdmin) {
            findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).setVisibility(View.VISIBLE)

            findViewById<AppCompatImageButton>(R.id.iv_bottom_face).setVisibility(View.VISIBLE)

        }

        mRoomWheatList.forEach {
            it.muteVISIBLE = true
            mRoomWheatAdapter.setItem(mRoomWheatList.indexOf(it), it)
        }
    }

    private fun setRoomWheatData(): MutableList<RoomWheatEntity> {
        if (mHeartBeat) {
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).setVisibility(View.VISIBLE)

            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).setText("0")

        } else {
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).setVisibility(View.INVISIBLE)

        }
        // Builds MAX_SEAT_SIZE - 1 entries labelled from 1, since seat 0 is taken by the anchor in
        // takeMainSeat; if MAX_SEAT_SIZE were 9, this adds "1号麦" to "8号麦". Each entry gets a
        // matching "" in mRoomWheatUserList, so the two lists stay index-aligned.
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

    private fun setUserInfo(){

        // Levels below 10 are zero-padded to two digits, so 7 becomes "07" and 12 stays "12".
        val userLeven = if (SpConfigUtils.getLevelWealth() < 10) "0" + SpConfigUtils.getLevelWealth()
        else SpConfigUtils.getLevelWealth().toString()
        val cmLeven = if (SpConfigUtils.getLevelCharm() < 10) "0" + SpConfigUtils.getLevelCharm()
        else SpConfigUtils.getLevelCharm().toString()
        // Only a bubble of 0 is padded, to "00"; other values such as 5 stay as "5".
        val bubble = if(SpConfigUtils.getBubble()==0) "00" else SpConfigUtils.getBubble().toString()
        // The fields are positional and comma-joined: gender, wealth, charm, real-name, VIP,
        // bubble, nickname. The nickname goes last, so a comma inside it can only affect the final
        // field.
        mSelfUserName = SpConfigUtils.getGender()+","+
                userLeven+","+
                cmLeven+","+
                SpConfigUtils.getIsrealname()+","+
                SpConfigUtils.getIsVIP()+","+
                bubble+","+
                SpConfigUtils.getNickName()
        // When a headwear is set, it is appended to the avatar after a comma; otherwise the avatar
        // is sent alone.
        if(SpConfigUtils.getHeadwear().length>0) mTRTCVoiceRoom.setSelfProfile(mSelfUserName, SpConfigUtils.getAvatar()+","+SpConfigUtils.getHeadwear(), null)
        else mTRTCVoiceRoom.setSelfProfile(mSelfUserName, SpConfigUtils.getAvatar().toString(), null)
    }

    private fun initAnchor() {
        // anchor role
        mCurrentRole = 20

        // The profile must be set before the room is created or entered.
        setUserInfo()
        // This runs before createRoom, so "open" is reported even if room creation then fails.
        setOpenCloseRoom("open")
        internalCreateRoom()
    }

    private fun internalCreateRoom() {
        val roomInfo = TRTCVoiceRoomDef.RoomParam()
        roomInfo.roomName = mRoomName
        roomInfo.seatCount = MAX_SEAT_SIZE
        roomInfo.needRequest = mNeedRequest
        mTRTCVoiceRoom.createRoom(mRoomId, roomInfo, object : TRTCVoiceRoomCallback.ActionCallback {
            override fun onCallback(code: Int, msg: String?) {
                // Code -1 is ignored, with no toast and no finish, so the activity stays open. Any
                // other non-zero code closes the activity.
                if (code == 0) {
                    //房间创建成功，设置音质，并等待SDK相应的抛出事件
                    mTRTCVoiceRoom.setAudioQuality(mAudioQuality)
                    // The main seat is taken only after the room exists, and the enter report is
                    // sent only on success.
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

    private fun takeMainSeat(){
        // A failure here only shows a toast, and the activity stays in the room.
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

    private fun enterRoom(){
        setUserInfo()
        // This is reset on every entry, so a stale seat state cannot carry over.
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

    private fun getRoomInfo() {
        showDialog()
        EasyHttp.post(this)
            .api(RoomRequest.RoomInfoApi().setRoomId(mRoomId.toString()))
            .request(RoomInfoHttpListener(this,this))
    }

    internal fun setUserStatus() {
        //关注状态
        EasyHttp.post(this)
            .api(
                UserOperationRequest.UserFollowStatusApi()
                    .setId(mRoomUserId)
            )
            .request(object : HttpCallback<HttpData<UserFollowStatusEntity>>(this) {
                override fun onSucceed(data: HttpData<UserFollowStatusEntity>?) {
                    // A null response leaves the follow button unchanged.
                    val it = data ?: return

                    // Any value other than 1 counts as not followed and shows the button.
                    if (it.data.is_follow == 1) {
                        findViewById<AppCompatImageButton>(R.id.tv_room_follow).setVisibility(View.GONE)
                    } else {
                        findViewById<AppCompatImageButton>(R.id.tv_room_follow).setVisibility(View.VISIBLE)
                    }

                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //公告修改
        when {
            // Request code 1 returns the edited notice. A missing or empty result leaves
            // mRoomNotice and the message list unchanged.
            requestCode == 1 && resultCode == RESULT_OK -> {
                val result = data?.getStringExtra("result")
                result?.let {
                    if (it.isNotEmpty()) {
                        mRoomNotice = it
                        mMesListAdapter.addItem( RoomMesEntity(
                            userComText = it,
                            userMesType = TYPE_ROOM_MSG
                        ))
                        findViewById<WrapRecyclerView>(R.id.rv_attention_list).smoothScrollToPosition(mMesListAdapter.itemCount)
                    }
                }
            }
        }
    }

}

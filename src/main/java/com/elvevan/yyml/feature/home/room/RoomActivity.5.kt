package com.elvevan.yyml.feature.home.room

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.dynamic.ReportActivity
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.dialog.RoomUserListDialog
import com.elvevan.yyml.feature.home.room.entity.RoomUserEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.ui.dialog.MenuDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.widget.layout.WrapRecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener {

    companion object {

        fun start(userType: Int, roomId: Int, roomName: String) {

            val bundle = Bundle()
            bundle.putInt("RoomUserType", userType)
            bundle.putInt("RoomId", roomId)
            bundle.putString("RoomName", roomName)
            ActivityUtils.startActivity(bundle, RoomActivity::class.java)
        }
    }

    var mRoomUserTypeAnchor: Int = 0  //房主
    var mRoomUserTypeAdmin: Int = 0  //房间管理员
    private var mRoomUserTypeJoin: Int = 0  //普通用户
    var mRoomUserType: Int = 0  //房间用户类型
    var mRoomId: Int = 0  //房间id
    var mRoomName: String = ""  //名称

    private var mRoomWheatList: List<RoomWheatEntity> = ArrayList()  //麦位列表
    private var mRoomUserList: MutableList<RoomUserEntity> = ArrayList() //在线用户
    lateinit var mRoomWheatAdapter: RoomWheatAdapter  //麦位适配器
    private lateinit var mMesListAdapter: MesListAdapter   //消息

    var mSelfUserId: String? = null  //自己的用户id
    var mCurrentRole = 20
    private var mIsSeatInitSuccess = false // 麦位列表是否已初始化
    private val CMD_PICK_UP_SEAT = "pickUpSeat" // 抱麦
    lateinit var mTRTCVoiceRoom: TRTCVoiceRoom
    private val mTakeWheatInvitationMap = mutableMapOf<String, String>() // 收到的上麦请求
    private val mPickWheatInvitationMap = mutableMapOf<String, SeatInvitation?>() // ”邀请抱麦“操作需要记录是对指定麦位发起的请求，所以按此Map记录一下请求

    private var mRoomCheckWheat = 0 //当前查看的麦位
    private var MusicSelectID = 0

    override fun onItemClick(recyclerView: RecyclerView, childView: View, position: Int) {

         // Music list taps and seat list taps share this listener; the RecyclerView passed in
         // decides which list was tapped.
         if (recyclerView == findViewById<RecyclerView>(R.id.music_list_rv)){
              playMusic(position)
        } else if (recyclerView == findViewById<WrapRecyclerView>(R.id.rl_room_wheat_list)){ //房间麦位列表
             // This check runs before the join check, so the join branch is reached only when
             // mRoomUserType differs from both the anchor and admin values.
             if (mRoomUserType == mRoomUserTypeAnchor || mRoomUserType == mRoomUserTypeAdmin) { //房主，管理员
                 // Remembered for onSelected, which later puts the chosen user on this seat.
                 mRoomCheckWheat = position
                 val roomWheatEntity = mRoomWheatList[position]
                 if (roomWheatEntity.isUsed()) {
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
                 // Ordinary users may not touch a seat until the seat list is ready, which keeps
                 // the index below from reading an unfilled list.
                 if (!mIsSeatInitSuccess) {
                     toast("麦位列表还没有初始化好哦！")
                     return
                 }
                 val roomWheatEntity = mRoomWheatList[position]
                 if (roomWheatEntity.isUsed()) { //已经有人了
                     val dataEmptyWheat: MutableList<WheatOperate> = java.util.ArrayList()
                     // On their own seat an ordinary user is offered only 下麦; on anyone else's
                     // seat the list stays empty.
                     if (roomWheatEntity.userId == mSelfUserId) { //是自己
                         dataEmptyWheat.add(WheatOperate("wheat", "下麦"))
                     }
                     getUserInfo(mRoomWheatAdapter.getItem(position).userId.toString(), position, dataEmptyWheat)
                 } else if (!roomWheatEntity.isClose()) {
                     if (mRoomWheatList[position].isUsed()) {
                         ToastUtils.showShort("该麦位已经被人占了")
                         return
                     }
                     // Role 20 first leaves the current seat, and enterSeat runs only after
                     // leaveSeat reports code 0, so a failed leave skips the move without a
                     // message.
                     if (mCurrentRole == 20) {
                         mTRTCVoiceRoom.leaveSeat(object : TRTCVoiceRoomCallback.ActionCallback {
                             override fun onCallback(code: Int, msg: String?) {
                                 if (code == 0) {
                                     // The list position is converted before it goes to the room
                                     // model, which may number seats differently.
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
                         // No callback is passed, so a failed enterSeat here shows nothing.
                         mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(position), null) //直接进入
                     }
                 } else {
                     ToastUtils.showShort("麦位已锁定，无法申请上麦")
                 }
             }
         }
    }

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
                        // Positions follow the item list built above: 0 is 房间设置 for the anchor and
                        // 举报房间 for others, 1 is 最小化, 2 is 退出房间.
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

    private fun destroyRoom() {
        AppConfig.xToast = false
        // Home is shown before the room is torn down, so leaving does not wait for the room model.
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.setClass(this, HomeActivity::class.java)
        startActivity(home)

        setIntoExitRoom("exit") //退出房间
        setOpenCloseRoom("close")


        // The result arrives later through the callback; finish() below does not wait for it.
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
        // An empty payload is posted, while exitRoom posts its closeType.
        LiveEventBus.get<Any>("update_index_room_list").post("")
        finish()
    }

    private fun exitRoom(closeType: String) {
        AppConfig.xToast = false
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.setClass(this, HomeActivity::class.java)
        startActivity(home)

        // The callback toasts on every result code, including failures.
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

    override fun onDestroy() {
        // Stops the track last chosen through MusicSelectID.
        mTRTCVoiceRoom.audioEffectManager.stopPlayMusic(MusicSelectID)
        // Clears the delegate so the room model stops calling back into this activity once it is
        // destroyed.
        mTRTCVoiceRoom.setDelegate(null)
        super.onDestroy()
    }

    private fun showEmptyWheatDialog(index : Int){ //空麦
        val roomWheatEntity = mRoomWheatAdapter.getItem(index)
        // Mute and lock states are read once when the dialog opens; the toggles below flip these
        // snapshots, not the live seat.
        var isMute = roomWheatEntity.isMute()
        var isClose = roomWheatEntity.isClose()


        val item: MutableList<String> = ArrayList()
        // Only admins get 上麦 as the first entry, which moves every later entry down one place for
        // them.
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

                override fun onSelected(dialog: BaseDialog?, position: Int, data: Any?) {
                    if (position == 0){
                        // Here role 20 enters directly, and the role becomes 0 only after a
                        // successful enterSeat.
                        if (mCurrentRole == 20) {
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
                        // The anchor picks a user from the online list; everyone else sends a
                        // request message.
                        if (mRoomUserType == mRoomUserTypeAnchor) { //房主
                            showRoomUserListDialog()
                        } else { //如果是管理员
                            showMesDialog("申请上麦")
                        }
                    } else if (position == 2){
                        // A new SeatLockParams is used, so fields not set here keep their
                        // defaults.
                        val seatLockParams = TRTCVoiceRoomDef.SeatLockParams()
                        // Only i == index changes anything, so the loop sets muteMic to the
                        // opposite of the snapshot: unmuted (false) becomes true. An index outside
                        // the list leaves it unset.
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
                        val seatLockParams = TRTCVoiceRoomDef.SeatLockParams()
                        // Same as the mute toggle: lockSeat becomes the opposite of isClose, for
                        // example an open seat (false) gets true.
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

        // mRoomCheckWheat is the seat last tapped by the anchor or an admin; a taken seat stops
        // both accepting and inviting.
        if (mRoomWheatList[mRoomCheckWheat].isUsed()){
            ToastUtils.showLong("这个麦位已经有人了")
            return
        }
        if (roomUserEntity.type == roomUserEntity.TYPE_WAIT_AGREE) { // 同意请求
            // Pending requests are looked up by the requester's userId.
            val invitationID = mTakeWheatInvitationMap[roomUserEntity.userId] //邀请id
            if (invitationID == null) {
                ToastUtils.showLong("该请求已过期")
                // An unknown request is reset to idle so the user can ask again.
                roomUserEntity.type = roomUserEntity.TYPE_IDEL
                return
            }
            mTRTCVoiceRoom.acceptInvitation(invitationID, object : TRTCVoiceRoomCallback.ActionCallback {
                override fun onCallback(code: Int, msg: String?) {
                    if (code == 0) {
                        // Throws if the adapter has no data list.
                        val data = mMesListAdapter.data!!
                        for (entity in data) {
                            // User ids are matched case-sensitively, and only the first matching
                            // message is updated.
                            if (entity.userId != null && entity.userId.equals(roomUserEntity.userId, ignoreCase = false)) {
                                entity.type = entity.TYPE_AGREED
                                break
                            }
                        }

                        mMesListAdapter.notifyDataSetChanged()
                    } else {
                        // On failure the entry goes back to idle so it can be accepted again.
                        ToastUtils.showShort("接受请求失败:$code")
                        roomUserEntity.type = roomUserEntity.TYPE_IDEL
                    }
                }
            })
            // This runs right after the accept is sent, without waiting for its result, so entries
            // are marked agreed even if the accept later fails.
            val data = mMesListAdapter.data!!
            for (entity in data) {
                if (entity.userId == null || !entity.userId.equals(roomUserEntity.userId, ignoreCase = false)) {
                    continue
                }
                entity.type = entity.TYPE_AGREED
                val invitedId = entity.invitedId
                // Each matching entry is removed from the pending map by its own invitedId.
                mTakeWheatInvitationMap.remove(invitedId)
            }
        } else { // 邀请上麦

            val invitation = SeatInvitation()
            invitation.inviteUserId = roomUserEntity.userId
            // The seat is stored as a list position, while the invitation itself carries the
            // converted model index.
            invitation.seatIndex = mRoomCheckWheat
            val inviteId = mTRTCVoiceRoom.sendInvitation(CMD_PICK_UP_SEAT, invitation.inviteUserId, java.lang.String.valueOf(changeSeatIndexToModelIndex(mRoomCheckWheat)), object : TRTCVoiceRoomCallback.ActionCallback {
                override fun onCallback(code: Int, msg: String?) {
                    if (code == 0) {
                        toast("发送邀请成功！")
                    }
                }
            })
            // The returned id is the key, so a reply to this invitation can be tied back to the
            // seat it was sent for.
            mPickWheatInvitationMap[inviteId] = invitation
        }
    }



}

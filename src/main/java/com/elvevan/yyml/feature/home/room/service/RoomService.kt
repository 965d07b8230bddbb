/*
 * Hosts a TRTCVoiceRoom inside an Android bound service so other components can reach it through
 * RoomBinder. onCreate gets the shared instance and registers this service as its delegate.
 * onDestroy removes the delegate before the service ends. A client that binds gets a RoomBinder,
 * and its getTRTCVoiceRoom returns that same instance. Every delegate callback here has an empty
 * body, so room events reach this service and go no further.
 */
package com.elvevan.yyml.feature.home.room.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate

class RoomService : Service(), TRTCVoiceRoomDelegate {
    /**
     * lateinit, so this is only usable after onCreate has run. Android calls onCreate before
     * onBind, so a binder handed out by onBind always finds it set.
     */
    protected lateinit var mTRTCVoiceRoom: TRTCVoiceRoom

    override fun onCreate() {
        super.onCreate()
        //实例化 SDK 对象
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this)
        //设置 SDK 回调
        mTRTCVoiceRoom.setDelegate(this)
    }

    override fun onDestroy() {
        // The delegate is cleared before super.onDestroy so the shared instance stops calling back
        // into a service that is being destroyed.
        mTRTCVoiceRoom.setDelegate(null)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder {
        return RoomBinder()
    }

    //TRTCVoiceRoomDelegate 回调方法
    override fun onError(code: Int, message: String?) {}
    override fun onWarning(code: Int, message: String?) {}
    override fun onDebugLog(message: String?) {}
    override fun onRoomDestroy(roomId: String?) {}
    override fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?) {}
    override fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?) {}
    override fun onAnchorEnterSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {}
    override fun onAnchorLeaveSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {}
    override fun onSeatMute(index: Int, isMute: Boolean) {}
    override fun onSeatClose(index: Int, isClose: Boolean) {}
    override fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?) {}
    override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {}
    override fun onRecvRoomTextMsg(message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {}
    override fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {}
    override fun onReceiveNewInvitation(id: String?, inviter: String?, cmd: String?, content: String?) {}
    override fun onUserVolumeUpdate(userId: String?, volume: Int) {}
    override fun onInviteeAccepted(id: String?, invitee: String?) {}
    override fun onInviteeRejected(id: String?, invitee: String?) {}
    override fun onInvitationCancelled(id: String?, inviter: String?) {}
    /**
     * An inner class, so each binder keeps a reference to the service that created it, and
     * getService returns that service.
     */
    inner class RoomBinder : Binder() {

        fun getService(): RoomService {
            return this@RoomService
        }

        fun getTRTCVoiceRoom(): TRTCVoiceRoom {
            return getService().mTRTCVoiceRoom
        }
    }

}

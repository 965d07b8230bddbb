/*
 * Handles the result of the RoomBoss broadcast. Only code 0 leads to a toast saying the seat was
 * opened or closed, plus a call to updataRoomBoss with the same state string built from enabled.
 * Other codes are dropped silently.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback

internal class RoomActivityManageRoomBossCallback(private val owner: RoomActivityManageRoomBoss) :
    TRTCVoiceRoomCallback.ActionCallback {

    override fun onCallback(code: Int, msg: String?) {
        if (code==0){
            if (owner.enabled){
                owner.activity.toast("老板位开启成功")
            }else{
                owner.activity.toast("老板位关闭成功")
            }
            owner.activity.updataRoomBoss(owner.activity.getMsgStateStr(owner.enabled))
        }
    }
}

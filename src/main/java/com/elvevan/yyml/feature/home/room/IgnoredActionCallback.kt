/*
 * A shared ActionCallback that ignores every result code and message it is handed.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback

internal object IgnoredActionCallback : TRTCVoiceRoomCallback.ActionCallback {

    override fun onCallback(code: Int, msg: String?) {
    }
}

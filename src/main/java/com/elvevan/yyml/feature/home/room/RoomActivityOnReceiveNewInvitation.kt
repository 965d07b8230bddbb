/*
 * Links the two buttons of an invitation dialog to acceptInvitation and rejectInvitation for the
 * same id. Each call gets its own result callback, and that callback reaches the activity through
 * this object.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseDialog

class RoomActivityOnReceiveNewInvitation(
    internal val activity: RoomActivity,
    val id: String
) : MessageDialog.OnListener {

    override fun onConfirm(dialog: BaseDialog?) {
        activity.mTRTCVoiceRoom.acceptInvitation(id, RoomActivityOnReceiveNewInvitationConfirm(this))
    }

    override fun onCancel(dialog: BaseDialog?) {
        activity.mTRTCVoiceRoom.rejectInvitation(id, RoomActivityOnReceiveNewInvitationCancel(this))
    }
}

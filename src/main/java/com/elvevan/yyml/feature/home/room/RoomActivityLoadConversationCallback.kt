package com.elvevan.yyml.feature.home.room

import android.util.Log
import com.elvevan.yyml.R
import com.elvevan.yyml.ui.dialog.MessageListDialog
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Pages through IM conversations, keeping only one-to-one chats in activity.mList, and opens the
 * message list dialog once the last page arrives.
 */
class RoomActivityLoadConversationCallback(internal val activity: RoomActivity) :
    V2TIMValueCallback<V2TIMConversationResult> {

    override fun onError(i: Int, s: String) {
        Log.e("IM:","${i}---${s}")
    }

    override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
        Log.e("IM:","v2TIMConversationResult.getConversationList().get(i).getUserID()"+v2TIMConversationResult.isFinished)
        // The first page starts the list afresh. The cursor is saved on the activity before the
        // next page is requested below.
        if (activity.nextQ == 0L) activity.mList.clear()
        activity.nextQ = v2TIMConversationResult.nextSeq
        for (i in v2TIMConversationResult.conversationList.indices) {
            // 只保留单聊会话
            if (v2TIMConversationResult.conversationList[i].type == V2TIMConversation.V2TIM_C2C) {
                activity.mList.add(v2TIMConversationResult.conversationList[i])
            }
        }
        // Pages keep coming until isFinished is true; mList grows across pages, so the dialog
        // lists every collected chat, and the cursor goes back to the start for the next opening.
        if (!v2TIMConversationResult.isFinished) {
            activity.loadConversation()
        } else {
            activity.nextQ = 0
            Log.e("IM:","v2TIMConversationResult.getConversationList().get(i).getUserID()"+activity.nextQ)
            activity.messageListAdapter?.setNewData(activity.mList)
            activity.messageListDialog = MessageListDialog(
                activity.activity,
                R.style.home_vip_dialog, activity.mList
            )
            activity.messageListDialog!!.show()
            activity.messageListDialog!!.setOnMessageListItemListener(
                MessageItemListener(
                    activity
                )
            )
        }
        Log.e("IM:","v2TIMConversationResult.getConversationList().get(i).getUserID()"+activity.nextQ)
    }
}

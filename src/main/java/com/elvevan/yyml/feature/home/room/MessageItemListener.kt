/*
 * Opens a ChatImDialog for the conversation clicked in MessageListDialog and stores it on the
 * room. Of its callbacks only openEmoji does anything, by asking the room to load IM emojis.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.R
import com.elvevan.yyml.ui.dialog.ChatImDialog
import com.elvevan.yyml.ui.dialog.MessageListDialog

class MessageItemListener(var room: RoomActivity) : MessageListDialog.onMessageListItemListener {
    override fun onItemClick(id: String?, name: String?) {
        // Any dialog stored earlier is replaced by this one.
        room.chatImDialog = ChatImDialog(room.activity, R.style.home_vip_dialog, id, name)
        room.chatImDialog!!.show()
        // The click listener is attached after show, on the same stored instance.
        room.chatImDialog!!.setOnChatImClickListener(object : ChatImDialog.onChatImClickListener {
            override fun openEmoji() {
                room.getImEmoji()
            }

            override fun openGift() {}

            override fun call(chatImId: String) {}
        })
    }
}

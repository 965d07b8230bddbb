/*
 * Shows the current user's one-to-one conversations in a bottom sheet and keeps that list current
 * from instant-messaging conversation callbacks. onCreate builds the list with a header and sizes
 * the window. Registering the conversation listener on create and start, and clearing it on stop,
 * limits list edits to while the dialog is visible. Both callbacks edit mList and then push it to
 * the adapter with replaceData. Tapping a row first marks that chat as read, and only a successful
 * mark reaches the outside listener with the row's user ID and display name.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.message.adapter.MessageListAdapter;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.List;

public class MessageListDialog extends Dialog {

    /**
     * The conversations on screen: handed to the adapter at creation, then edited in place by the
     * listener callbacks and passed back through replaceData.
     */
    private List<V2TIMConversation> mList;
    private RecyclerView recyclerView;
    private MessageListAdapter messageListAdapter;
    /**
     * Only the three-argument constructor sets this and mList, and onCreate needs both for the
     * inflater, layout manager and adapter, so that constructor is the one to use.
     */
    private Context context;

    /**
     * Receives the chosen conversation; it has to be set before a row is tapped, since the success
     * callback calls it without a null check.
     */
    private onMessageListItemListener onMessageListItemListener;

    public void setOnMessageListItemListener(MessageListDialog.onMessageListItemListener onMessageListItemListener) {
        this.onMessageListItemListener = onMessageListItemListener;
    }

    public MessageListDialog(@NonNull Context context) {
        super(context);
    }

    public MessageListDialog(@NonNull Context context, int themeResId, List<V2TIMConversation> mList) {
        super(context, themeResId);
        this.context = context;
        this.mList = mList;
    }

    protected MessageListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_list);
        recyclerView = (RecyclerView) findViewById(R.id.message_list_rv);
        // The header is inflated without a parent, so its root layout parameters are not applied
        // from a container.
        View inflate = LayoutInflater.from(context).inflate(R.layout.message_list_header, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        messageListAdapter = new MessageListAdapter(R.layout.message_list_header,mList);
        messageListAdapter.openLoadAnimation();
        recyclerView.setAdapter(messageListAdapter );
        messageListAdapter.addHeaderView(inflate);
        messageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The conversation is read from the adapter's own data, which replaceData keeps in
                // step with mList.
                V2TIMConversation v2TIMConversation = (V2TIMConversation) adapter.getData().get(position);
                markC2CMessageAsRead(v2TIMConversation.getUserID(), v2TIMConversation.getShowName());

            }
        });
        //接收新消息
        receMsgList();
        Window window = getWindow();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window.setWindowAnimations(R.style.DialogAnimations);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer division runs first, so 1920 gives 640 then 1280, and 1921 also gives 1280.
        attributes.height = ScreenUtils.getScreenHeight() / 3 * 2;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

    }

    @Override
    protected void onStart() {
        super.onStart();
        receMsgList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the listener stops callbacks from editing the list and adapter while the dialog
        // is not showing.
        V2TIMManager.getConversationManager().setConversationListener(null);
    }

    /**
     * 接收新消息
     */
    private void receMsgList() {
        // Registered when the dialog is created or shown again, and cleared when it stops. The
        // callbacks write into this dialog's list and adapter.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            //有新的会话（比如收到一个新同事发消息或者自己在别的终端发起了一个会话），通过该回调通知用户
            //In the case of a new session (such as a new colleague receiving a message or a session originated by oneself on another terminal),
            //notify the user through this callback
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                Log.e("IM:", "onNewConversation：");
                // Records whether any unseen conversation arrived, so the filter pass and redraw
                // run only when the list grew.
                boolean added = false;
                for (V2TIMConversation conversation : conversationList) {
                    // The membership check also covers items added earlier in this loop, so a
                    // batch that repeats one ID adds it only once.
                    if (indexOfConversation(conversation) < 0) {
                        mList.add(conversation);
                        added = true;
                    }
                }
                if (added){
                    //去除群会话
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getType()==2){
                            mList.remove(i);
                            // Stepping back after a removal rechecks the same index, which now
                            // holds the next item; for [X, Y] with both of type 2, removing X at 0
                            // moves Y to 0, and without this Y would be skipped.
                            i--;
                        }
                    }
                    messageListAdapter.replaceData(mList);
                }

            }

            //会话信息发生变化（未读计数发生变化、最后一条消息被更新等等），通过该接口通知用户
            //Change of conversation information (change of unread count, update of last message, etc.),
            //notify the user through this interface
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {


                Log.e("IM:", "onConversationChanged："+ new Gson().toJson(conversationList));
                // Changed conversations already in the list replace their old entries before redrawing.
                for (V2TIMConversation conversation : conversationList) {
                    int index = indexOfConversation(conversation);
                    if (index >= 0) {
                        mList.set(index, conversation);
                    }
                }
                // This redraws even when nothing in the batch was in the list; conversations not
                // already shown are ignored rather than added.
                messageListAdapter.replaceData(mList);
            }
        });
    }

    /**
     * Linear search by conversation ID that returns the first matching index, or -1 when none
     * matches, which callers use to tell new entries from known ones.
     */
    private int indexOfConversation(V2TIMConversation conversation) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getConversationID().equals(conversation.getConversationID())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 标记单聊消息已读
     */
    private void markC2CMessageAsRead(String userID, String showName) {
        // The outside listener is only notified in onSuccess; when marking fails, onError does
        // nothing, so the tap has no visible effect.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                onMessageListItemListener.onItemClick(userID, showName);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }


    /**
     * Callback for a tapped conversation, given the peer's user ID and display name once its
     * messages are marked read.
     */
    public interface onMessageListItemListener {
        void onItemClick(String userID, String showName);
    }
}

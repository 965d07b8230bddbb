/*
 * Shows a bottom-sheet chat with one user (chatImId) that loads history from the Tencent IM SDK,
 * listens for new messages and lets the user send text, emoji and gifts. Every outgoing text or
 * emoji first goes through a server check (checkMsg) that returns the current intimacy energy and,
 * for text, the content to send. Gifts are first recorded by a server call and then sent as a
 * custom IM message. All sent and received messages are merged into mList, re-sorted with
 * TimeComparator and pushed to chatImListAdapter. The host Activity supplies the emoji and gift
 * data through setEmojiList and setGiftList after the listener callbacks fire.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.GiftRequest;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.activity.chatim.ChatImListAdapter;
import com.elvevan.yyml.ui.activity.chatim.MessageInfo;
import com.elvevan.yyml.ui.activity.chatim.MessageInfoUtil;
import com.elvevan.yyml.ui.activity.chatim.TimeComparator;
import com.elvevan.yyml.ui.bean.ChatGiftListBean;
import com.elvevan.yyml.ui.bean.ChatImIntimacyBean;
import com.elvevan.yyml.ui.bean.CheckChatImMsgBean;
import com.elvevan.yyml.ui.bean.CustomMsgBean;
import com.elvevan.yyml.ui.bean.EmojiListBean;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天dialog
 */
public class ChatImDialog extends Dialog {

    private LinearLayout chat_im_bottom_ll;
    private SwipeRefreshLayout chat_im_refresh;
    private ImageView chat_im_emoji_dialog;
    private TextView chat_im_user_name;
    private TextView chat_im_intimacy_value;
    private TextView chat_im_close;
    private EditText chat_im_msg_et;
    private ImageView chat_im_chat_gift;
    private ImageView chat_im_chat_call;
    private RecyclerView recyclerView;
    /**
     * Host callbacks for the emoji, gift and call buttons; they are invoked without a null check,
     * so this must be set before any of those buttons is tapped.
     */
    private onChatImClickListener onChatImClickListener;
    private Context context;
    private ChatImListAdapter chatImListAdapter;
    /**
     * Shared message store for history, received and sent messages; the send and receive paths add
     * to it and re-sort it before handing it to the adapter.
     */
    private List<V2TIMMessage> mList;
    private String chatImId;
    private ChatGiftDialog chatGiftDialog;
    /**
     * Page size for both the first history load and each pull-to-refresh load.
     */
    private int count = 20;
    private int page = 1;

    public ChatImDialog(Context context) {
        super(context);
    }

    /**
     * This is the constructor that sets context, chatImId and nickName; context is later cast to
     * both LifecycleOwner and Activity, so it must be an Activity that implements LifecycleOwner.
     */
    public ChatImDialog(Context context, int themeResId, String chatImId, String nickName) {
        super(context, themeResId);
        this.context = context;
        this.chatImId = chatImId;
        this.nickName = nickName;
    }

    private String nickName;

    protected ChatImDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnChatImClickListener(ChatImDialog.onChatImClickListener onChatImClickListener) {
        this.onChatImClickListener = onChatImClickListener;
    }

    private EmojiDialog emojiDialog;

    /**
     * Each call builds and shows a new EmojiDialog over the chat; a picked emoji is routed through
     * checkMsg with type 20, which takes the custom-message branch rather than the text branch.
     */
    public void setEmojiList(EmojiListBean emojiBean) {
        this.emojiDialog = new EmojiDialog(context, R.style.home_vip_dialog, emojiBean.getData());
        emojiDialog.show();
        emojiDialog.setOnSelectSendListener(new EmojiDialog.onSelectSendListener() {
            @Override
            public void select(EmojiListBean.DataBean dataBean) {
                checkMsg(20, dataBean);
                Log.e("sendCustomMsg=", new Gson().toJson(dataBean));
            }
        });
    }

    /**
     * Shows a new gift picker and wires its callbacks: the three list switches each reload the
     * picker's contents from the server, and sendGift starts the gift-giving request.
     */
    public void setGiftList(ChatGiftListBean chatGiftListBean) {
        this.chatGiftDialog = new ChatGiftDialog(context, R.style.home_vip_dialog, chatGiftListBean.getData());
        chatGiftDialog.show();
        chatGiftDialog.setOnSelectGiftListener(new ChatGiftDialog.onSelectGiftListener() {
            @Override
            public void selectShop() {
                getRoomGiftList();
            }

            @Override
            public void selectBag() {
                getMyPacksack();
            }

            @Override
            public void vipGift() {
                getVipGift();
            }

            @Override
            public void sendGift(ChatGiftListBean.DataBean dataBean, String giftNumber, String type) {
                sendImGift(dataBean, giftNumber, type);
            }
        });
    }

    /**
     * Fetches up to 50 gifts from the first page with the VIP filter set and hands them to the
     * gift picker with code 3; the shop and bag loaders below differ only in request and code (1
     * and 2).
     */
    private void getVipGift() {
        EasyHttp.post((LifecycleOwner) context)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("4"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> result) {
                        // The picker may have been closed while the request was in flight, so the
                        // result is applied only while it is still showing.
                        if (result != null && chatGiftDialog != null && chatGiftDialog.isShowing()) {
                            chatGiftDialog.setGiftList(result.getData().getData(), 3);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 获取我的背包
     */
    private void getMyPacksack() {
        // Loads the user's own inventory of gift-type items (first page, 50 rows) into the gift
        // picker with code 2.
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.MyPacksackApi()
                        .setListRows("50")
                        .setPage("1")
                        .setType("gift"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {

                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> result) {
                        if (result != null && chatGiftDialog != null && chatGiftDialog.isShowing()) {
                            chatGiftDialog.setGiftList(result.getData().getData(), 2);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }

                });
    }

    /**
     * 获取房间礼物数据
     */
    private void getRoomGiftList() {
        // Loads the general gift list (first page, 50 rows, no VIP filter) into the gift picker
        // with code 1.
        EasyHttp.post((LifecycleOwner) context)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {


                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> result) {
                        if (result != null && chatGiftDialog != null && chatGiftDialog.isShowing()) {
                            chatGiftDialog.setGiftList(result.getData().getData(), 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }

                });
    }

    /**
     * Creates and registers the SDK listener that feeds incoming messages into this chat; the
     * instance is kept in msgListener so onStart and onStop can re-register and remove it.
     */
    private void recvMsg() {
        // 添加接收新消息监听
        msgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                // The SDK listener receives messages from every conversation, so anything not sent
                // by the peer of this dialog is ignored.
                if (!TextUtils.equals(chatImId, msg.getUserID())) {
                    return;
                }
                mList.add(msg);
                // New messages are appended and then re-sorted so a message arriving out of order
                // still lands at its timestamp position.
                Collections.sort(mList, new TimeComparator());//根据时间戳排序
                chatImListAdapter.replaceData(mList);
                // With the reversed layout set in onCreate, adapter position 0 is drawn at the
                // bottom edge, so this scrolls to whichever message the sort puts first.
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                super.onRecvMessageRevoked(msgID);
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
    }

    private V2TIMAdvancedMsgListener msgListener;

    @Override
    protected void onStart() {
        super.onStart();
        // The remove-then-add pair keeps exactly one registration: onCreate runs recvMsg (one add)
        // before the first onStart, and without the remove that first start would register the
        // same listener twice.
        if (msgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
            V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering while stopped keeps the listener from touching the views after the dialog
        // is hidden; onStart adds it back when it is shown again.
        if (msgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up only after setContentView; every other method relies on these
        // fields, so they must not run before onCreate.
        setContentView(R.layout.dialog_chat_im_layout);
        recyclerView = findViewById(R.id.chat_im_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Reverse layout plus stack-from-end puts adapter position 0 at the bottom, so a
        // newest-first list reads top-to-bottom from oldest to newest.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        chat_im_user_name = findViewById(R.id.chat_im_user_name);
        chat_im_bottom_ll = findViewById(R.id.chat_im_bottom_ll);
        chat_im_refresh = findViewById(R.id.chat_im_refresh);
        chat_im_emoji_dialog = findViewById(R.id.chat_im_emoji_dialog);
        chat_im_close = findViewById(R.id.chat_im_close);
        chat_im_msg_et = findViewById(R.id.chat_im_msg_et);
        chat_im_chat_gift = findViewById(R.id.chat_im_chat_gift);
        chat_im_chat_call = findViewById(R.id.chat_im_chat_call);
        chat_im_intimacy_value = findViewById(R.id.chat_im_intimacy_value);
        chat_im_user_name.setText(ConstantUtils.getNickName(nickName));
        // The adapter is built over the same list instance that the send and receive paths later
        // mutate.
        mList = new ArrayList<>();
        chatImListAdapter = new ChatImListAdapter(R.layout.chat_im_text_item, mList);
        chatImListAdapter.openLoadAnimation();
        recyclerView.setAdapter(chatImListAdapter);
        chat_im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatImDialog.this.dismiss();
            }
        });

        //键盘监听
        chat_im_msg_et.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                ChatImDialog.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = ChatImDialog.this.getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - rect.bottom;
            }
        });
        //获取历史消息
        getC2CHistoryMsg();

        //接收消息
        recvMsg();

        getOtherToIntimacy();//获取亲密能量值

        // Pull-to-refresh pages backwards through history, using the last entry in mList as the
        // anchor for the next older page.
        chat_im_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no messages there is no anchor, so the spinner is stopped immediately
                // instead of issuing a request.
                if (mList.isEmpty()) {
                    chat_im_refresh.setRefreshing(false);
                    return;
                }
                loadMoreMsg(mList.get(mList.size() - 1));
            }
        });

        chat_im_emoji_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatImClickListener.openEmoji();
            }
        });

        //礼物
        chat_im_chat_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatImClickListener.openGift();
            }
        });

        //通话
        chat_im_chat_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatImClickListener.call(chatImId);

            }
        });

        //发送文字
        chat_im_msg_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action triggers a send; other editor actions do nothing
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Log.e("IM发送：", chat_im_msg_et.getText().toString());
                    // Whitespace-only input is rejected, but a non-blank message is passed on
                    // untrimmed, so "  hi " is checked and sent with its spaces.
                    if (TextUtils.isEmpty(chat_im_msg_et.getText().toString().trim())) {
                        ToastUtils.show("不能发送空白消息");
                    } else {
                        checkMsg(10, chat_im_msg_et.getText().toString());
                    }
                }
                // Returning true for every action consumes it, so the keyboard never runs its own
                // default for any action from this field.
                return true;
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnimations);  //添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer division comes first: a 2400 px screen gives 2400 / 3 = 800, then 800 * 2 =
        // 1600; a 2401 px screen also gives 1600.
        wl.height = ScreenUtils.getScreenHeight() / 3 * 2;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * 获取亲密能量值
     */
    private void getOtherToIntimacy() {
        // Fetches the intimacy energy with this peer once when the dialog is created; failures are
        // ignored and the label keeps its layout text.
        EasyHttp.post((LifecycleOwner) context).api(new MeResquest.IntimacyValueApi()
                .setUserId(chatImId)).request(new OnHttpListener<HttpData<ChatImIntimacyBean>>() {
            @Override
            public void onSucceed(HttpData<ChatImIntimacyBean> result) {
                // The label is updated on the Activity's UI thread, which is why the context must
                // be an Activity.
                if (result != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any decimal part is cut off rather than rounded: an energy of
                            // "12.50" is shown as "12", while "7" is shown unchanged.
                            if (result.getData().getUser_energy().contains(".")) {
                                chat_im_intimacy_value.setText("亲密能量\t" + result.getData().getUser_energy().substring(0, result.getData().getUser_energy().indexOf(".")));
                            } else {
                                chat_im_intimacy_value.setText("亲密能量\t" + result.getData().getUser_energy());
                            }

                        }
                    });
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * 发送礼物
     */
    private void sendImGift(ChatGiftListBean.DataBean dataBean, String number, String type) {
        // The gift is first recorded by the server (gift id, count, receiver, room kind); only
        // when that succeeds is the custom IM message sent, so a failed server call sends nothing
        // to the peer.
        EasyHttp.post((LifecycleOwner) context).api(new GiftRequest.GiftGiveApi()
                        .setGifeNum(number)
                        .setGiftId(dataBean.getId() + "")
                        .setReceiveUserid(chatImId)
                        .setRoomKind(type)
        ).request(new OnHttpListener<HttpData>() {
            @Override
            public void onSucceed(HttpData data) {
                // Gift messages use custom type 2 and carry the thumbnail, the animation image,
                // the name and the count; the emoji path in checkMsg uses type 1.
                CustomMsgBean customMsgBean = new CustomMsgBean();
                customMsgBean.setMsgType(2);
                customMsgBean.setGiftUrl(dataBean.getThumbimage());
                customMsgBean.setSvgaGiftUrl(dataBean.getImage());
                customMsgBean.setGiftName(dataBean.getName());
                customMsgBean.setGiftNumber(number);
                sendCustomMsg(new Gson().toJson(customMsgBean));
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 发送文本消息
     */
    private void sendImMsg(String msg) {
        // Builds a text message from the content returned by the server check, which may differ
        // from what was typed.
        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(msg);
        Log.e("IM发送：", new Gson().toJson(messageInfo));
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // The push extension holds the message text encoded as a JSON string, so quotes and
        // escapes are added around it.
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(msg).getBytes());
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");
        // Sends to chatImId as a one-to-one message (no group id, priority 0, not online-only)
        // with the offline push info attached.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, chatImId, null, 0,
                false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.e("IM发送：", progress + "");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e("IM发送：", "失败：" + code + "--" + desc);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage msg1) {
                        // The input is cleared only on success; on error it is only logged, so the
                        // typed text stays for a retry.
                        chat_im_msg_et.setText("");
                        mList.add(msg1);
                        Collections.sort(mList, new TimeComparator());//根据时间戳排序
                        chatImListAdapter.replaceData(mList);
                        recyclerView.smoothScrollToPosition(0);
                        Log.e("IM发送：", "成功：" + msg1.getTextElem().getText());
                        Log.e("IM发送：", "成功：" + msg1.getMsgID());
                        Log.e("IM发送：", "成功：" + msg1.getNickName());
                        Log.e("IM发送：", "成功：" + msg1.getSender());
                        Log.e("IM发送：", "成功：" + msg1.getUserID());
                        Log.e("IM发送：", "成功：" + msg1.getTimestamp());
                    }
                });
    }

    /**
     * 检测消息
     */
    private void checkMsg(int msgType, Object object) {
        // Every text or emoji send is first checked by the server; type 10 sends the typed text as
        // content, and any other type (emoji uses 20) sends an empty content.
        EasyHttp.post((LifecycleOwner) context).api(new MeResquest.ChatImMsgApi()
                .setFromUserId(SpConfigUtils.getUserId())
                .setToUserId(chatImId)
                .setType("word")
                .setContent(msgType == 10 ? String.valueOf(object) : ""))
                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onSucceed(HttpData<CheckChatImMsgBean> result) {
                        // A successful check also refreshes the energy label, shown here without
                        // cutting off a decimal part.
                        if (result != null) {
                            chat_im_intimacy_value.setText("亲密能量\t" + result.getData().getUser_energy());
                            // Text goes out as a normal message using the server's returned
                            // content; any other type is treated as an emoji, so the object passed
                            // for it must be an EmojiListBean.DataBean or the cast fails.
                            if (msgType == 10) {
                                sendImMsg(result.getData().getContent());
                            } else {
                                CustomMsgBean customMsgBean = new CustomMsgBean();
                                customMsgBean.setEmojiImageUrl(((EmojiListBean.DataBean) object).getImage());
                                customMsgBean.setEmojiName(((EmojiListBean.DataBean) object).getName());
                                customMsgBean.setMsgType(1);
                                sendCustomMsg(new Gson().toJson(customMsgBean));
                            }
                        }
                    }

                    // Every failure of the check, whatever its cause, shows the
                    // low-intimacy-energy toast and sends nothing.
                    @Override
                    public void onFail(Exception e) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("亲密能量不足，快去给对方送礼物吧~");
                            }
                        });
                    }
                });
    }

    /**
     * 刷新
     */
    private void loadMoreMsg(V2TIMMessage v2TIMMessage) {
        // Asks the SDK for up to count (20) messages older than the anchor message for this peer.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatImId, count, v2TIMMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<V2TIMMessage> data) {
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
                // An empty page is never added, since containsAll on an empty list is true; a page
                // already wholly held in mList is skipped too, but a page with even one new
                // message is added in full.
                if (!mList.containsAll(data)){
                    chatImListAdapter.addData(data);
                }

            }
        });
    }

    /**
     * 发送自定义消息（表情、礼物）
     */
    private void sendCustomMsg(String data) {
        // Shared send path for emoji and gift payloads; the data string is the JSON of a
        // CustomMsgBean.
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(data);
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // Unlike the text path, the push extension carries the JSON of the whole MessageInfo
        // rather than just the payload.
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(messageInfo).getBytes());
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, chatImId, null, 0,
                false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.e("IM发送：", progress + "");
                    }

                    // The gift picker is closed on failure as well as on success, so a failed gift
                    // message does not leave the picker open.
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("IM发送：", "失败：" + code + "--" + desc);
                        if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                            chatGiftDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(V2TIMMessage msg1) {
                        if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                            chatGiftDialog.dismiss();
                        }
                        // The sent message is merged the same way as a received one: append,
                        // re-sort by timestamp, refresh, scroll to position 0.
                        mList.add(msg1);
                        Collections.sort(mList, new TimeComparator());//根据时间戳排序
                        chatImListAdapter.replaceData(mList);
                        recyclerView.smoothScrollToPosition(0);
                        Log.e("IM发送：", "成功：" + new String(msg1.getCustomElem().getData()));
                        Log.e("IM发送：", "成功：" + msg1.getMsgID());
                        Log.e("IM发送：", "成功：" + msg1.getNickName());
                        Log.e("IM发送：", "成功：" + msg1.getSender());
                        Log.e("IM发送：", "成功：" + msg1.getUserID());
                        Log.e("IM发送：", "成功：" + msg1.getTimestamp());
                    }
                });
    }

    /**
     * 加载消息
     */
    private void getC2CHistoryMsg() {
        // Initial history load with a null anchor, which the SDK treats as "start from the newest
        // message".
        V2TIMManager.getMessageManager()
                .getC2CHistoryMessageList(chatImId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        if (chat_im_refresh.isRefreshing()) {
                            chat_im_refresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(List<V2TIMMessage> msgList) { //获取消息成功
                        if (chat_im_refresh.isRefreshing()) {
                            chat_im_refresh.setRefreshing(false);
                        }
                        // Messages are appended to mList rather than replacing it, so anything the
                        // listener already added stays in the list.
                        mList.addAll(msgList);
                        chatImListAdapter.setNewData(mList);
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
    }

    /**
     * Implemented by the host to open the emoji and gift pickers (it later calls setEmojiList or
     * setGiftList) and to start a call with the given peer id.
     */
    public interface onChatImClickListener {
        void openEmoji();

        void openGift();

        void call(String chatImId);
    }
}

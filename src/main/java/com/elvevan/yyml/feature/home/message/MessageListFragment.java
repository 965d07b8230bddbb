/*
 * Shows a message screen made of a horizontal room list, a header carrying the latest official
 * notice, and a vertical list of IM conversations backed by mList. initView wires the views, the
 * adapters and a conversation listener that merges pushed updates into mList. onResume then
 * refetches the notice and reloads every conversation page by page through loadConversation, which
 * pull-to-refresh also runs. Tapping a conversation first marks it read through the IM SDK and
 * only then opens the chat screen; long-pressing opens a delete dialog that removes it through the
 * SDK and from mList. Tapping a room either checks the room before entering or, when
 * AppConfig.xToast is set, posts the room id on the event bus.
 */
package com.elvevan.yyml.feature.home.message;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.common.MyFragment;
import com.elvevan.yyml.event.LiveEventUtils;
import com.elvevan.yyml.feature.home.index.entity.BeForeEnterRoomEntity;
import com.elvevan.yyml.feature.home.message.adapter.MessageListAdapter;
import com.elvevan.yyml.feature.home.room.RoomActivity;
import com.elvevan.yyml.feature.home.room.dialog.LockInputDialog;
import com.elvevan.yyml.feature.home.room.entity.EnterRoomEntity;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.GiftRequest;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.http.request.RoomRequest;
import com.elvevan.yyml.other.AppConfig;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.activity.ChatImActivity;
import com.elvevan.yyml.ui.activity.OfficialNoticeActivity;
import com.elvevan.yyml.ui.adapter.MsgLiveAdapter;
import com.elvevan.yyml.ui.bean.ChatGiftListBean;
import com.elvevan.yyml.ui.bean.EmojiListBean;
import com.elvevan.yyml.ui.bean.MsgLiveBean;
import com.elvevan.yyml.ui.bean.OfficialNoticeBean;
import com.elvevan.yyml.ui.dialog.ChatImDialog;
import com.elvevan.yyml.ui.dialog.DeleteDialog;
import com.elvevan.yyml.ui.dialog.MessageDialog;
import com.elvevan.yyml.ui.dialog.MessageListDialog;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends MyFragment<MyActivity> {

    /**
     * Single shared instance handed out by getInstance and cleared again in onDestroy.
     */
    private static MessageListFragment instance;
    private RecyclerView msg_list_rv;
    private RecyclerView msg_live_list_rv;
    private SmartRefreshLayout message_list_smart;
    private MessageListAdapter messageListAdapter;
    private boolean isRefresh = false;
    /**
     * Conversations in display order, shared by the loader, the push listener and the delete
     * callback. Each reload assigns a fresh list before fetching, so pages from an earlier load
     * are not mixed in.
     */
    private List<V2TIMConversation> mList;

    /**
     * Paging cursor for getConversationList: 0 starts from the first conversation, and after each
     * page it holds the next sequence that page returned.
     */
    private long nextQ = 0;
    /**
     * Sum of unread counts over mList, recomputed only once the last page has arrived.
     */
    private int unRead = 0;
    private ChatImDialog chatImDialog;
    private MessageListDialog messageListDialog;
    private EmojiListBean emojiListBean;
    /**
     * Page number sent by the emoji and gift requests; nothing in this class changes it from 1.
     */
    private int page = 1;
    /**
     * Kept in a field so the delete callbacks can dismiss the dialog that started them.
     */
    private DeleteDialog deleteDialog;
    private LinearLayout msg_top_ll;

    private MsgLiveAdapter msgLiveAdapter;


    private List<MsgLiveBean.DataBean> liveList;
    private TextView officail_notice_content;
    private TextView officail_notice_time;
    private LinearLayout official_notice_ll;
    private View view;

    /**
     * 获取单例
     */
    public static MessageListFragment getInstance() {
        if (instance == null) {
            instance = new MessageListFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initView() {
        msg_list_rv = findViewById(R.id.msg_list_rv);
        msg_live_list_rv = findViewById(R.id.msg_live_list_rv);
        //刷新控件
        message_list_smart = findViewById(R.id.message_list_smart);
        msg_top_ll = findViewById(R.id.msg_top_ll);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Rooms scroll sideways, while the conversation list below uses a vertical manager.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        msg_live_list_rv.setLayoutManager(linearLayoutManager);
        liveList = new ArrayList<>();
        msgLiveAdapter = new MsgLiveAdapter(R.layout.item_msg_live, liveList);
        msgLiveAdapter.openLoadAnimation();
        msg_live_list_rv.setAdapter(msgLiveAdapter);
        msgLiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without the flag, the room is checked and entered through setBeForeEnterRoom.
                // With it, the user confirms first and the room id is posted on the event bus with
                // an empty name, leaving the entry to whatever observes that event.
                if (!AppConfig.xToast) {
                    setBeForeEnterRoom(liveList.get(position).getRoom_id());
                } else {
                    new MessageDialog.Builder(getActivity())
                            .setMessage("进入该房间，并退出当前房间")
                            .setConfirm("确定")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    showDialog();
                                    EnterRoomEntity enterRoomEntity = new EnterRoomEntity();
                                    enterRoomEntity.setRoom_id(liveList.get(position).getRoom_id());
                                    enterRoomEntity.setRoom_name("");
                                    LiveEventBus.get("XTaost_close_enter_room").post(enterRoomEntity);
                                }
                            })
                            .show();
                }


            }
        });

        mList = new ArrayList<>();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.message_header, null);
        officail_notice_content = view.findViewById(R.id.officail_notice_content);
        officail_notice_time = view.findViewById(R.id.officail_notice_time);
        official_notice_ll = view.findViewById(R.id.official_notice_ll);
        official_notice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(OfficialNoticeActivity.class);
            }
        });
        msg_list_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageListAdapter = new MessageListAdapter(R.layout.item_msg_list, mList);
        messageListAdapter.openLoadAnimation();
        msg_list_rv.setAdapter(messageListAdapter);
        // The notice row is added as a header, so it stays above the conversations each time the
        // data is replaced.
        messageListAdapter.addHeaderView(view);

        messageListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A new dialog is built on each long press and stored in deleteDialog, replacing
                // any earlier reference.
                deleteDialog = new DeleteDialog(getActivity(), R.style.home_vip_dialog);
                deleteDialog.show();
                deleteDialog.setOnDeleteClickListener(new DeleteDialog.onDeleteClickListener() {
                    @Override
                    public void delete() {
                        // The item is read when delete is tapped, not when the dialog opened, so
                        // it is whatever sits at that position at that moment.
                        V2TIMConversation conversation = (V2TIMConversation) adapter.getItem(position);
                        deleteConversation(conversation);
                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
        messageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            @SingleClick
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                V2TIMConversation conversation = (V2TIMConversation) adapter.getItem(position);
                // Only the user id and display name are passed on; the chat screen opens after the
                // read mark succeeds.
                markC2CMessageAsRead(conversation.getUserID(), conversation.getShowName());
            }
        });


        // This listener stays set until onDestroyView clears it, so pushes that arrive while the
        // view exists patch mList in place instead of reloading all pages.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                putConversations(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                Log.e("IM:", "onConversationChanged：" + new Gson().toJson(conversationList));
                putConversations(conversationList);
            }
        });
    }

    /** Puts each conversation in place of the listed one with its id, or at the end if none is listed. */
    private void putConversations(List<V2TIMConversation> conversationList) {
        for (V2TIMConversation c : conversationList) {
            // Scans backward from the end for a matching conversation id. For example, with ids
            // [a, b, c] an incoming b drops i from 2 to 1 and replaces index 1, while an incoming
            // d runs i down to -1 and is appended. If an id appears twice in mList, only the later
            // copy is replaced.
            int i = mList.size() - 1;
            while (i >= 0 && !mList.get(i).getConversationID().equals(c.getConversationID())) i--;
            if (i >= 0) mList.set(i, c); else mList.add(c);
        }
        // Hands the whole merged list to the adapter once per batch rather than once per
        // conversation.
        messageListAdapter.replaceData(mList);
    }

    @Override
    protected void initData() {
        // Pull-to-refresh starts over: the cursor goes back to 0 and mList becomes a new empty
        // list, so loadConversation rebuilds it from the first page.
        message_list_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新时，从头开始加载
                nextQ = 0;
                mList = new ArrayList<>();
                loadConversation();
            }
        });
        // Only pull-down refresh is used, because one loadConversation chain already fetches every
        // page.
        message_list_smart.setEnableLoadMore(false);
    }

    /**
     * Performs the same reset as pull-to-refresh, triggered when LiveEventUtils.updateMsg delivers
     * an update tied to this fragment.
     */
    private void initEvent() {
        LiveEventUtils.updateMsg(this, s -> {
            //刷新时，从头开始加载
            nextQ = 0;
            mList = new ArrayList<>();
            loadConversation();
        });
    }

    @Override
    public void onResume() {
        // Refetches the notice header before the conversations are reloaded.
        getLiveList();

        super.onResume();
        //刷新时，从头开始加载
        nextQ = 0;
        mList = new ArrayList<>();
        loadConversation();
    }

    @Override
    public void onDestroyView() {
        // Clears the listener set in initView so later pushes cannot reach this fragment's adapter
        // after its views are gone.
        V2TIMManager.getConversationManager().setConversationListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only while it still points at this object, so a newer
        // instance is not dropped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    //将单个会话的消息设为已读，然后打开聊天页
    final void markC2CMessageAsRead(String userId, String showName) {
        // On error only a log line is written, and the chat screen is not opened.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.e("设置消息已读错误", code + desc);
            }

            @Override
            public void onSuccess() {
                // Posts an empty string on the "loadConversion" channel before starting
                // ChatImActivity with the user id and name as extras.
                LiveEventBus.get("loadConversion").post("");
                Intent intent = new Intent(getActivity(), ChatImActivity.class);

                intent.putExtra("chat_user_id", userId);
                intent.putExtra("chat_user_name", showName);

                startActivity(intent);

            }
        });
    }

    //删除单个会话
    private void deleteConversation(V2TIMConversation conversation) {
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationID(),
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // The dialog is closed whether the deletion succeeds or fails.
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                        // Removes each entry whose id matches the deleted conversation and
                        // refreshes the adapter after each removal.
                        for (int i = 0; i < mList.size(); i++) {
                            if (conversation.getConversationID().equals(mList.get(i).getConversationID())) {
                                //从list中移除曾经的会话。
                                mList.remove(i);
                                messageListAdapter.replaceData(mList);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    }
                });
    }

    //加载会话列表
    private void loadConversation() {
        //第一个参数传入0表示从头开始拉取。
        //第二个参数传入需要拉取的个数。
        V2TIMManager.getConversationManager().getConversationList(nextQ, 80, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                // Runs on every page's success, so the refresh indicator ends after the first
                // page.
                message_list_smart.finishRefresh();
                nextQ = v2TIMConversationResult.getNextSeq();
                Log.e("会话数量==", nextQ + "");
                // Each page appends to the same mList, which callers reset beforehand.
                mList.addAll(v2TIMConversationResult.getConversationList());
                if (!v2TIMConversationResult.isFinished()) {
                    loadConversation();
                } else {
                    // The adapter gets the list only after the last page, and unRead is summed
                    // from zero; counts 2, 0 and 5 give 7.
                    messageListAdapter.setNewData(mList);
                    unRead = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        unRead = unRead+ mList.get(i).getUnreadCount();
                    }

                    Log.e("未读消息==", unRead+"");
                }
                Log.e("会话数量=", mList.size() + "===" + new Gson().toJson(mList));
            }

            @Override
            public void onError(int code, String desc) {
                // On error the chain stops, leaving mList with the pages loaded so far and the
                // adapter without this load's data.
                Log.e("IM:", code + "---" + desc);
            }
        });
    }

    //查询表情列表
    private void getEmoji() {
        // Fetches emoji page `page`, 20 rows with type "1", and passes them on only while
        // chatImDialog is showing; otherwise the result is dropped.
        EasyHttp.post(this).api(new MeResquest.EmojiListApi().setListRows("20").setPage(String.valueOf(page)).setType("1")).request(new HttpCallback<HttpData<EmojiListBean>>(this) {
            @Override
            public void onSucceed(HttpData<EmojiListBean> result) {
                if (result != null && chatImDialog != null && chatImDialog.isShowing()) {
                    chatImDialog.setEmojiList(result.getData());
                }
            }
        });
    }

    /**
     * Fetches the room before entering. When the current user id equals the room owner id, a
     * password of 0 enters directly in mode 2, and any other value asks for the password first.
     * Any other user enters in mode 0 with no prompt here.
     */
    private void setBeForeEnterRoom(int roomid) {
        EasyHttp.post(this)
                .api(new RoomRequest.BeForeEnterRoomApi()
                        .setRoomId(String.valueOf(roomid))
                        .setUserId(SpConfigUtils.getUserId()))
                .request(new OnHttpListener<HttpData<BeForeEnterRoomEntity>>() {
                    @Override
                    public void onSucceed(HttpData<BeForeEnterRoomEntity> result) {
                        if (result != null) {
                            if (SpConfigUtils.getUserId().equals(result.getData().getRoom_userid() + "")) {
                                //进入自己的房间
                                if (result.getData().getRoom_password() == 0) {
                                    RoomActivity.Companion.start(2, (int) (roomid), "");
                                } else {
                                    new LockInputDialog.Builder(getActivity())
                                            .setTitle("房间已上锁")
                                            .setHint("请输入4位密码")
                                            .setConfirm(getString(R.string.common_confirm))
                                            .setCancel(getString(R.string.common_cancel))
                                            .setListener(new LockInputDialog.OnListener() {
                                                @Override
                                                public void onConfirm(BaseDialog dialog, String content) {

                                                    // The typed text must equal the password number
                                                    // written as a string, so a password of 1234 accepts
                                                    // only "1234".
                                                    if (content.equals(result.getData().getRoom_password() + "")) {
                                                        RoomActivity.Companion.start(2, (int) (roomid), "");
                                                    } else {
                                                        toast("密码不正确");
                                                    }

                                                }
                                            })
                                            .show();
                                }

                            } else {
                                RoomActivity.Companion.start(0, (int) roomid, "");

                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * Requests the official notice list, one row on page 1, and shows that entry in the header.
     */
    private void getLiveList() {
        EasyHttp.post(this).api(new MeResquest.OfficialNoticeApi().setListRows("1").setPage("1")).request(new OnHttpListener<HttpData<OfficialNoticeBean>>() {
            @Override
            public void onSucceed(HttpData<OfficialNoticeBean> result) {
                if (result != null && result.getData() != null) {
                    // Applies the view updates on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The entry is shown only when the list is non-empty and its content
                            // is non-null, although it is the title that gets displayed.
                            if (result.getData().getData() != null && result.getData().getData().size() > 0
                                    && result.getData().getData().get(0).getContent() != null) {
                                officail_notice_content.setText(result.getData().getData().get(0).getTitle());
                                // createtime is multiplied by 1000L to turn seconds into
                                // milliseconds before formatting, so 60 becomes 60000.
                                officail_notice_time.setText(ConstantUtils.getDateToString(result.getData().getData().get(0).getCreatetime() * 1000L));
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

    //查询礼物列表
    private void getGift() {
        // Fetches gift page `page` with 50 rows and hands the list to chatImDialog only while it
        // is showing.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(page))
                .request(new HttpCallback<HttpData<ChatGiftListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> result) {
                        if (result != null) {
                            Log.e("礼物列表==", new Gson().toJson(result));
                            if (chatImDialog != null && chatImDialog.isShowing()) {
                                chatImDialog.setGiftList(result.getData());
                            }

                        }
                    }
                });
    }
}

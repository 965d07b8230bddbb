/*
 * Shows the signed-in user's friends from the Tencent IM friendship manager in a RecyclerView,
 * where the user can open a chat with a friend, delete one after confirming in a dialog, or open
 * the friend-request screen. initView builds the views, attaches the adapter, registers a
 * friendship listener and makes the first load. onResume refreshes the pending-request badge each
 * time the fragment comes back. loadFriendList is the one path that refreshes the rows. It runs at
 * start, when the listener reports added friends, and after a successful delete. onDestroyView
 * clears the listener, and onDestroy clears the shared instance.
 */
package com.elvevan.yyml.feature.home.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.common.MyFragment;
import com.elvevan.yyml.feature.home.message.adapter.FriendListAdapter;
import com.elvevan.yyml.ui.activity.AddFriendNoticeActivity;
import com.elvevan.yyml.ui.activity.ChatImActivity;
import com.elvevan.yyml.ui.dialog.DeleteDialog;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends MyFragment<MyActivity> {


    /**
     * Holds the object that getInstance hands out. onDestroy resets it only while it still points
     * at this fragment.
     */
    private static FriendListFragment instance;
    /**
     * Given to the adapter only when the adapter is created. Each later load passes its own list
     * to setNewData, so this field is not read again.
     */
    private List<V2TIMFriendInfo> mList;
    private RecyclerView friend_rv;
    /**
     * Replaced on every long press. deleteFriend's callbacks dismiss whichever dialog this field
     * holds at that moment.
     */
    private DeleteDialog deleteDialog;
    private RelativeLayout add_friend_notice;
    private TextView friend_number;
    private ProgressDialog progressDialog;
    private FriendListAdapter friendListAdapter;

    /**
     * Returns one shared fragment, created on the first call and handed back on later calls until it
     * is destroyed.
     */
    public static FriendListFragment getInstance() {
        if (instance == null) {
            instance = new FriendListFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragement_friend_list;
    }

    @Override
    protected void initView() {
        friend_rv = findViewById(R.id.friend_rv);
        add_friend_notice = findViewById(R.id.add_friend_notice);
        friend_number = findViewById(R.id.friend_number);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("提示");
        progressDialog.setMessage("请稍后...");
        // With both set to false, the dialog can only be closed from code, not by a touch outside
        // it or by the back key.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        mList = new ArrayList<>();
        friend_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        friendListAdapter = new FriendListAdapter(R.layout.item_friend_list, mList);
        friendListAdapter.openLoadAnimation();
        friend_rv.setAdapter(friendListAdapter);
        friendListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SingleClick
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem reads the adapter's current data, so the position maps into the most
                // recently loaded list.
                V2TIMFriendInfo friendInfo = (V2TIMFriendInfo) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ChatImActivity.class);
                // The chat screen receives the friend's user ID and nickname under the keys
                // chat_user_id and chat_user_name.
                intent.putExtra("chat_user_id", friendInfo.getUserProfile().getUserID());
                intent.putExtra("chat_user_name", friendInfo.getUserProfile().getNickName());
                startActivity(intent);
            }
        });
        friendListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The friend is captured here, and the dialog's delete action later passes only
                // its user ID.
                V2TIMFriendInfo v2TIMFriendInfo = (V2TIMFriendInfo) adapter.getData().get(position);
                deleteDialog = new DeleteDialog(getActivity(), R.style.home_vip_dialog);
                deleteDialog.show();
                deleteDialog.setOnDeleteClickListener(new DeleteDialog.onDeleteClickListener() {
                    @Override
                    public void delete() {
                        deleteFriend(v2TIMFriendInfo.getUserID());
                    }
                });
                // Returning true consumes the long press, so the item click does not also fire and
                // open a chat.
                return true;
            }
        });
        add_friend_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddFriendNoticeActivity.class));
            }
        });
        // Only onFriendListAdded is overridden, so only new friends trigger a reload, for example
        // when the other side accepts a request.
        V2TIMManager.getFriendshipManager().setFriendListener(new V2TIMFriendshipListener() {
            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> infoList) {
                Log.e("对方同意：",new Gson().toJson(infoList));
                loadFriendList();
            }
        });
        // Until this call returns, the adapter shows the empty list.
        loadFriendList();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
        // Runs on every resume, not just the first, so the badge is current after the user returns
        // from the request screen.
        loadAddNoticeList();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is released, so friend events that arrive later no longer call
        // loadFriendList on this fragment.
        V2TIMManager.getFriendshipManager().setFriendListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The check stops a fragment being destroyed from wiping a newer one that getInstance
        // created after it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Fetches pending friend applications and shows their count on the badge. For example, three
     * applications show "3" and zero hides the badge. A null result leaves the badge as it was,
     * and an error shows a toast with the description followed by the code.
     */
    private void loadAddNoticeList() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("错误：" + desc + code);
            }

            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                Log.e("好友申请：", new Gson().toJson(v2TIMFriendApplicationResult));

                if (v2TIMFriendApplicationResult != null) {
                    if (v2TIMFriendApplicationResult.getFriendApplicationList().size() > 0) {
                        friend_number.setVisibility(View.VISIBLE);
                        friend_number.setText(v2TIMFriendApplicationResult.getFriendApplicationList().size() + "");
                    } else {
                        friend_number.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void deleteFriend(String id) {
        // The SDK takes a list of user IDs, so the single ID is wrapped in a one-element list.
        List<String> list = new ArrayList<>();
        list.add(id);
        // Both outcomes dismiss the confirmation dialog if it is still showing. Only success
        // reloads the list, so after an error the friend stays on screen.
        V2TIMManager.getFriendshipManager().deleteFromFriendList(list, 2, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("错误：" + desc + code);
                if (deleteDialog != null) {
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                ToastUtils.show("删除成功");
                if (deleteDialog != null) {
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                }
                loadFriendList();
            }
        });
    }

    /**
     * Fetches the whole friend list and logs each friend's ID, nickname, face URL and signature.
     * It then hands the list to setNewData, which replaces the rows instead of merging. On error
     * it only logs, so the current rows remain.
     */
    private void loadFriendList() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("好友：", "错误：" + code + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> list) {
                Log.e("好友：", "成功：" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    Log.e("好友：", list.get(i).getUserID());
                    Log.e("好友：", list.get(i).getUserProfile().getNickName());
                    Log.e("好友：", list.get(i).getUserProfile().getFaceUrl());
                    Log.e("好友：", list.get(i).getUserProfile().getSelfSignature());
                }
                friendListAdapter.setNewData(list);
            }
        });
    }

}

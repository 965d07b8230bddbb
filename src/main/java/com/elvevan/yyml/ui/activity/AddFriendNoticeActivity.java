/*
 * Lists the friend applications received through the Tencent IM friendship manager and lets the
 * user accept or refuse each one. initView builds the list, wires the back button and the per-row
 * buttons, then triggers the first load. agree and refuse each call the friendship manager and, on
 * success, reload the whole list from the SDK instead of removing the row locally. Every error
 * path only shows a toast with the description and code, leaving the displayed rows as they were.
 */
package com.elvevan.yyml.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.ui.adapter.AddFriendNoticeAdapter;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class AddFriendNoticeActivity extends MyActivity {

    private AddFriendNoticeAdapter addFriendNoticeAdapter;
    private RecyclerView recyclerView;
    private ImageView ivback;
    /**
     * Only the adapter's first, empty data source; later loads hand the adapter a new list through
     * setNewData instead of filling this one.
     */
    private List<V2TIMFriendApplication> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setStarBar(true);
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.add_notice_rv);
        ivback = findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row uses item_notice_friend, whose agree and cancel children are routed by the
        // listener below.
        addFriendNoticeAdapter = new AddFriendNoticeAdapter(R.layout.item_notice_friend, mList);
        addFriendNoticeAdapter.openLoadAnimation();
        recyclerView.setAdapter(addFriendNoticeAdapter);
        addFriendNoticeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                V2TIMFriendApplication application = (V2TIMFriendApplication) adapter.getItem(position);
                // Dispatches on the tapped child's id; any child other than agree or cancel does
                // nothing.
                switch (view.getId()) {
                    case R.id.agree:
                        agree(application);
                        break;
                    case R.id.cancel:
                        refuse(application);
                        break;

                }
            }
        });

        // 获取好友申请列表
        loadAddNoticeList();
    }

    @Override
    protected void initData() {

    }


    private void refuse(V2TIMFriendApplication application) {
        V2TIMManager.getFriendshipManager().refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                        // The toast names the applicant by the user id from the operation result,
                        // then the list is reloaded so the refused entry's new state shows.
                        ToastUtils.show("您已拒绝"+v2TIMFriendOperationResult.getUserID()+"的好友申请");
                        loadAddNoticeList();
                    }
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.show("错误："+desc + code);
                    }
                });
    }

    private void agree(final V2TIMFriendApplication friendApplication) {
        V2TIMManager.getFriendshipManager().acceptFriendApplication(friendApplication, 1,
                new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                        ToastUtils.show("你已成功添加");
                        // Reloads the full application list rather than editing the row, so the
                        // display matches the SDK after the accept.
                        loadAddNoticeList();
                    }
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.show("错误："+desc + code);
                    }
                });

    }
    /**
     * 获取别人发来的好友申请列表
     */
    private void loadAddNoticeList() {
        V2TIMManager.getFriendshipManager().
                getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
                    @Override
                    public void onSuccess(V2TIMFriendApplicationResult result) {
                        // Logs the whole result as JSON at error level before it is used.
                        Log.e("好友申请：",new Gson().toJson(result) );
                        // A null result leaves the current rows as they are; a non-null result
                        // replaces all rows with its application list.
                        if (result != null) {
                            addFriendNoticeAdapter.setNewData(result.getFriendApplicationList());
                        }
                    }
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.show("错误：" + desc + code);
                    }
                });
    }
}

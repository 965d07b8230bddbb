/*
 * Builds a dialog that shows a room's administrators in a horizontal strip and its online members
 * in a list, where tapping a member toggles that member's admin status. The caller fills it
 * through setRoomID, setList (admin ids plus members) and setAdminList (admin records) before
 * showing it. A member tap sends a "manager" request for that member's id. On success, the builder
 * flips the id in the user adapter's admin-id list, posts a notice on the "room_admin" bus
 * channel, redraws the tapped row and reloads the admin strip from the server. The admin-id list
 * is state shared between the builder and RoomUserListAdapter, which reads it on every bind to
 * pick the button text.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.aop.CheckNet;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.event.LiveEventUtils;
import com.elvevan.yyml.feature.home.room.entity.RoomBlackData;
import com.elvevan.yyml.feature.home.room.entity.RoomBlacklistEntity;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.RoomRequest;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.ui.dialog.UpdateDialog;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomAdminDialog {

    public interface OnListener {
        void onSelected(BaseDialog dialog, String data);
    }

    public static final class Builder
            extends BaseDialog.Builder<RoomAdminDialog.Builder>
            implements BaseAdapter.OnItemClickListener, ToastAction

    {
        /**
         * Sent with both requests; it stays null until setRoomID is called, so callers set it
         * before the dialog can receive a tap.
         */
        private String roomId;

        private final ImageButton mClose;
        final TextView mAdminNmu;
        private final TextView mUserNmu;

        private final RecyclerView mAdminrecyclerView;

        final RoomAdminAdapter roomAdminAdapter;
        private final RecyclerView mUserRecyclerView;

        private final RoomUserListAdapter roomUserListnAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_admin);
            mClose = findViewById(R.id.ib_dialog_admin_close);
            mAdminNmu = findViewById(R.id.tv_admin_number);
            mUserNmu = findViewById(R.id.tv_user_number);
            // Registering the close button this way routes its clicks to onClick below.
            setOnClickListener(R.id.ib_dialog_admin_close);
            mAdminrecyclerView = findViewById(R.id.rl_admin_list);
            // Admin entries scroll side by side; this adapter gets no item click listener, so only
            // the member list reacts to taps.
            mAdminrecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            roomAdminAdapter = new RoomAdminAdapter(getContext());
            mAdminrecyclerView.setAdapter(roomAdminAdapter);

            mUserRecyclerView = findViewById(R.id.rv_room_user_list);
            roomUserListnAdapter = new RoomUserListAdapter(getContext());
            roomUserListnAdapter.setOnItemClickListener(this);
            mUserRecyclerView.setAdapter(roomUserListnAdapter);

        }


        public Builder setRoomID(String id) {
            this.roomId = id;
            return this;
        }

        /**
         * 设置管理员数据
         *
         * @param data         管理员数据
         * @param onlineMember 在线用户
         */
        public Builder setList(List<String> data, List onlineMember) {
            // data holds the user ids of current admins and decides each row's button text; it
            // must not be null, since every bind calls contains on it. Items in onlineMember are
            // later read as TRTCVoiceRoomDef.UserInfo, e.g. 5 entries give a label reading 5.
            mUserNmu.setText("房间在线人数" + onlineMember.size() + "人");
            roomUserListnAdapter.setmAdminData(data);
            roomUserListnAdapter.setData(onlineMember);
            return this;

        }

        /**
         * 设置管理员列表
         */
        public Builder setAdminList(List<RoomBlackData> data) {
            // addData appends to what the adapter already holds; unlike the reload in
            // getRoomOnlineUser, no clearData runs first. The label shows this call's size against
            // a fixed 10.
            mAdminNmu.setText("管理员（" + data.size() + "/10）人");
            roomAdminAdapter.addData(data);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            // The close button is the only view registered for clicks in this builder.
            if (v.getId() == R.id.ib_dialog_admin_close) {
                dismiss();
            }
        }

        /**
         * Requests the room's manager list (event "manager", first page, up to 20 rows) and
         * replaces the admin strip with the result.
         */
        @CheckNet
        private void getRoomOnlineUser() {
            EasyHttp.post(this)
                    .api(new RoomRequest.RoomManagerApi()
                            .setRoomId(roomId)
                            .setEvent("manager")
                            .setListRows("20")
                            .setPage("1"))
                    .request(new OnHttpListener<HttpData<RoomBlacklistEntity>>() {
                        @Override
                        public void onSucceed(HttpData<RoomBlacklistEntity> result) {
                            // Clearing before adding makes a reload replace the strip instead of
                            // stacking a second copy, and the label is recomputed from the fresh
                            // count.
                            roomAdminAdapter.clearData();
                            List<RoomBlackData> data = new ArrayList<>();
                            data.addAll(result.getData().getData());
                            mAdminNmu.setText("管理员（" + data.size() + "/10）人");
                            roomAdminAdapter.addData(data);
                        }

                        @Override
                        public void onFail(Exception e) {
                            // On failure the strip keeps its previous entries and only a toast is
                            // shown.
                            ToastUtils.show(e.getMessage());
                        }
                    });
        }

        /**
         * The server's reply message is toasted as is; the local toggle decides between add and
         * remove only by whether the id is already in the adapter's admin list.
         */
        private void setRoomMember(String userid, int position) {
            EasyHttp.post(this)
                    .api(new RoomRequest.RoomMemberRoomApi()
                            .setRoomId(roomId)
                            .setEvent("manager")
                            .setMemberId(userid))
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onSucceed(HttpData<String> result) {
                            toast(result.getMsg());
                            // Copies into a new list so the change is built apart from the list
                            // the adapter holds, then swapped in whole by setmAdminData.
                            List<String> strings = new ArrayList<>();
                            strings.addAll(roomUserListnAdapter.getmAdminData());
                            // Example: with admins [a, b], tapping b removes it and posts (b, 0);
                            // tapping c adds it and posts (c, 1).
                            if (strings.contains(userid)) {
                                strings.remove(userid);
                                LiveEventBus.get("room_admin").post(new LiveEventUtils.RoomAdminNoticEntity(userid, 0));
                            } else {
                                strings.add(userid);
                                LiveEventBus.get("room_admin").post(new LiveEventUtils.RoomAdminNoticEntity(userid, 1));
                            }
                            roomUserListnAdapter.setmAdminData(strings);
                            // Only the tapped row is rebound, which flips its button text without
                            // redrawing the whole list.
                            roomUserListnAdapter.notifyItemChanged(position);
                            // The strip shows RoomBlackData records with names and avatars that
                            // the id list cannot supply, so it is refetched after each change.
                            getRoomOnlineUser();

                        }

                        @Override
                        public void onFail(Exception e) {
                            toast(e.getMessage());
                        }
                    });
        }


        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The tapped row's userId is the member sent to the server, and position is kept so
            // that row can be refreshed afterwards.
            setRoomMember(roomUserListnAdapter.getItem(position).userId, position);
        }
    }


    //房间群管理员列表
    public static final class RoomAdminAdapter extends MyAdapter<RoomBlackData> {


        public RoomAdminAdapter(Context context) {
            super(context);
        }

        @Override
        public RoomAdminAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomAdminAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter.ViewHolder
        {
            private final ImageView mImg;
            private final TextView mName;

            ViewHolder() {
                super(R.layout.item_admin_wheat);
                mImg = findViewById(R.id.iv_admin_image);
                mName = findViewById(R.id.iv_admin_name);
            }

            @Override
            public void onBindView(int position) {
                // The nickname passes through ConstantUtils.getContent before display, and the
                // avatar is cropped to a circle.
                mName.setText(ConstantUtils.getContent(getItem(position).getNickname()));
                Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop()
                        .into(mImg);
            }

        }
    }


    //房间用户列表
    public static final class RoomUserListAdapter extends MyAdapter<TRTCVoiceRoomDef.UserInfo> {
        /**
         * Admin ids used to mark rows; setmAdminData stores the passed list reference itself, and
         * getmAdminData returns that same reference.
         */
        private List<String> mAdminData = new ArrayList<>();

        public void setmAdminData(List<String> mAdminData) {
            this.mAdminData = mAdminData;
        }

        public List<String> getmAdminData() {
            return mAdminData;
        }

        public RoomUserListAdapter(Context context) {
            super(context);
        }

        @Override
        public RoomUserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomUserListAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter.ViewHolder
        {
            private final ImageView mImg;
            private final TextView mName, mId, mBtn;

            ViewHolder() {
                super(R.layout.item_admin_user_list);
                mImg = findViewById(R.id.iv_admin_user_image);
                mName = findViewById(R.id.tv_admin_user_name);
                mId = findViewById(R.id.tv_admin_user_id);
                mBtn = findViewById(R.id.tv_admin_user_wheat);
            }

            @Override
            public void onBindView(int position) {
                // Chosen on each bind: ids in the admin list show the remove-admin label, all
                // others the set-admin label.
                if (mAdminData.contains(getItem(position).userId)) {
                    mBtn.setText("移除管理员");
                } else {
                    mBtn.setText("设置管理员");
                }
                mName.setText(ConstantUtils.getNickName(getItem(position).userName));
                mId.setText(getItem(position).userId);
                Glide.with(getContext()).load(getItem(position).userAvatar).circleCrop()
                        .into(mImg);
            }

        }
    }
}

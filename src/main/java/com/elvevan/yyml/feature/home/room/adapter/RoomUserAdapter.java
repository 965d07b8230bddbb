/*
 * Binds the room's online-user list, where each row shows a RoomOnlineUser's nickname, id and
 * avatar. onCreateViewHolder makes a ViewHolder that inflates item_room_user_info_list and looks
 * up its three views once. onBindView then fills those views from the item at the bound position.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomOnlineUser;
import com.hjq.base.BaseAdapter;

/**
 * 房间 在线用户列表
 */
public final class RoomUserAdapter extends MyAdapter<RoomOnlineUser> {

    public RoomUserAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mImg;
        private final TextView mName;
        private final TextView mId;

        ViewHolder() {
            super(R.layout.item_room_user_info_list);
            mImg = findViewById(R.id.iv_room_user_info_image);
            mName = findViewById(R.id.tv_room_userr_info_name);
            mId = findViewById(R.id.tv_room_user_info_id);
        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getNickname());
            // Joining the id with an empty string turns it into text, since setText with a bare
            // int would instead look up a string resource.
            mId.setText(getItem(position).getId() + "");
            Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mImg);
        }

    }
}

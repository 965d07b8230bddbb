/*
 * Builds the room list rows for IndexRoomItem entries. Each bind sets the room name, type name and
 * a hot count formatted by ConstantUtils.toNumber. It loads the room cover, shows a lock when the
 * room has a password, and loads the type icon as the type label's background. A fixed online
 * animation goes into the hot-count image.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.index.entity.IndexRoomItem;
import com.elvevan.yyml.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

public class RoomListAdapter extends MyAdapter<IndexRoomItem> {
    public RoomListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private ImageView mLockImage;
        private ImageView mRoomImage;
        private ImageView mHotImage;
        private TextView mName;
        private TextView mType;
        private TextView mHot;
        private TextView mId;
        /**
         * Glide loads the type icon into this target rather than into an ImageView. The target
         * applies the result as mType's background, so the text stays drawn over the icon. There
         * is one target per holder, reused on every bind.
         */
        private final SimpleTarget<Drawable> mTypeTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                mType.setBackground(resource);
            }
        };

        private ViewHolder() {
            super(R.layout.item_room_list);
            mRoomImage = findViewById(R.id.iv_room_list_image);
            mLockImage = findViewById(R.id.iv_room_list_lock);
            mHotImage = findViewById(R.id.iv_room_list_num_img);
            mName = findViewById(R.id.tv_room_list_name);
            mType = findViewById(R.id.tv_room_list_type);
            mHot = findViewById(R.id.tv_room_list_num);
        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getRoom_name());
            mType.setText(getItem(position).getRoom_type_name());
            mHot.setText(ConstantUtils.toNumber(getItem(position).getRoom_hot()));

            Glide.with(getContext()).load(getItem(position).getRoom_image()).into(mRoomImage);
            // Any nonzero password value shows the lock, and 0 hides it. Both branches are set
            // because holders are reused.
            if (getItem(position).getRoom_password() != 0) {
                mLockImage.setVisibility(View.VISIBLE);
            } else {
                mLockImage.setVisibility(View.GONE);
            }

            Glide.with(getContext()).load(getItem(position).getType_ico()).into(mTypeTarget);

            // The same bundled online animation is loaded on every bind, whatever the item.
            Glide.with(getContext()).load(R.mipmap.index_room_online_gif).into(mHotImage);
        }
    }
}

/*
 * Binds room cards for the home index. Each card shows a name, a type label, a formatted heat
 * count, a room ID string, a rounded cover image, a lock icon for password-protected rooms, a type
 * icon drawn as the label's background, and an animated online indicator. Each holder keeps its
 * own Glide target for the type icon. That way the previous load can be cleared before a recycled
 * holder is rebound.
 */
package com.elvevan.yyml.feature.home.index.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.index.entity.IndexRoomItem;
import com.elvevan.yyml.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

public final class IndexRoomAdapter extends MyAdapter<IndexRoomItem> {

    public IndexRoomAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public IndexRoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IndexRoomAdapter.ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage;
        private ImageView mLockImage;
        private ImageView mHotImage;
        private TextView mName;
        private TextView mId;
        private TextView mType;
        private TextView mHot;
        /**
         * The custom Glide target for the type icon, kept so the next bind can clear it. It is
         * null until the first bind.
         */
        private SimpleTarget<Drawable> mTypeTarget;


        private ViewHolder() {
            super(R.layout.item_index_room_list);
            mImage = findViewById(R.id.iv_index_room_image);
            mLockImage = findViewById(R.id.iv_index_room_lock);
            mHotImage = findViewById(R.id.tv_index_room_hot_img);
            mName = findViewById(R.id.tv_index_room_name);
            mId = findViewById(R.id.tv_index_room_id);
            mType = findViewById(R.id.tv_index_room_type);
            mHot = findViewById(R.id.tv_index_room_hot);

        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getRoom_name());
            mType.setText(getItem(position).getRoom_type_name());
            // Formatting of the heat count is delegated to ConstantUtils.toNumber.
            mHot.setText(ConstantUtils.toNumber(getItem(position).getRoom_hot()));
            // The room's unique ID is inserted into the room_id string resource as its format
            // argument.
            mId.setText(getString(R.string.room_id, getItem(position).getRoom_unique_id()));

            // The corner radius is 15dp converted to pixels for the current screen and truncated
            // to int. For example, it becomes 45 px at a density of 3.0.
            Glide.with(getContext())
                    .load(getItem(position).getRoom_image())
                    .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics())))
                    .into(mImage);

            // Any non-zero password value marks the room as locked. Both branches set visibility
            // because the holder may have shown a locked room before.
            if (getItem(position).getRoom_password() != 0) {
                mLockImage.setVisibility(View.VISIBLE);
            }else{
                mLockImage.setVisibility(View.GONE);
            }

            // Clearing the old target first cancels any type-icon load still pending for the
            // previous item. Resetting the background removes the old icon, so a recycled card
            // does not show another room's icon while the new one loads.
            Glide.with(getContext()).clear(mTypeTarget);
            mType.setBackground(null);
            // A new target is made on each bind. Its onResourceReady sets the loaded drawable as
            // the type label's background instead of drawing it into an ImageView.
            mTypeTarget = new SimpleTarget<Drawable>(){
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    mType.setBackground(drawable);
                }
            };
            Glide.with(getContext()).load(getItem(position).getType_ico()).into(mTypeTarget);
            // The online indicator is loaded from a bundled resource through Glide rather than
            // being set directly on the view.
            Glide.with(getContext()).load(R.mipmap.index_room_online_gif).into(mHotImage);

        }
    }
}

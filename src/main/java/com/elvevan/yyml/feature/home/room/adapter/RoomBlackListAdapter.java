/*
 * Lists users on a room blacklist. Each row shows the user's nickname, a circular avatar loaded
 * with Glide and, in the view found by the id for the ID field, the entry's city value.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomBlackData;
import com.hjq.base.BaseAdapter;

public class RoomBlackListAdapter extends MyAdapter<RoomBlackData> {
    public RoomBlackListAdapter(Context context) {
        super(context);
    }

    @Override
    public RoomBlackListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomBlackListAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mImg;

        private final TextView mName;
        private final TextView mId;

        ViewHolder() {
            super(R.layout.item_room_blacklist_list);
            mImg = findViewById(R.id.iv_room_blacklist_image);
            mName = findViewById(R.id.tv_room_blacklist_name);
            mId = findViewById(R.id.tv_room_blacklist_id);

        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getNickname());
            // Concatenating with an empty string turns the city value into text for setText,
            // whatever type getCity returns.
            mId.setText(getItem(position).getCity()+"");
            Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mImg);
        }
    }
}

/*
 * Renders a room's message feed, in which each RoomMesEntity type picks one of four row layouts
 * held in a single inflated item. Every bind first resets the whole holder, then shows only the
 * container for that message type. For entry and speech messages it fills the name and text, and
 * adds VIP, wealth and charm badges plus, for speech, a chat bubble background. Badge and bubble
 * data come either from fields packed into long user names, decoded by ConstantUtils.getUserInfo,
 * or, for the one literal name checked below, from values stored in SpConfigUtils.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.base.BaseAdapter;

public final class MesListAdapter extends MyAdapter<RoomMesEntity> {
    public MesListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Holds one container per message type (app notice, room notice, user entry, user speech),
     * with each container's own views, plus a fallback text view used for any other type.
     */
    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private FrameLayout mApp;
        private TextView mAppContent;

        private FrameLayout mRoom;
        private TextView mRoomContent;

        private FrameLayout mRoomUserInto;
        private ImageView mIntoVip;
        private ImageView mIntoWealth;
        private ImageView mIntoCharm;
        private TextView mUserIntoName;
        private TextView mUserIntoMsg;

        private FrameLayout mRoomUserSpeak;
        private ImageView mUserSpeakAvatar;
        private ImageView mSpeakVip;
        private ImageView mSpeakWealth;
        private ImageView mSpeakCharm;
        private TextView mUserSpeakName;
        private FrameLayout mUserSpeakBg;
        private Drawable mUserSpeakDefaultBg;
        private TextView mUserSpeakMsg;

        private TextView mContent;

        private ViewHolder() {
            super(R.layout.item_message_list);
            mApp = findViewById(R.id.fl_app_room_msg);
            mAppContent = findViewById(R.id.tv_app_room_msg);

            mRoom = findViewById(R.id.fl_room_msg);
            mRoomContent = findViewById(R.id.tv_room_msg);

            mRoomUserInto = findViewById(R.id.fl_room_user_into);
            mIntoVip = findViewById(R.id.iv_room_user_into_vip);
            mIntoWealth = findViewById(R.id.iv_room_user_into_wealth);
            mIntoCharm = findViewById(R.id.iv_room_user_into_charm);
            mUserIntoName = findViewById(R.id.tv_room_user_into_name);
            mUserIntoMsg = findViewById(R.id.tv_room_user_into_msg);

            mRoomUserSpeak = findViewById(R.id.fl_room_user_speak);
            mUserSpeakAvatar = findViewById(R.id.iv_room_user_speak_avatar);
            mSpeakVip = findViewById(R.id.iv_room_user_speak_vip);
            mSpeakWealth = findViewById(R.id.iv_room_user_speak_wealth);
            mSpeakCharm = findViewById(R.id.iv_room_user_speak_charm);
            mUserSpeakName = findViewById(R.id.tv_room_user_speak_name);
            mUserSpeakBg = findViewById(R.id.ll_room_user_speak_bg);
            // The layout's own background is saved here, so a bubble applied to an earlier message
            // can be undone when the holder is rebound.
            mUserSpeakDefaultBg = mUserSpeakBg.getBackground();
            mUserSpeakMsg = findViewById(R.id.tv_room_user_speak_msg);

            mContent = findViewById(R.id.tv_msg_content);
        }

        @Override
        public void onBindView(int position) {
            // Holders are recycled, so every container is hidden, each badge image is cleared of
            // its Glide request and the speech background is restored first. Without this, a row
            // could show the previous message's container, badges or bubble.
            mApp.setVisibility(View.GONE);
            mRoom.setVisibility(View.GONE);
            mRoomUserInto.setVisibility(View.GONE);
            mRoomUserSpeak.setVisibility(View.GONE);
            Glide.with(getContext()).clear(mIntoVip);
            Glide.with(getContext()).clear(mIntoWealth);
            Glide.with(getContext()).clear(mIntoCharm);
            Glide.with(getContext()).clear(mSpeakVip);
            Glide.with(getContext()).clear(mSpeakWealth);
            Glide.with(getContext()).clear(mSpeakCharm);
            mUserSpeakBg.setBackground(mUserSpeakDefaultBg);
            // Types 0 and 1 only show plain content. Type 2 is a user entering the room, and type
            // 3 is a user speaking with an avatar. Any other value only sets mContent's text, and
            // all four containers stay hidden.
            switch (getItem(position).getType()) {
                case 0:
                    mApp.setVisibility(View.VISIBLE);
                    mAppContent.setText(getItem(position).getContent());
                    break;
                case 1:
                    mRoom.setVisibility(View.VISIBLE);
                    mRoomContent.setText(getItem(position).getContent());
                    break;
                case 2:
                    mRoomUserInto.setVisibility(View.VISIBLE);
                    mUserIntoName.setText(ConstantUtils.getNickName(getItem(position).getUserName()));
                    mUserIntoMsg.setText(getItem(position).getContent());
                    // Only names longer than 15 characters are decoded. In the resulting array,
                    // index 4 feeds getVip, index 1 getWealth, index 2 getCharm and, for speech,
                    // index 5 getBubble.
                    if (getItem(position).getUserName().length() > 15) {
                        String[] userInfo = ConstantUtils.getUserInfo(getItem(position).getUserName());
                        // Parsing happens inside the loads, so a non-numeric field stops the rest.
                        // For example, a bad index 1 leaves any VIP badge loaded, but wealth and
                        // charm stay empty.
                        try {
                            // A VIP value of 0 loads no VIP badge, so that image stays cleared.
                            if (Integer.parseInt(userInfo[4]) != 0) {
                                Glide.with(getContext()).load(ConstantUtils.getVip(Integer.parseInt(userInfo[4]))).into(mIntoVip);
                            }

                            Glide.with(getContext()).load(ConstantUtils.getWealth(Integer.parseInt(userInfo[1]))).into(mIntoWealth);
                            Glide.with(getContext()).load(ConstantUtils.getCharm(Integer.parseInt(userInfo[2]))).into(mIntoCharm);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }


                    }
                    break;
                case 3:
                    mRoomUserSpeak.setVisibility(View.VISIBLE);
                    mUserSpeakName.setText(ConstantUtils.getNickName(getItem(position).getUserName()));
                    mUserSpeakMsg.setText(getItem(position).getContent());
                    // The avatar is cropped to a circle and is loaded even when the name carries
                    // no packed fields.
                    Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mUserSpeakAvatar);
                    if (getItem(position).getUserName().length() > 15) {
                        String[] userInfo = ConstantUtils.getUserInfo(getItem(position).getUserName());
                        try {
                            if (Integer.parseInt(userInfo[4]) != 0) {
                                Glide.with(getContext()).load(ConstantUtils.getVip(Integer.parseInt(userInfo[4]))).into(mSpeakVip);
                            }
                            Glide.with(getContext()).load(ConstantUtils.getWealth(Integer.parseInt(userInfo[1]))).into(mSpeakWealth);

                            Glide.with(getContext()).load(ConstantUtils.getCharm(Integer.parseInt(userInfo[2]))).into(mSpeakCharm);

                            // Index 5 is compared as the text 00 before parsing, and for that
                            // value the default background saved at construction stays in place.
                            if (!userInfo[5].equals("00")){
                                mUserSpeakBg.setBackgroundResource(ConstantUtils.getBubble(Integer.parseInt(userInfo[5])));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Short names get badges only when they equal this literal, and then the
                        // values come from SpConfigUtils rather than from the name. A VIP or
                        // bubble value of 0 leaves that badge or background at its reset state.
                        if (getItem(position).getUserName().equals("我")){
                            if (SpConfigUtils.getIsVIP() != 0){
                                Glide.with(getContext()).load(ConstantUtils.getVip(SpConfigUtils.getIsVIP())).into(mSpeakVip);
                            }
                            Glide.with(getContext()).load(ConstantUtils.getWealth(SpConfigUtils.getLevelWealth())).into(mSpeakWealth);
                            Glide.with(getContext()).load(ConstantUtils.getCharm(SpConfigUtils.getLevelCharm())).into(mSpeakCharm);
                            if (SpConfigUtils.getBubble() != 0){
                                mUserSpeakBg.setBackgroundResource(ConstantUtils.getBubble(SpConfigUtils.getBubble()));
                            }
                        }
                    }
                    break;
                default:
                    mContent.setText(getItem(position).getContent());
                    break;
            }
        }
    }
}

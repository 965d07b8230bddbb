/*
 * Builds a popup card for one user in a room. The constructor inflates the layout, finds every
 * view and wires taps. setUserInfoEntity fills the avatar, name, follow state, gender, level
 * badges and ID/fan text, and setList fills a list of operation rows below them. Every tap on a
 * button or a row first dismisses the dialog, then reports to the OnListener given to setListener,
 * if there is one. setUserInfoEntity and setList both set the visibility of the operation header,
 * so whichever is called last decides it.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity;
import com.elvevan.yyml.feature.home.room.RoomActivity;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 *    desc   : 用户信息对话框
 */
public final class UserInfoDialog {

    /**
     * Setters return this, so the dialog can be filled in one chained expression.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        // 关注
        private final ImageView mAattention;
        // 添加好友
        private final ImageView mAdd;
        // 头像
        private final ImageView mAvatar;
        // 性别
        private final ImageView mGender;
        // 名字
        private final TextView mName;

        // id 和 粉丝数量
        private final TextView mIdFans;

        // 富豪等级
        private final ImageView mWealth;
        // 魅力等级
        private final ImageView mCharm;

        // 赠送礼物
        private final TextView mGift;
        // 发送消息
        private final TextView mSend;


        /**
         * Rows shown under mOperate; its items come only from setList.
         */
        private final UserOperateAdapter mUserOperateAdapter;
        private final RecyclerView mGiftRecyclerView;


        /**
         * Header of the operation list; it is hidden for an empty list and on the user's own
         * profile.
         */
        private final TextView mOperate;
        /**
         * Raw type, so onSelected receives the adapter item as an unchecked T; while this is null,
         * taps only dismiss the dialog.
         */
        private OnListener mListener;


        public Builder(Context context) {
            super(context);

            // The layout must be set before the findViewById calls below, which look views up
            // inside it.
            setContentView(R.layout.dialog_user_info);
            mAdd = findViewById(R.id.iv_user_data_add);
            mAattention = findViewById(R.id.iv_user_data_attention);
            mAvatar = findViewById(R.id.iv_user_data_avatar);
            mGender = findViewById(R.id.iv_room_user_gender);
            mWealth = findViewById(R.id.iv_room_user_wealth);
            mCharm = findViewById(R.id.iv_room_user_into_charm);
            mName = findViewById(R.id.tv_user_data_name);
            mIdFans = findViewById(R.id.tv_user_id_and_fans);
            mOperate = findViewById(R.id.tv_user_operate);
            mGift = findViewById(R.id.tv_user_data_gift);
            mSend = findViewById(R.id.tv_user_data_send);

            mUserOperateAdapter = new UserOperateAdapter(context);
            // The builder itself receives row taps, through onItemClick.
            mUserOperateAdapter.setOnItemClickListener(this);
            mGiftRecyclerView = findViewById(R.id.rl_user_operate_list);
            mGiftRecyclerView.setAdapter(mUserOperateAdapter);

            // These five ids are exactly the five cases in onClick.
            setOnClickListener(R.id.iv_user_data_add, R.id.iv_user_data_attention, R.id.iv_user_data_avatar,
                    R.id.tv_user_data_send, R.id.tv_user_data_gift);
        }

        /**
         * The entity must not be null, because its getters are called without checks.
         */
        public Builder setUserInfoEntity(UserInfoEntity userInfoEntity) {
            Glide.with(getContext())
                    .load(userInfoEntity.getAvatar())
                    .circleCrop()
                    .into(mAvatar);
            mName.setText(userInfoEntity.getNickname());
            // Starts false and becomes true both for the user's own profile and for a followed
            // user; it only picks which attention icon is loaded.
            Boolean isAttention = false;
            //判断是不是自己的
            if (SpConfigUtils.getUserId().equals(userInfoEntity.getId() + "")) {
                isAttention = true;
                // INVISIBLE keeps the space of the add and attention icons in the layout, while
                // GONE removes gift, send and the operation header entirely.
                mAdd.setVisibility(View.INVISIBLE);
                mAattention.setVisibility(View.INVISIBLE);
                mGift.setVisibility(View.GONE);
                mSend.setVisibility(View.GONE);
                mOperate.setVisibility(View.GONE);
            } else if (userInfoEntity.is_follow() != 0) {
                isAttention = true;
            }

            // Any non-zero is_follow counts as followed, so 1 or 2 both load the cancel icon; on
            // one's own profile the cancel icon goes into a view that is already hidden.
            if (isAttention) {
                Glide.with(getContext()).load(R.mipmap.dialog_user_data_attention_cancel).into(mAattention);
            } else {
                Glide.with(getContext()).load(R.mipmap.dialog_user_data_attention).into(mAattention);
            }
            // Only 0 gets the male icon; every other value, such as 1 or -1, gets the female icon.
            if (userInfoEntity.getGender() == 0) { //男的
                Glide.with(getContext())
                        .load(R.mipmap.ic_man_big)
                        .circleCrop()
                        .into(mGender);
            } else {
                Glide.with(getContext())
                        .load(R.mipmap.ic_woman_big)
                        .circleCrop()
                        .into(mGender);
            }

            // The level is passed to ConstantUtils, and whatever it returns is handed to Glide as
            // the image source.
            Glide.with(getContext())
                    .load(ConstantUtils.getWealth(userInfoEntity.getWealth_level()))
                    .circleCrop()
                    .into(mWealth);
            Glide.with(getContext())
                    .load(ConstantUtils.getCharm(userInfoEntity.getCharm_level()))
                    .circleCrop()
                    .into(mCharm);

            // Two spaces separate the parts: unique_id 1024 and fans_num 5 give "ID：1024  粉丝：5".
            mIdFans.setText("ID：" + userInfoEntity.getUnique_id() + "  粉丝：" + userInfoEntity.getFans_num());
            return this;
        }

        /**
         * The raw List reaches the adapter unchecked, so its items must be
         * RoomActivity.WheatOperate, or the getTitle call in onBindView throws a
         * ClassCastException.
         */
        @SuppressWarnings("unchecked")
        public Builder setList(List data) {
            // A null list throws here; an empty list hides the header but is still passed on to
            // addData.
            if (data.size() == 0) {
                mOperate.setVisibility(View.GONE);
            } else {
                mOperate.setVisibility(View.VISIBLE);
            }
            mUserOperateAdapter.addData(data);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // Each case dismisses before calling back, so the listener gets a dialog that is
            // already closing; with no listener, the tap only closes it.
            switch (v.getId()) {
                case R.id.iv_user_data_add: //添加好友
                    dismiss();
                    if (mListener != null) {
                        mListener.onAddFriend(getDialog());
                    }
                    break;
                case R.id.iv_user_data_attention://关注好友
                    dismiss();
                    if (mListener != null) {
                        mListener.onAttentionFriend(getDialog());
                    }
                    break;
                case R.id.iv_user_data_avatar: //查看资料
                    dismiss();
                    if (mListener != null) {
                        mListener.onUserInfo(getDialog());
                    }
                    break;
                case R.id.tv_user_data_send: //发送个人消息
                    dismiss();
                    if (mListener != null) {
                        mListener.onSend(getDialog());
                    }
                    break;
                case R.id.tv_user_data_gift: //赠送礼物
                    dismiss();
                    if (mListener != null) {
                        mListener.onGift(getDialog());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Same order as onClick: dismiss first, then report the row's position and the adapter
            // item at that position.
            dismiss();
            if (mListener != null) {
                mListener.onSelected(getDialog(), position,mUserOperateAdapter.getItem(position));
            }
        }

    }

    /**
     * Only onSelected is abstract, so a lambda can implement this interface; the other callbacks
     * are optional no-ops.
     */
    public interface OnListener<T> {

        default void onCancel(BaseDialog dialog) {

        }

        void onSelected(BaseDialog dialog, int position, T t);

        // 添加好友
        default void onAddFriend(BaseDialog dialog) {

        }

        // 关注好友
        default void onAttentionFriend(BaseDialog dialog) {

        }

        // 查看用户详情
        default void onUserInfo(BaseDialog dialog) {

        }

        // 发送消息
        default void onSend(BaseDialog dialog) {

        }

        // 赠送礼物
        default void onGift(BaseDialog dialog) {

        }
    }

    /**
     * Shows one row per RoomActivity.WheatOperate, with its title as the only text; every row uses
     * the same view type.
     */
    private static class UserOperateAdapter extends MyAdapter<RoomActivity.WheatOperate> {

        private UserOperateAdapter(Context context) {
            super(context);
        }

        @Override
        public UserOperateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creates a new holder on each call and ignores viewType.
            return new UserOperateAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter.ViewHolder {

            private final TextView mContent;

            private ViewHolder() {
                super(R.layout.item_user_operate);
                mContent = findViewById(R.id.tv_user_content);
            }

            @Override
            public void onBindView(int position) {
                mContent.setText(getItem(position).getTitle());
            }
        }

    }

}

/*
 * Builds a dialog that slides up from the bottom and lists room users, each with a per-row seat
 * button. setList either shows the empty hint or fills the adapter and waits for the list's first
 * layout, after which run caps the list height at three quarters of the screen. Each row shows
 * name, id and a round avatar, and the seat button is hidden for users of type 1. Pressing that
 * button closes the dialog and reports the row through onChildSelected, while the back button
 * closes it and reports onCancel.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.action.StatusAction;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomUserEntity;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.ui.dialog.MenuDialog;
import com.elvevan.yyml.widget.HintLayout;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.util.List;

public final class RoomUserListDialog {

    public interface OnListener<T> {

        /**
         * 选择条目时回调
         *
         * @param dialog       对话框对象
         * @param position     选中的位置
         * @param data         选中的条目
         */
        void onSelected(BaseDialog dialog, int position, T data);

        /**
         * 子控件条目时回调
         *
         * @param dialog       对话框对象
         * @param position     选中的位置
         * @param data         选中的条目
         */
        void onChildSelected(BaseDialog dialog, int position, T data);

        /**
         * 取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }

    public static final class RoomUserListAdapter extends MyAdapter<RoomUserEntity> {

        public RoomUserListAdapter(Context context) {
            super(context);
        }

        @Override
        public RoomUserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomUserListAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter.ViewHolder {

            private final ImageView mImg;
            private final TextView mName;
            private final TextView mId;
            private final TextView mWheat;
            ViewHolder() {
                super(R.layout.item_room_user_list);

                mImg = (ImageView) findViewById(R.id.iv_room_user_image);
                mName = (TextView) findViewById(R.id.tv_room_user_name);
                mId = (TextView) findViewById(R.id.tv_room_user_id);
                mWheat = (TextView) findViewById(R.id.tv_room_user_wheat);

            }

            @Override
            public void onBindView(int position) {

                mName.setText(ConstantUtils.getNickName(getItem(position).getUserName()));
                mId.setText(getItem(position).getUserId());
                Glide.with(getContext())
                        .load(getItem(position).getUserAvatar())
                        .circleCrop()
                        .into(mImg);

                // Type 1 rows hide the button, so they cannot raise onChildSelected; both branches
                // are needed because holders are reused across rows.
                if (getItem(position).getType() == 1) {
                    mWheat.setVisibility(View.GONE);
                } else {
                    mWheat.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static final class Builder
            extends BaseDialog.Builder<RoomUserListDialog.Builder>
            implements BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener,
            Runnable, BaseAdapter.OnChildClickListener, StatusAction {

        /** 是否自动关闭 */
        private boolean mAutoDismiss = true;
        /**
         * Raw type, so the data handed to callbacks is a RoomUserEntity passed as an untyped T.
         */
        private OnListener mListener;
        private final TitleBar mTitle;
        private final ImageButton mBack;
        private final HintLayout mHint;
        private final RoomUserListAdapter mRoomUserListAdapter;
        private final RecyclerView mRecyclerView;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_room_user_list);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            mTitle = (TitleBar) findViewById(R.id.tl_room_user_title);
            mBack = (ImageButton) findViewById(R.id.iv_room_user_back);
            mHint = (HintLayout) findViewById(R.id.hl_room_user_list_hint);
            setOnClickListener(R.id.iv_room_user_back);
            mRecyclerView = findViewById(R.id.rv_room_user_list);

            mRoomUserListAdapter = new RoomUserListAdapter(getContext());
            // Only taps on the row's seat button reach onChildClick; whole-row taps go to
            // onItemClick, which ignores them.
            mRoomUserListAdapter.setOnChildClickListener(R.id.tv_room_user_wheat,this);
            mRoomUserListAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mRoomUserListAdapter);

            // The header text is fixed here; no setter in this builder changes it.
            mTitle.setTitle("邀他上麦");
        }

        public Builder setList(List<RoomUserEntity> list) {
            // An empty list shows the hint through StatusAction and leaves the adapter and list
            // height untouched.
            if (list.size() == 0) {
                showEmpty();
            } else {
                mRoomUserListAdapter.setData(list);
                // Height can only be judged after the list has laid out its rows, so the check
                // waits for the next layout change.
                mRecyclerView.addOnLayoutChangeListener(this);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }



        @SingleClick
        @Override
        public void onClick(View v) {
            // Back does nothing unless a listener is set; with one, the dialog closes before
            // onCancel runs.
            if (v.getId() == R.id.iv_room_user_back) {
                if (mListener != null) {
                    //这里立即关闭
                    dismiss();
                    mListener.onCancel(getDialog());
                }
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removed first so the layout changes caused by run do not call back again; each
            // setList call adds it once more.
            mRecyclerView.removeOnLayoutChangeListener(this);
            // Posts this builder's run instead of resizing inside the layout callback itself.
            post(this);
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            // Integer math divides first: a 2340-pixel screen gives 2340 / 4 = 585, times 3 =
            // 1755.
            int maxHeight = ScreenUtils.getScreenHeight() / 4 * 3;
            // Lists taller than the cap are pinned to it and shorter ones wrap their content; the
            // inequality checks skip setLayoutParams when nothing changes, avoiding another layout
            // request.
            if (mRecyclerView.getHeight() > maxHeight) {
                // 最大显示区域为屏幕高度的 3/4
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            } else {
                // 按实际内容的高度显示
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            }
        }

        @Override
        public void onChildClick(RecyclerView recyclerView, View childView, int position) {
            // mAutoDismiss starts true and nothing in this builder changes it, so the dialog
            // closes before the listener hears of the click.
            if (mAutoDismiss) {
                dismiss();
            }

            // 回调点击监听
            if (mListener != null) {
                mListener.onChildSelected(getDialog(), position, mRoomUserListAdapter.getItem(position));
            }
        }

        @Override
        public HintLayout getHintLayout() {
            return mHint;
        }

        /**
         * Row taps are ignored; only the seat button and the back button raise callbacks.
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

        }

    }
}

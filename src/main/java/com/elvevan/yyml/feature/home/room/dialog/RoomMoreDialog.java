/*
 * Builds a dialog that slides in from the bottom, lists room setting entries, and reports a tapped
 * entry to a listener. Each row shows the entry's image and name, plus a toggle icon picked by its
 * check flag. setList fills the adapter and registers a one-shot layout listener. On the first
 * layout change it removes itself and posts run, which caps the list at three quarters of the
 * screen height or returns it to wrap-content.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomSettingEntity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.util.List;

public class RoomMoreDialog {


    /**
     * T is not checked: the builder stores a raw OnListener, and in this class only onSelected is
     * ever called.
     */
    public interface OnListener<T> {
        /**
         * 选择条目回调
         *
         * @param dialog   对话框
         * @param position 选择的下标
         * @param data     选择的条目
         */
        void onSelected(BaseDialog dialog, int position, T data);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }

    private static final class RoomSettingAdapter extends MyAdapter<RoomSettingEntity> {


        private RoomSettingAdapter(Context context) {
            super(context);
        }

        @Override
        public RoomSettingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomSettingAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter.ViewHolder
        {
            private final ImageView mImage;
            private final TextView mName;
            private final ImageView mType;

            ViewHolder() {
                super(R.layout.item_room_setting);
                mImage = findViewById(R.id.iv_room_setting_img);
                mName = findViewById(R.id.tv_room_setting_name);
                mType = findViewById(R.id.tv_room_setting_type);
            }

            @Override
            public void onBindView(int position) {
                RoomSettingEntity settingEntity = getItem(position);
                mName.setText(settingEntity.getName());
                Glide.with(getContext()).
                        load(settingEntity.getImage()).into(mImage);
                // Any exception while loading the toggle icon hides that icon instead of failing
                // the row bind.
                try {
                    // A checked entry shows the close icon, an unchecked one the open icon.
                    if (settingEntity.isCheck()) {
                        Glide.with(getContext()).
                                load(R.mipmap.room_setting_close_ic).
                                into(mType);
                    } else {
                        Glide.with(getContext()).
                                load(R.mipmap.room_setting_open_ic).
                                into(mType);
                    }
                } catch (Exception e) {
                    mType.setVisibility(View.GONE);
                }

            }

        }
    }


    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener,
            View.OnLayoutChangeListener, Runnable {

        private final RecyclerView mRecyclerView;


        private final RoomSettingAdapter mAdapter;
        /**
         * True by default, so a tap closes the dialog before the listener is told.
         */
        private boolean mAutoDismiss = true;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_setting);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            mRecyclerView = findViewById(R.id.rl_room_setting_list);
            mAdapter = new RoomSettingAdapter(getContext());
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);


        }

        public Builder setList(List data) {
            mAdapter.setData(data);
            // Each setList call gets one sizing pass, because the listener removes itself on the
            // first layout change it sees.
            mRecyclerView.addOnLayoutChangeListener(this);
            return this;

        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }
        
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }


        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Dismissing first means the listener runs with the dialog already closing, though
            // getDialog still hands it the dialog instance.
            if (mAutoDismiss) {
                dismiss();
            }

            if (mListener != null) {
                mListener.onSelected(getDialog(), position, mAdapter.getItem(position));
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removed before anything else so that the layout change caused by run does not call
            // back here again.
            mRecyclerView.removeOnLayoutChangeListener(this);
            // Posting defers the size check to a later message, after the current layout pass has
            // finished and getHeight reflects the measured list.
            post(this);
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            // Divides before multiplying in integers: a 2000-pixel screen gives 2000 / 4 = 500,
            // then 1500; 2003 pixels also gives 1500.
            final int maxDialogHeight = getScreenHeight() / 4 * 3;
            if (mRecyclerView.getHeight() > maxDialogHeight) {
                // 当前的布局高度超过了最大的布局高度，就把 RecyclerView 变成固定高度
                if (layoutParams.height != maxDialogHeight) {
                    layoutParams.height = maxDialogHeight;
                    // setLayoutParams is called only when the height actually differs, which
                    // avoids asking for a new layout when nothing changed.
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            } else {
                // 当前的布局高度没有超过最大的布局高度，就把 RecyclerView 变成自适应高度
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            }
        }

        private int getScreenHeight() {
            // The screen height comes from the default display of the WindowManager obtained
            // through the dialog's context.
            WindowManager wm = getSystemService(WindowManager.class);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.heightPixels;
        }


    }


}

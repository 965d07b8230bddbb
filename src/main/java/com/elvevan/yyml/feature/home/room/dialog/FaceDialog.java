/*
 * Shows a paged grid of emoji images and reports the one the user taps. The Builder puts a paged
 * grid layout manager and a snap helper on the list and fills the adapter from setGiftList. On a
 * tap it closes the dialog and passes the tapped item's image value to the OnListener set through
 * setListener. The page callbacks that the layout manager requires do nothing here.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.helper.PagerGridLayoutManager;
import com.elvevan.yyml.helper.PagerGridSnapHelper;
import com.elvevan.yyml.ui.bean.EmojiListBean;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.util.List;

public class FaceDialog {

    @SuppressWarnings("unchecked")
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener,
            ToastAction, PagerGridLayoutManager.PageListener {

        private final RecyclerView recyclerView;

        private final FaceAdapter mFaceAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_face);
            recyclerView = findViewById(R.id.rl_face_list);
            // The layout manager is installed and this builder is registered for its page events
            // before the snap helper and adapter are attached.
            PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(3, 5, 1);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setPageListener(this);
            new PagerGridSnapHelper().attachToRecyclerView(recyclerView);

            mFaceAdapter = new FaceAdapter(context);
            mFaceAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mFaceAdapter);

        }

        /**
         * Replaces the adapter's items with EmojiListBean entries. Each cell shows the entry's
         * name and image.
         */
        public Builder setGiftList(List<EmojiListBean.DataBean> data) {
            mFaceAdapter.setData(data);
            return this;
        }

        /**
         * The listener is optional; without one, a tap only closes the dialog.
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // dismiss is called before the listener is notified.
            dismiss();
            if (mListener != null) {
                // The second argument is the tapped item's image value, not its index, even though
                // onConfirm names that parameter position.
                mListener.onConfirm(getDialog(), mFaceAdapter.getItem(position).getImage());
            }
        }

        @Override
        public void onPageSizeChanged(int pageSize) {

        }

        @Override
        public void onPageSelect(int pageIndex) {

        }

        private final static class FaceAdapter extends MyAdapter<EmojiListBean.DataBean> {

            private FaceAdapter(@NonNull Context context) {
                super(context);
            }

            @NonNull
            @Override
            public FaceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new FaceAdapter.ViewHolder();
            }

            private final class ViewHolder extends BaseAdapter.ViewHolder {

                private final ImageView mImageView;
                private final TextView mName;


                private ViewHolder() {
                    super(R.layout.item_face);

                    mImageView = findViewById(R.id.iv_room_face_img);
                    mName = findViewById(R.id.tv_room_face_name);

                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onBindView(int position) {
                    EmojiListBean.DataBean item = getItem(position);

                    mName.setText(item.getName());
                    // Glide loads the image value into the cell; this is the same value that a tap
                    // later passes to onConfirm.
                    Glide.with(getContext()).load(item.getImage()).into(mImageView);

                }
            }
        }
    }

    /**
     * Callback for a selection. Implementers must provide onConfirm, while onCancel has an empty
     * default and can be left out.
     */
    public interface OnListener {

        /**
         * 选择条目后回调
         */
        void onConfirm(BaseDialog dialog, String position);

        default void onCancel(BaseDialog dialog) {
        }
    }
}

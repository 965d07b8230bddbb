/*
 * Builds a dialog for choosing a free seat from a list of seats and reporting the choice to a
 * caller. setList hands the seat entities to the adapter, whose holders number each seat from one
 * and show the occupant's avatar only for seats in use. Tapping a free seat stores its zero-based
 * position in index, tapping a taken one only shows a toast, and confirm passes the stored index
 * to the OnListener. Cancel dismisses the dialog, while confirm leaves dismissing to the listener,
 * which receives the dialog.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.util.List;

public class RoomSelectWheatDialog {

    public interface OnListener {
        /**
         * index is the adapter position of the chosen seat, so the seat labelled 3 arrives as 2.
         */
        void onConfirm(BaseDialog dialog, int index);
    }

    private static class RoomSelectWheatAdapter extends MyAdapter<RoomWheatEntity> {

        private RoomSelectWheatAdapter(Context context) {
            super(context);
        }

        @Override
        public RoomSelectWheatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomSelectWheatAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter.ViewHolder {

            private final ImageView mImageView;
            private final TextView mNum;

            private ViewHolder() {
                super(R.layout.item_room_select_wheat);

                mImageView = (ImageView) findViewById(R.id.iv_room_select_wheat_avatar);
                mNum = (TextView) findViewById(R.id.tv_room_select_wheat_number);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onBindView(int position) {

                RoomWheatEntity roomWheatEntity = getItem(position);

                // Labels are one-based: position 0 shows "1".
                mNum.setText(position + 1 + "");

                // Clears any image left from an earlier binding, because recycled holders would
                // otherwise keep showing a previous occupant on a now empty seat.
                if (!roomWheatEntity.isUsed()) {
                    Glide.with(getContext()).clear(mImageView);
                }
                // An avatar field holding several comma-separated values loads only the first; for
                // "a.png,b.png" s[0] is "a.png".
                if (roomWheatEntity.getUserAvatar().contains(",")) {
                    String[] s = roomWheatEntity.getUserAvatar().split(",");
                    if (roomWheatEntity.isUsed()) {
                        Glide.with(getContext()).load(s[0]).into(mImageView);
                    }

                } else {
                    if (roomWheatEntity.isUsed()) {
                        Glide.with(getContext()).load(roomWheatEntity.getUserAvatar()).into(mImageView);
                    }
                }
            }
        }
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener, ToastAction {

        private final TextView mCancel;
        private final TextView mName;
        private final TextView mConfirm;
        private final RecyclerView recyclerView;
        private final RoomSelectWheatAdapter mRoomSelectWheatAdapter;
        private OnListener mListener;

        /**
         * Selected seat position, or -1 while no free seat has been tapped; it keeps its last
         * value if a taken seat is tapped later.
         */
        private int index = -1;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_select_wheat);


            mCancel = (TextView) findViewById(R.id.tv_room_select_wheat_cancel);
            mName = (TextView) findViewById(R.id.tv_room_select_wheat_name);
            mConfirm = (TextView) findViewById(R.id.tv_room_select_wheat_confirm);
            setOnClickListener(R.id.tv_room_select_wheat_cancel, R.id.tv_room_select_wheat_confirm);

            mRoomSelectWheatAdapter = new RoomSelectWheatAdapter(context);
            mRoomSelectWheatAdapter.setOnItemClickListener(this);

            recyclerView = (RecyclerView) findViewById(R.id.rl_room_select_wheat_list);
            recyclerView.setAdapter(mRoomSelectWheatAdapter);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setName(String name) {
            // Wraps the given name in a fixed prompt shown as the dialog's header text.
            mName.setText("抱" + name + "上麦");
            return this;
        }

        public Builder setList(List<RoomWheatEntity> list) {
            // Replaces the adapter's seats; an index selected from an earlier list is not reset
            // here.
            mRoomSelectWheatAdapter.setData(list);

            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_room_select_wheat_cancel:
                    dismiss();
                    break;
                case R.id.tv_room_select_wheat_confirm:
                    // Confirm with no selection only warns and returns, so the dialog stays open
                    // and the listener is not called.
                    if (index == -1) {
                        toast("请选择麦位");
                        return;
                    }
                    // mListener is called without a null check, so setListener must be used before
                    // confirm is pressed; the dialog is passed so the listener can dismiss it.
                    mListener.onConfirm(getDialog(), index);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Only free seats may be selected; an occupied one gets a toast and leaves index
            // unchanged.
            if (!mRoomSelectWheatAdapter.getItem(position).isUsed()) {
                index = position;
            } else {
                toast("该麦位有人");
            }
        }
    }
}

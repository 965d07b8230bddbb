/*
 * Builds a menu that slides in from the bottom, on BaseDialog. setList inflates one row per list
 * item, and each row's click closes the dialog and reports its index and item to OnListener. The
 * cancel row goes through onClick, which closes the dialog and calls onCancel. The list is raw, so
 * OnListener's type parameter goes unchecked.
 */
package com.elvevan.yyml.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 * Bottom menu: one row per item plus a cancel row. Picking a row closes the menu and reports the
 * index and the item.
 */
public final class MenuDialog {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final LinearLayout mListView;
        private List mData;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_menu);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            mListView = findViewById(R.id.ll_menu_list);
            setOnClickListener(R.id.tv_menu_cancel);
        }

        /** Each item is shown with toString(). */
        public Builder setList(List data) {
            mData = data;
            // Clearing first lets a second setList call replace the rows rather than add to them;
            // an empty list leaves only the cancel row.
            mListView.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                TextView itemView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_menu, mListView, false);
                itemView.setText(String.valueOf(data.get(i)));
                int position = i;
                itemView.setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        // position is copied per row because i keeps changing; the item is read
                        // from mData at tap time, so the callback sees the list object as it is
                        // then.
                        mListener.onSelected(getDialog(), position, mData.get(position));
                    }
                });
                mListView.addView(itemView);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Only the cancel row is registered here.
            dismiss();
            if (mListener != null) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T data);

        default void onCancel(BaseDialog dialog) {}
    }
}

/*
 * Builds a popup of text rows on BasePopupWindow. setList inflates one row per string, and a row
 * tap closes the popup and reports the popup, the index and the string to OnListener.
 * showAsDropDown places the popup below an anchor. The popup window is captured by a show
 * listener, so mPopupWindow stays null until the popup has been shown.
 */
package com.elvevan.yyml.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.hjq.base.BasePopupWindow;

/**
 * Small popup list; picking a row closes it and reports the index and the item.
 */
public final class ListPopup {

    public static class Builder extends BasePopupWindow.Builder<Builder> {

        private final LinearLayout mListView;
        private OnListener<String> mListener;
        private BasePopupWindow mPopupWindow;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_list);
            mListView = findViewById(R.id.ll_list_popup);
            // The base builder hands its popup window out only to show listeners.
            addOnShowListener(popupWindow -> mPopupWindow = popupWindow);
        }

        public Builder setList(String... data) {
            // A second setList call replaces the rows, and each row's click handler keeps the
            // varargs array it was given.
            mListView.removeAllViews();
            for (int i = 0; i < data.length; i++) {
                TextView itemView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_menu, mListView, false);
                itemView.setText(data[i]);
                int position = i;
                itemView.setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelected(mPopupWindow, position, data[position]);
                    }
                });
                mListView.addView(itemView);
            }
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        /** Shows the list with its top-left corner at the anchor's bottom-left corner. */
        public void showAsDropDown(View anchor) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            setGravity(Gravity.TOP | Gravity.START);
            setXOffset(location[0]);
            // The anchor's window coordinates become offsets from the top-left corner. For
            // example, an anchor at (40, 200) that is 48 px tall puts the list at x 40, y 248.
            setYOffset(location[1] + anchor.getHeight());
            showAtLocation(anchor);
        }
    }

    public interface OnListener<T> {
        void onSelected(BasePopupWindow popupWindow, int position, T data);
    }
}

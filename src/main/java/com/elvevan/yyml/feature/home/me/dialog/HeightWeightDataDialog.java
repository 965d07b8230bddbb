/*
 * Presents a single-column scrolling picker of caller-supplied strings inside the shared UIDialog
 * frame with confirm and cancel buttons. setData fills the list, preselects an index and records
 * it as the current value. The PickerLayoutManager then reports each settled row through onPicked,
 * which replaces that value. Confirm passes the current string to the listener, and cancel calls
 * the listener's cancel hook.
 */
package com.elvevan.yyml.feature.home.me.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.other.PickerLayoutManager;
import com.elvevan.yyml.ui.dialog.UIDialog;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.util.List;

public class HeightWeightDataDialog {

    /**
     * onCancel defaults to doing nothing, so callers only need to implement onSelected.
     */
    public interface OnListener {

        /**
         * 选择完成时回调
         */
        void onSelected(BaseDialog dialog, String date);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }

    public final static class Builder
    extends UIDialog.Builder<Builder>
    implements PickerLayoutManager.OnPickerListener {

        /**
         * This is the currently picked string. It stays null until setData or a pick, so
         * confirming before either passes null to onSelected.
         */
        private String mDataStr;

        private final PickerLayoutManager mDataManager;

        private final DataAdapter mDataAdapter;

        private OnListener mListener;

        private final RecyclerView mDataView;

        public Builder(@NonNull Context context) {
            super(context);
            setCustomView(R.layout.dialog_height_weight_data);

            mDataView = (RecyclerView) findViewById(R.id.rv_date_height_weight);

            mDataAdapter = new DataAdapter(context);

            // The layout manager, not the adapter, decides which row counts as picked, and it
            // reports picks back to this Builder.
            mDataManager = new PickerLayoutManager.Builder(context).build();
            mDataView.setLayoutManager(mDataManager);
            mDataView.setAdapter(mDataAdapter);
            mDataManager.setOnPickerListener(this);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }


        /**
         * index must lie within the list or get throws. The value is recorded here so that
         * confirming without scrolling returns the preselected entry, and scrollToPosition brings
         * that row into view.
         */
        public Builder setData(List<String> weightAndHeightList, int index) {
            mDataAdapter.setData(weightAndHeightList);
            mDataStr = weightAndHeightList.get(index);
            mDataView.scrollToPosition(index);
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        /**
         * The picker calls this when scrolling settles, and index is the adapter position of the
         * centered row.
         */
        @Override
        public void onPicked(RecyclerView recyclerView, int index) {
            mDataStr = mDataAdapter.getItem(index);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Both buttons call autoDismiss before notifying the listener, and the listener
            // receives the dialog from getDialog.
            switch (view.getId()) {
                case R.id.tv_ui_confirm:
                    autoDismiss();
                    if (mListener != null) {
                        mListener.onSelected(getDialog(), mDataStr);
                    }
                    break;
                case R.id.tv_ui_cancel:
                    autoDismiss();
                    if (mListener != null) {
                        mListener.onCancel(getDialog());
                    }
                    break;
                default:
                    break;
            }
        }


        /**
         * This adapter binds each string as plain text in one picker row.
         */
        private static final class DataAdapter extends MyAdapter<String> {

            private DataAdapter(@NonNull Context context) {
                super(context);
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder();
            }

            private final class ViewHolder extends BaseAdapter.ViewHolder {

                private final TextView mPickerView;

                ViewHolder() {
                    super(R.layout.picker_item);
                    mPickerView = findViewById(R.id.tv_picker_name);
                }

                @Override
                public void onBindView(int position) {
                    mPickerView.setText(getItem(position));
                }
            }
        }
    }
}

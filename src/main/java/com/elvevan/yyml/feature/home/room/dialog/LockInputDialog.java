package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

/** Asks for a room's 4-digit password; confirm takes only 4 digits and hands them on. */
public final class LockInputDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final EditText mInputView;
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_lock_input);
            mTitleView = findViewById(R.id.tv_lock_input_title);
            mInputView = findViewById(R.id.et_lock_input_password);
            mCancelView = findViewById(R.id.tv_lock_input_cancel);
            mConfirmView = findViewById(R.id.tv_lock_input_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            String password = mInputView.getText().toString();
            if (view == mConfirmView && password.length() != 4) {
                mInputView.setError(getString(R.string.room_lock_password_error));
                return;
            }
            dismiss();
            if (view == mConfirmView && mListener != null) mListener.onConfirm(getDialog(), password);
        }
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog, String password);
    }
}

/*
 * Builder for a password dialog on top of UIDialog. onClick handles both buttons: confirm checks
 * that the text is exactly four characters long before it closes the dialog and passes the text
 * on, and cancel closes the dialog without calling the listener.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.dialog.UIDialog;
import com.hjq.base.BaseDialog;

/** Asks for a room's 4-digit password; confirm takes only 4 digits and hands them on. */
public final class LockInputDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        /**
         * Found once in the constructor after setCustomView, so setHint and onClick always use the
         * same field.
         */
        private final EditText mInputView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_lock_input);
            mInputView = findViewById(R.id.et_lock_input_password);
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            String password = mInputView.getText().toString();
            // Any view other than the confirm button counts as cancel.
            boolean confirm = view.getId() == R.id.tv_ui_confirm;
            // For example, "123" on confirm shows the error and returns, and the dialog stays
            // open; cancel closes it whatever the text is.
            if (confirm && password.length() != 4) {
                mInputView.setError(getString(R.string.room_lock_password_error));
                return;
            }
            // The dialog is dismissed before the listener runs, so the listener gets a dialog that
            // is already closed.
            dismiss();
            if (confirm && mListener != null) mListener.onConfirm(getDialog(), password);
        }
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog, String password);
    }
}

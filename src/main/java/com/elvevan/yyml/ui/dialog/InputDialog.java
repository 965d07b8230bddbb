/*
 * Builds a one-line text-input dialog on the shared UIDialog frame: the constructor inflates the
 * input layout into the frame's body and keeps its EditText, the setters prefill or hint that
 * field, and onClick routes the frame's confirm and cancel buttons to OnListener. The dialog
 * closes before the listener runs, unless auto-dismiss was turned off.
 */
package com.elvevan.yyml.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

/**
 * One-line text input; confirm hands the typed text to the listener.
 */
public final class InputDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private final EditText mInputView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_input);
            mInputView = findViewById(R.id.et_input_message);
        }

        /** Prefills the field, with the cursor at the end. */
        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            mInputView.setSelection(mInputView.getText().length());
            return this;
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
            // autoDismiss runs before the null check, so either button still closes the dialog
            // when no listener is set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                // The text is read at click time, so an empty field reaches onConfirm as an empty
                // string, not null.
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String content);

        default void onCancel(BaseDialog dialog) {}
    }
}

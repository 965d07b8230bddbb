/*
 * Builds a message dialog on the UIDialog frame: the message layout goes into the frame's body,
 * and onClick maps the frame's confirm and cancel ids to OnListener, closing the dialog first when
 * auto-dismiss is on.
 */
package com.elvevan.yyml.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

/**
 * Message with confirm and cancel; the buttons close it (unless setAutoDismiss(false)) and then
 * call the listener.
 */
public final class MessageDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private final TextView mMessageView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_message);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        /** Aligns the message text, e.g. Gravity.START for long notices. */
        @Override
        public Builder setGravity(int gravity) {
            // Overriding the inherited setGravity sends the gravity to the message text view
            // instead of the base builder.
            mMessageView.setGravity(gravity);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // A tap still closes the dialog when no listener is set, because autoDismiss comes
            // before the null check.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {}
    }
}

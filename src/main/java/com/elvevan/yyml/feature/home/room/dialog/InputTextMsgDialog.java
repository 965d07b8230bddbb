package com.elvevan.yyml.feature.home.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.elvevan.yyml.R;

/**
 * A text field with a send button. Send hands the text to the listener; text that is not empty is
 * then cleared and the dialog closes. The listener hears every close.
 */
public class InputTextMsgDialog extends Dialog {

    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setOnDismissListener(dialog -> {
            if (mOnTextSendListener != null) mOnTextSendListener.dismiss();
        });
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text_msg);
        EditText input = findViewById(R.id.et_input_text_msg);
        findViewById(R.id.tv_input_text_msg_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (mOnTextSendListener != null) mOnTextSendListener.onTextSend(text);
            if (!text.isEmpty()) {
                input.setText("");
                dismiss();
            }
        });
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);

        default void dismiss() {}
    }
}

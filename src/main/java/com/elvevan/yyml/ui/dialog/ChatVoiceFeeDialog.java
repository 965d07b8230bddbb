package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;

/**
 * Notice before a paid voice or video call; call() starts it and the caller closes the dialog
 * once the charge is answered.
 */
public class ChatVoiceFeeDialog extends Dialog {

    /** 1: the user is an anchor (earns), 2: an ordinary user (pays). */
    private int userType = 2;
    /** 1: voice, 2: video. */
    private int callType = 1;
    private TextView titleView;
    private TextView messageView;
    private chatVoiceCallListener listener;

    public ChatVoiceFeeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /** May be called before or after show(). */
    public void setType(int userType, int callType) {
        this.userType = userType;
        this.callType = callType;
        if (titleView == null) {
            return;
        }
        titleView.setText(callType == 2 ? R.string.chat_voice_fee_dialog_video : R.string.chat_voice_fee_dialog_voice);
        messageView.setText(userType == 1 ? R.string.chat_voice_fee_dialog_anchor : R.string.chat_voice_fee_dialog_user);
    }

    public void setChatVoiceCallListener(chatVoiceCallListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_voice_fee);
        titleView = findViewById(R.id.tv_chat_voice_fee_title);
        messageView = findViewById(R.id.tv_chat_voice_fee_message);
        setType(userType, callType);
        findViewById(R.id.tv_chat_voice_fee_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_chat_voice_fee_call).setOnClickListener(v -> {
            if (listener != null) {
                listener.call();
            }
        });
    }

    public interface chatVoiceCallListener {
        void call();
    }
}

package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;

/**
 * Friend request with a remark. Send hands the remark to the listener and leaves the dialog open;
 * the caller closes it when the request has been answered.
 */
public class AddFriendDialog extends Dialog {

    private AddFriendLinstener listener;

    public AddFriendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setAddFriendLinstener(AddFriendLinstener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_friend);
        EditText remarkView = findViewById(R.id.et_add_friend_remark);
        findViewById(R.id.tv_add_friend_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_add_friend_send).setOnClickListener(v -> {
            if (listener != null) {
                listener.remark(remarkView.getText().toString());
            }
        });
    }

    public interface AddFriendLinstener {
        void remark(String remark);
    }
}

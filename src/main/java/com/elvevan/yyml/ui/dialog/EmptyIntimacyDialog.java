package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;

/**
 * Tells the user there is no intimacy with this person yet and how to build it.
 */
public class EmptyIntimacyDialog extends Dialog {

    public EmptyIntimacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_empty_intimacy);
        findViewById(R.id.tv_empty_intimacy_ok).setOnClickListener(v -> dismiss());
    }
}

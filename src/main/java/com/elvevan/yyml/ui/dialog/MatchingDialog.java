package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;

/**
 * "Matching…" with a progress, shown while a partner is searched for; cancel closes it.
 */
public class MatchingDialog extends Dialog {

    public MatchingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_matching);
        findViewById(R.id.tv_matching_cancel).setOnClickListener(v -> dismiss());
    }
}

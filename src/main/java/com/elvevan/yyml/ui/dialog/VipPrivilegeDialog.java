/*
 * Shows the fixed VIP-privilege layout in a dialog with the given theme; its OK button dismisses
 * it, and nothing else is wired up.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;

/**
 * Describes what VIP members get; the button closes it.
 */
public class VipPrivilegeDialog extends Dialog {

    public VipPrivilegeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_privilege);
        // This is the only click handler, and nothing is told when the dialog closes.
        findViewById(R.id.tv_vip_privilege_ok).setOnClickListener(v -> dismiss());
    }
}

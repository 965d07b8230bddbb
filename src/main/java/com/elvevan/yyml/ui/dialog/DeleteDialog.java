/*
 * A yes or no dialog: cancel only closes it, confirm closes it and then calls delete() on the
 * listener when one is set.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;

/**
 * Asks before deleting a conversation or a friend; confirm closes it and calls delete().
 */
public class DeleteDialog extends Dialog {

    /**
     * Optional; with none set, confirm just closes the dialog.
     */
    private onDeleteClickListener listener;

    public DeleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDeleteClickListener(onDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        // Cancel never notifies the listener.
        findViewById(R.id.tv_delete_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_delete_confirm).setOnClickListener(v -> {
            // Dismisses first, so the dialog closes whether or not a listener is set.
            dismiss();
            if (listener != null) {
                listener.delete();
            }
        });
    }

    public interface onDeleteClickListener {
        void delete();
    }
}

/*
 * Seat-taking confirmation built on MessageDialog. The seat label is formatted into a string
 * resource, and the two buttons run the caller's confirm or cancel action.
 */
package com.elvevan.yyml.feature.home.room;

import android.content.Context;
import android.text.TextUtils;

import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.dialog.MessageDialog;
import com.hjq.base.BaseDialog;

/** Asks before taking a seat: confirm runs the first action, cancel the second. */
public final class DialogUtils {

    public static void getWeighterIn(Context context, Runnable confirm, Runnable cancel) {
        // Passing null as the seat name makes getWheatIn fall back to its default label.
        getWheatIn(context, null, confirm, cancel);
    }

    /** wheat names the seat, e.g. "1号麦". */
    public static void getWheatIn(Context context, String wheat, Runnable confirm, Runnable cancel) {
        // An empty or null wheat is replaced by a fixed default label before it is formatted into
        // the confirm message.
        new MessageDialog.Builder(context)
                .setMessage(context.getString(R.string.room_take_seat_confirm, TextUtils.isEmpty(wheat) ? "麦" : wheat))
                .setConfirm(context.getString(R.string.common_confirm))
                .setCancel(context.getString(R.string.common_cancel))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Each action runs once per button press.
                        confirm.run();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        cancel.run();
                    }
                })
                .show();
    }
}

/*
 * Shows a full-width bottom sheet with four text actions for an instant-messaging chat. Three of
 * the actions hand off to an onMoreImListener, and cancel only dismisses the sheet. The listener
 * has to be set before the user taps add_black, report or blackList, because their click handlers
 * call it without a null check. Because no height is set, the sheet keeps the window's default
 * height and sits at the bottom with the DialogAnimations style.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvevan.yyml.R;

public class MoreImDialog extends Dialog {
    private TextView addBlack;
    private TextView mReport;
    private TextView mCancel;
    private TextView blackList;
    /**
     * Set through setOnMoreImListener; each action except cancel calls it directly.
     */
    private com.elvevan.yyml.ui.dialog.MoreImDialog.onMoreImListener onMoreImListener;

    public com.elvevan.yyml.ui.dialog.MoreImDialog.onMoreImListener getOnMoreImListener() {
        return onMoreImListener;
    }

    public void setOnMoreImListener(com.elvevan.yyml.ui.dialog.MoreImDialog.onMoreImListener onMoreImListener) {
        this.onMoreImListener = onMoreImListener;
    }

    public MoreImDialog(@NonNull Context context) {
        super(context);
    }

    public MoreImDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MoreImDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_im);
        addBlack = (TextView)findViewById(R.id.add_black);
        mReport = (TextView)findViewById(R.id.report);
        mCancel = (TextView)findViewById(R.id.cancel);
        blackList = (TextView)findViewById(R.id.blackList);
        addBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreImListener.addBlack();
            }
        });
        mReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreImListener.report();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel is the only button that dismisses the sheet itself; the other three leave
                // it open for the listener to handle.
                dismiss();
            }
        });
        blackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreImListener.blacklist();
            }
        });
        Window window = getWindow();
        // Back press and taps outside the sheet both dismiss it, in addition to the cancel button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.DialogAnimations);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

    }
    /**
     * Actions forwarded from the sheet; the dialog does not dismiss itself after any of them.
     */
    public interface onMoreImListener {
        void addBlack();
        void report();
        void blacklist();

    }
}

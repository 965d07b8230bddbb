package com.elvevan.yyml.ui.dialog;

import android.content.Context;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

/**
 * Loading dialog: a spinning progress with a "loading" message.
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_wait);
        }
    }
}

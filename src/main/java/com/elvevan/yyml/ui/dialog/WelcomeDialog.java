package com.elvevan.yyml.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elvevan.yyml.R;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.base.BaseDialog;

/**
 * First-run notice about the user agreement and privacy policy. Agreeing stores is_first "YES" so
 * it is not shown again; disagreeing closes the screen behind it.
 */
public final class WelcomeDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_welcome);
            setCancelable(false);
            setOnClickListener(R.id.tv_welcome_agree, R.id.tv_welcome_disagree);
        }

        @Override
        public void onClick(View view) {
            dismiss();
            if (view.getId() == R.id.tv_welcome_agree) {
                SpConfigUtils.setIsFirst("YES");
                return;
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}

/*
 * Builds an update prompt on BaseDialog with a version line, a change log, and update and close
 * buttons. The update button launches an ACTION_VIEW intent for the download URL. After either
 * button the dialog closes unless setForceUpdate(true) was called; that also hides the close
 * button and turns off cancelable, so the prompt stays open after a tap.
 */
package com.elvevan.yyml.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

/**
 * New-version notice with its change log. "Update" opens the download URL in the browser; a
 * forced update has no close button and stays up.
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final TextView mCloseView;
        private String mDownloadUrl;
        private boolean mForceUpdate;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_update);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mCloseView = findViewById(R.id.tv_update_close);
            setOnClickListener(R.id.tv_update_update, R.id.tv_update_close);
        }

        public Builder setVersionName(String name) {
            mNameView.setText(getResources().getString(R.string.update_dialog_version, name));
            return this;
        }

        public Builder setUpdateLog(CharSequence text) {
            mContentView.setText(text);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            // When forced, the dialog is not cancelable, so the back key cannot close it either.
            setCancelable(!force);
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_update_update && mDownloadUrl != null) {
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the context is not an
                // Activity. A null URL only skips this launch, and the dialog still closes unless
                // the update is forced.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            if (!mForceUpdate) {
                dismiss();
            }
        }
    }
}

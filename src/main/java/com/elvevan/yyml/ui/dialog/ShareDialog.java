package com.elvevan.yyml.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;

/**
 * Bottom sheet for the invite link: copy it, or hand it to the system share sheet.
 */
public final class ShareDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private String mShareUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_share);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setOnClickListener(R.id.tv_share_copy, R.id.tv_share_system, R.id.tv_share_cancel);
        }

        public Builder setShareUrl(String url) {
            mShareUrl = url;
            return this;
        }

        @Override
        public void onClick(View view) {
            dismiss();
            int id = view.getId();
            if (id == R.id.tv_share_cancel) {
                return;
            }
            // The link arrives with a request, so it may still be missing.
            if (TextUtils.isEmpty(mShareUrl)) {
                ToastUtils.show(R.string.share_dialog_no_url);
                return;
            }
            if (id == R.id.tv_share_copy) {
                getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, mShareUrl));
                ToastUtils.show(R.string.share_dialog_copied);
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, mShareUrl);
                getContext().startActivity(Intent.createChooser(intent, null)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}

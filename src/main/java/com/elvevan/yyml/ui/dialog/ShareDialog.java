package com.elvevan.yyml.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elvevan.yyml.R;
import com.elvevan.yyml.wxapi.WeChatShare;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;

/**
 * Bottom sheet for the invite link: share it to a WeChat friend or to WeChat Moments.
 */
public final class ShareDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private String mShareUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_share);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setOnClickListener(R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_cancel);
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
            // 1 a friend, 0 Moments.
            WeChatShare.shareWeb(getContext(), mShareUrl, getString(R.string.app_name),
                    getString(R.string.share_dialog_description), id == R.id.tv_share_wechat ? 1 : 0);
        }
    }
}

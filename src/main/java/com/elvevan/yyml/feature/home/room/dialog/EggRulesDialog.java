/*
 * Shows a dialog that holds an embedded browser page and a back control. The Builder inflates the
 * layout, looks up its views and attaches its own page and chrome clients in the constructor,
 * before any URL is loaded. setUrl must therefore be called after construction for these clients
 * to receive the page events. The page callbacks drive the hint layout returned by getHintLayout:
 * a failed load shows an error view whose retry calls reload, and a finished load restores the
 * content.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.action.StatusAction;
import com.elvevan.yyml.aop.CheckNet;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.widget.BrowserView;
import com.elvevan.yyml.widget.HintLayout;
import com.hjq.base.BaseDialog;

public class EggRulesDialog {

    @SuppressWarnings("unchecked")
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements StatusAction {

        private final HintLayout mHint;
        private final BrowserView mBrowser;
        private final TextView mBack;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_egg_rules);
            mBack = findViewById(R.id.tv_egg_rules_back);
            mHint = findViewById(R.id.hl_egg_rules_hint);
            mBrowser = findViewById(R.id.wv_egg_rules_view);

            // Registers the back view with the builder's click handling, which routes its taps to
            // onClick.
            setOnClickListener(R.id.tv_egg_rules_back);

            mBrowser.setBrowserViewClient(new MyBrowserViewClient());
            mBrowser.setBrowserChromeClient(new MyBrowserChromeClient(mBrowser));

        }

        /**
         * Loading starts right away, and the argument is passed unchanged as the URL. The builder
         * is returned so calls can be chained.
         */
        public Builder setUrl(String stringBuilder) {
            mBrowser.loadUrl(stringBuilder);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_egg_rules_back) {
                dismiss();
            }
        }

        private class MyBrowserViewClient extends BrowserView.BrowserViewClient {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面开始加载回调
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 页面加载失败
                post(() -> Builder.this.showError((listener) -> reload()));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完成回调
                showComplete();
            }
        }

        private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

            private MyBrowserChromeClient(BrowserView browserView) {
                super(browserView);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 进度发生变化回调
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 标题发生变化回调
            }
        }

        @Override
        public HintLayout getHintLayout() {
            // Supplies the layout that StatusAction uses for showError and showComplete.
            return mHint;
        }

        @CheckNet
        private void reload() {
            mBrowser.reload();
        }
    }
}

/*
 * Loads the URL or HTML passed in the intent into a BrowserView and shows the page's title and
 * load progress. Back steps through the web history before the screen closes.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.widget.BrowserView;

/**
 * Shows a web page (agreements, banners, articles) in the app's BrowserView; the page title becomes
 * the screen title.
 */
public final class BrowserActivity extends MyActivity {

    private static final String INTENT_KEY_URL = "url";

    private BrowserView mBrowserView;
    private ProgressBar mProgressBar;

    public static void start(Context context, String url) {
        // Null or empty URLs open nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra(INTENT_KEY_URL, url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setBrowserViewClient(new BrowserView.BrowserViewClient());
        mBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mBrowserView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar shows whenever progress is below 100 and hides at 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        // Some endpoints answer with the article's HTML instead of a link.
        if (url.startsWith("http") || url.startsWith("file:")) {
            // The http prefix also matches https links.
            mBrowserView.loadUrl(url);
        } else {
            // Any other string is rendered as UTF-8 HTML with a null base URL.
            mBrowserView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is none left.
        if (mBrowserView.canGoBack()) {
            mBrowserView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed here so it does not outlive the screen.
        mBrowserView.destroy();
        super.onDestroy();
    }
}

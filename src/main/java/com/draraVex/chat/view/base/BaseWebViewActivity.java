/*
 * Hosts one WebView inside the BaseActivity frame and loads the address from getUrl. JavaScript
 * and DOM storage are on. The chrome client drives a progress bar and passes each page title to
 * onPageTitle. Both the title bar's back area and the hardware back key step back through page
 * history before the screen closes.
 */
package com.draraVex.chat.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draraVex.chat.R;

/**
 * Shows the web page named by the String extra "ClickUrl". Links open inside the page; back goes
 * back in the page history first. The title follows the page's title.
 */
public class BaseWebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "ClickUrl";

    protected WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);
        mWebView = (WebView) findViewById(R.id.base_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.base_webview_progress);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load every link, so no browser is
                // opened.
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and shown again for the next load.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onPageTitle(title);
            }
        });

        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            // A null or empty address loads nothing and leaves the page blank.
            mWebView.loadUrl(url);
        }
    }

    /**
     * The address to show: the "ClickUrl" extra.
     */
    protected String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    /**
     * The page reported its title.
     */
    protected void onPageTitle(String title) {
        // setTitleName also clears any right-area action set for this screen.
        setTitleName(title);
    }

    @Override
    public void finishActivity() {
        // mWebView is null only if onCreate failed before finding it, so this check keeps back
        // working in that case.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy runs.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

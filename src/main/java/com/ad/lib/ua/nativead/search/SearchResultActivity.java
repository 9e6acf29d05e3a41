/*
 * Shows the URL from the launching intent in a full-screen WebView, reading it under urlKey, which
 * subclasses may reassign.
 */
package com.ad.lib.ua.nativead.search;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内 打开链接
 */

public class SearchResultActivity extends Activity {

    /**
     * intent 里 链接的 key
     */
    protected String urlKey = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, followed links load inside this WebView instead of going to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(urlKey));
    }
}

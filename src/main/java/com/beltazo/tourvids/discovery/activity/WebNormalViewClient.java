/*
 * WebView client for the normal web activity that leaves page loading to the WebView and does
 * nothing when a page finishes.
 */
package com.beltazo.tourvids.discovery.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebNormalViewClient extends WebViewClient {
    final WebNormalActivity activity;

    WebNormalViewClient(WebNormalActivity webNormalActivity) {
        this.activity = webNormalActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning false lets the WebView load every requested URL itself instead of the app
        // handling it.
        return false;
    }
}

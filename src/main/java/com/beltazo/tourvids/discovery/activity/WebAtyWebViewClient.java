/*
 * Drives WebAtyActivity's WebView. When a page finishes, it starts the Weibo video share and hides
 * the progress bar. SSL errors cancel the load, and every link opens inside the WebView itself.
 */
package com.beltazo.tourvids.discovery.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebAtyWebViewClient extends WebViewClient {
    final WebAtyActivity activity;

    WebAtyWebViewClient(WebAtyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This runs on each page finish, so every new page the WebView loads repeats the share
        // call.
        activity.openWeiboVideoShare();
        activity.processingBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load of a page with a certificate error rather than continuing.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load each URL itself instead of handing it to another
        // app.
        return false;
    }
}

/*
 * Shows a web page whose URL arrives in the intent extra WEB_URL, with JavaScript on and the page
 * fitted to the screen width, and puts the page's title in the header's title view. Back, from the
 * header button or the system key, steps back through the WebView's history and finishes the
 * activity only when no history is left.
 */
package com.beltazo.tourvids.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltazo.tourvids.R;

public class WebNormalActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sem);
        webView = (WebView) findViewById(R.id.web_content);
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        String url = intent == null ? null : intent.getStringExtra("WEB_URL");
        // With no intent or an empty URL the page stays blank, because the WebView gets no
        // settings or clients and loads nothing; back still works and finishes the activity.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and zooms out
        // until it fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebNormalViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView before the activity goes; it must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }
}

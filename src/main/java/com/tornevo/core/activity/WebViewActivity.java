/*
 * Loads the intent's "url" in a full-screen WebView with JavaScript on. Back first steps through
 * the page history. Only when no history is left does the activity close, and it first starts
 * SplashActivity if it was opened with "is_notification" set to true.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The page of "url" in a WebView; back from a notification's page goes to the start screen. */
public class WebViewActivity extends CustomAppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link navigation inside this view instead of handing it to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (getIntent().getBooleanExtra("is_notification", false)) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        super.onBackPressed();
    }
}

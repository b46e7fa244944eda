/*
 * Shows one web page full screen: a WebView built in code becomes the content view and loads the
 * URL from the "url" extra.
 */
package com.gm.adguardpro.mvc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web ad of the "url" extra.
 */
public class AdWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

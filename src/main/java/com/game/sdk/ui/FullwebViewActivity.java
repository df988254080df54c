/*
 * Shows one page from the clientUrl extra in a bare WebView, with JavaScript left off.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.ui.base.BaseActivity;

/**
 * 全屏网页，加载 clientUrl
 */
public class FullwebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Keeps followed links inside this WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("clientUrl"));
        showView(webView);
    }
}

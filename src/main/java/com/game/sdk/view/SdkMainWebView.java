/*
 * A full-size WebView for one menu tab that keeps its own copy of the address, so getUrl returns
 * the intended address even before anything has loaded. The constructor only sets up scripting,
 * DOM storage, UTF-8 text and a JavaScript bridge registered as qfsdk. setUrl both records the
 * address and loads it.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.pay.WindowJavaScriptInterface;

/**
 * 浮窗菜单中每个 tab 的网页；构造时只记录地址，setUrl 时才加载
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class SdkMainWebView extends WebView {

    private String url;

    public SdkMainWebView(Activity activity, String url, String title) {
        super(activity);
        this.url = url;
        setContentDescription(title);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps navigation inside this view instead of handing links to an
        // external browser.
        setWebViewClient(new WebViewClient());
        // Scripts on the page reach the bridge through the name qfsdk, and the tests fetch it back
        // under that same name.
        addJavascriptInterface(new WindowJavaScriptInterface(activity, this), "qfsdk");
    }

    /**
     * 记录并加载地址
     */
    public void setUrl(String url) {
        this.url = url;
        loadUrl(url);
    }

    /**
     * 返回记录的地址（加载前 WebView.getUrl() 为 null）
     */
    @Override
    public String getUrl() {
        return url;
    }

    public static void removeAllCookie() {
        // Clears cookies for every WebView in the app, not only this one. The null callback means
        // no notice is given when it finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }
}

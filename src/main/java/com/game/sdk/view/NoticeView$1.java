package com.game.sdk.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.ui.FullwebViewActivity;

class NoticeView$1 extends WebViewClient {
	private NoticeView owner;

	NoticeView$1(NoticeView view) {
		this.owner = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		// Any http or https link opens in a full web page, so the notice itself never navigates
		// away.
		if (url.startsWith("http") || url.startsWith("https")) { // 自定义处理逻辑
			Intent intent = new Intent(owner.activity, FullwebViewActivity.class);
			intent.putExtra("clientUrl", url);
			owner.activity.startActivity(intent);
			ret = true; // 事件拦截，无需webview处理。
		}
		return ret; // 默认返回false。

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// A load error closes the whole notice screen, and no next notice is started.
		if (owner.activity != null) {
			owner.activity.finish();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

	}

}

/*
 * Shows a series of announcements, one per activity instance. The hosting intent carries the whole
 * list as a JSON array string ("noticeData") and the position to show ("index"). The constructor
 * parses the array into parallel id and content arrays and renders the chosen entry's HTML in a
 * WebView built in code. Closing finishes the current activity and, while entries remain, starts a
 * new NoticeActivity with the same JSON and the next index, so paging works by relaunching. A
 * "don't show again" toggle, if it is on when the notice is closed, reports the current notice id
 * as read.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.ui.NoticeActivity;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeView extends BaseView {
	Activity activity; // 上下文对象
	private LinearLayout noPointLayout;
	private ImageView noPointCheck;
	private RelativeLayout titleRight;
	/**
	 * State of the "don't show again" toggle. It is read only when the notice is closed.
	 */
	private boolean checked = false;
	/**
	 * Raw JSON kept unchanged so that it can be passed on to the next notice activity.
	 */
	private String noticeJson = "";
	/**
	 * Parallel to ids and of the same length. Both arrays are indexed by index.
	 */
	private String[] contents;
	private String[] ids;
	private int index = 0;
	private WebView webView;

	private String htmlContent = "";

	public NoticeView(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"sdk_notice_layout"), null);

		setViewsize(activity, true, true);
		// If the extra is absent this is null, and loadNotices treats that the same as empty.
		noticeJson = activity.getIntent().getStringExtra("noticeData");
		index = activity.getIntent().getIntExtra("index", 0);
		// bindViews must come first, because loadNotices renders into the webView that it creates.
		bindViews();
		loadNotices();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void bindViews() {
		LinearLayout linearLayout = (LinearLayout) rootView
				.findViewById(MResource.getIdByName(activity, "id",
						"notice_lin"));
		titleRight = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		noPointLayout = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "no_point"));
		noPointCheck = (ImageView) rootView.findViewById(MResource
				.getIdByName(activity, "id", "no_point_check"));

		// The WebView is created in code and appended into the notice_lin container.
		webView = new WebView(activity);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setBackgroundColor(Color.TRANSPARENT);
		// webViewClient is a field initialiser, so it is already set when the constructor body
		// calls bindViews.
		webView.setWebViewClient(webViewClient);
		linearLayout.addView(webView);

		titleRight.setOnClickListener(this);
		noPointLayout.setOnClickListener(this);

	}

	private WebViewClient webViewClient = new NoticeWebViewClient(this);

	@Override
	public View getContentView() {
		return rootView;
	}

	private void loadNotices() {
		// With no data, the float-view registration for NoticeActivity is removed and the activity
		// closes.
		if (TextUtils.isEmpty(noticeJson)) {
			Logger.msg("没有公告");
			ActivityRegistry.getInstance().removeAndUpdateFloatView(activity,
					"NoticeActivity");
			activity.finish();
			return;
		}

		// For example, [{"id":"5","content":"<p>Hi</p>"}] gives ids {"5"} and contents
		// {"<p>Hi</p>"}. A missing key becomes "" through optString.
		try {
			JSONArray jsonArray = new JSONArray(noticeJson);
			contents = new String[jsonArray.length()];
			ids = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject != null) {
					ids[i] = jsonObject.optString("id");
					contents[i] = jsonObject.optString("content");
				}
			}
		} catch (JSONException e1) {
			// If the JSONArray constructor throws, contents stays null and the check below
			// finishes the activity.
			e1.printStackTrace();
		}

		// 说明公告显示完了
		if (contents == null || index >= contents.length) {
			// Reached when the intent's index points past the last entry.
			Logger.msg("公告显示完了");
			activity.finish();
			return;
		} else {
			htmlContent = contents[index];
			// For example, "<p>A</p>\n<p>B</p>" becomes "<span>A</span><br/><span>B</span><br/>":
			// paragraphs turn into spans followed by explicit line breaks, and newlines are
			// dropped.
			htmlContent = htmlContent.replace("<p", "<span");
			htmlContent = htmlContent.replace("</p>", "</span><br/>");
			htmlContent = htmlContent.replace("\n", "");
			webView.loadDataWithBaseURL(null, htmlContent, "text/html",
					"utf-8", null);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == titleRight.getId()) {
			closeNotice();

		} else if (v.getId() == noPointLayout.getId()) {
			// 不再提示按钮点击监听
			if (checked) {
				// 之前是勾选中
				checked = false;
				if (noPointCheck != null) {
					noPointCheck.setImageResource(MResource.getIdByName(
							activity, "drawable", "img_square_un_check"));
				}
			} else {
				checked = true;
				if (noPointCheck != null) {
					noPointCheck.setImageResource(MResource.getIdByName(
							activity, "drawable", "img_square_check"));
				}
			}
		}
	}

	public void closeNotice() {

		// The report is sent only when the toggle is on and index is valid. Its callback only
		// logs, so closing does not wait for it.
		if (checked && ids != null && index < ids.length) {
			SdkNetData.setNoticeRead(activity, ids[index],
					new MarkReadCallBack());
		}
		// The float-view registration is removed before finishing, as in the empty-data path.
		ActivityRegistry.getInstance().removeAndUpdateFloatView(activity,
				"NoticeActivity");
		activity.finish();
		// The incremented index is used only as the start position for the next activity.
		index++;
		if (contents != null && index < contents.length) {
			Intent intent = new Intent(activity, NoticeActivity.class);
			intent.putExtra("noticeData", noticeJson);
			intent.putExtra("index", index);
			// The next page is launched from the game context, because this activity has already
			// been asked to finish.
			YTSDKManager.getGameContext().startActivity(intent);
		}
	}

	/**
	 * Pages forward the same way as closeNotice but never reports the notice as read.
	 */
	private void skipNotice() {
		ActivityRegistry.getInstance().removeAndUpdateFloatView(activity,
				"NoticeActivity");
		activity.finish();
		index++;
		if (contents != null && index < contents.length) {
			// 启动下一页公告
			Intent intent = new Intent(activity, NoticeActivity.class);
			intent.putExtra("noticeData", noticeJson);
			intent.putExtra("index", index);
			YTSDKManager.getGameContext().startActivity(intent);
		}
	}

	private static class NoticeWebViewClient extends WebViewClient {
		private NoticeView owner;

		NoticeWebViewClient(NoticeView view) {
			this.owner = view;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;
			// Any URL starting with "http", https included, is opened in FullwebViewActivity.
			// Returning true stops the WebView from navigating itself, and other schemes are left
			// to the WebView.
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
			// A load error closes the notice without advancing to the next entry.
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

	/**
	 * Result of the mark-read request. Both outcomes are only logged.
	 */
	private static class MarkReadCallBack implements NetCallBack {


		@Override
		public void onNetSuccess(NetResult netResult) {
			Logger.msg("不再提示");
		}

		@Override
		public void onNetFail(NetResult netResult) {
			Logger.msg("不再提示失败");
		}
	}
}

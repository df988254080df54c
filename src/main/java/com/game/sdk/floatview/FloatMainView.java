/*
 * Shows a full-screen SDK menu panel as a window added through WindowManager, backed by a
 * process-wide singleton and a static host Activity. Building the panel inflates a portrait or
 * landscape layout, binds the loading view, tab bar, web container and close button, then requests
 * pay info and the bottom menu. MenuNetCallback fills menuItems and the three tab arrays and calls
 * buildTabs, whose tab listeners drive highlightTab and selectWebView. dismiss removes the window
 * and clears the singleton and the Activity, so the next getInstance starts over. The static hide,
 * show and isShowing act on whatever instance is current.
 */
package com.game.sdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.domain.ImageTask;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.pay.PayRequestHelper;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.view.SdkMainWebView;

import java.util.ArrayList;

/**
 * 常驻浮动对话框 (大的菜单界面)
 */
@SuppressLint("NewApi")
public final class FloatMainView {
	/**
	 * Cleared by dismiss, and replaced by getInstance whenever it or activity is null.
	 */
	private static FloatMainView instance = null;
	private static String TAG = "FloatMainView";
	private WindowManager windowManager;
	private View floatLayout;
	/**
	 * The web view most recently made visible by selectWebView.
	 */
	private SdkMainWebView currentWebView;

	/**
	 * Overlay that MenuNetCallback hides once the tabs are built.
	 */
	RelativeLayout loadingView;

	LinearLayout bottomTab;

	LinearLayout webContainer;
	/**
	 * Menu entries from the server; index i here matches index i in tabIcons, tabTitles and
	 * tabWebViews.
	 */
	ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	/**
	 * Sized to menuItems by MenuNetCallback just before buildTabs fills it; null until the first
	 * successful menu response.
	 */
	ImageView[] tabIcons;
	TextView[] tabTitles;
	SdkMainWebView[] tabWebViews;
	/**
	 * Static host Activity shared by every instance and by MenuNetCallback for its toasts; it is
	 * the context for inflation, resources and network requests.
	 */
	static Activity activity;

	// 只在尚无上下文且传入的不是BaseActivity时记录该Activity
	private FloatMainView(Activity hostActivity) {
		Logger.msg("FloatMainView当前的activity:" + activity + "" + hostActivity);
		if (!(hostActivity instanceof BaseActivity)) {
			if (activity == null) {
				activity = hostActivity;
			}
		}

		
	}

	/**
	 * 获取主浮窗对象
	 * @param activity
	 * @return
	 */
	public synchronized static FloatMainView getInstance(Activity activity) {
		// A new instance is made when none exists or activity has been cleared. For example, after
		// dismiss both are null, so the next call builds a fresh instance that records the given
		// Activity. If that Activity is a BaseActivity, activity stays null, so every later call
		// builds yet another instance.
		if (instance == null || FloatMainView.activity == null) {
			instance = new FloatMainView(activity);
		}
		return instance;
	}

	/**
	 * 初始化浮标
	 */
	private void createFloatView() {
		try {
			// Does nothing when floatLayout already exists, so repeated calls do not add the
			// window twice.
			if (floatLayout == null) {
				WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

				// 取得系统窗口
				if (windowManager == null)
					windowManager = (WindowManager) activity
							.getSystemService(Context.WINDOW_SERVICE);
				// 设置Window flag
				wmParams.type = 1028;
				wmParams.format = PixelFormat.RGBA_8888;
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// 调整悬浮窗口至左上角
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				// 以屏幕左上角为原点，设置x、y初始值
				wmParams.x = 0;
				wmParams.y = 0;
				wmParams.alpha = 1;

				// Together with the top-left gravity and zero offsets, the window covers the whole
				// screen.
				wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

				/**
				 * FLAG_NOT_TOUCH_MODAL 不阻塞事件传递到后面的窗口
				 */

				if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
					/** 1为竖屏 */
					floatLayout = LayoutInflater.from(activity).inflate(
							MResource.getIdByName(activity, "layout",
									"sdk_main_view_portrait"), null);
				} else
					floatLayout = LayoutInflater.from(activity).inflate(
							MResource.getIdByName(activity, "layout",
									"sdk_main_view_landscape"), null);

				// When either is missing, an empty Exception is thrown below so that the catch
				// logs it; an IllegalArgumentException from addView is logged by the first catch
				// instead.
				if (windowManager != null && floatLayout != null) {
					windowManager.addView(floatLayout, wmParams);

					if (floatLayout != null) {
						final LinearLayout right_lin = (LinearLayout) floatLayout
								.findViewById(MResource.getIdByName(activity,
										"id", "right_lin"));

						loadingView = (RelativeLayout) floatLayout
								.findViewById(MResource.getIdByName(activity, "id",
										"main_loading"));
						bottomTab = (LinearLayout) floatLayout
								.findViewById(MResource.getIdByName(activity, "id",
										"sdk_bottom_tab"));
						webContainer = (LinearLayout) floatLayout
								.findViewById(MResource.getIdByName(activity, "id",
										"web_container"));
						webContainer.setVisibility(View.VISIBLE);
						// The close area calls dismiss through CloseClickListener.
						right_lin.setOnClickListener(new CloseClickListener(this));
					}

					// The menu request's callback finishes the build by calling buildTabs, so the
					// tab bar stays empty and the loading view stays up until the response
					// arrives.
					PayRequestHelper.requestPayInfo(activity, "public", null);

					// 请求底部菜单
					SdkNetData.indexBottomTab(activity,
							new MenuNetCallback(this));
				} else {
					throw new Exception("");
				}

			}

		} catch (IllegalArgumentException e) {
			Log.e("Exception", "初始化浮标 IllegalArgumentException");
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
			Logger.msg("");
		}
	}

	/**
	 * Binds the same views and close listener as the build path, for a layout that is already
	 * inflated; does nothing when floatLayout is null.
	 */
	private void bindViews() {

		if (floatLayout != null) {
			final LinearLayout right_lin = (LinearLayout) floatLayout
					.findViewById(MResource.getIdByName(activity,
							"id", "right_lin"));

			loadingView = (RelativeLayout) floatLayout
					.findViewById(MResource.getIdByName(activity, "id",
							"main_loading"));
			bottomTab = (LinearLayout) floatLayout
					.findViewById(MResource.getIdByName(activity, "id",
							"sdk_bottom_tab"));
			webContainer = (LinearLayout) floatLayout
					.findViewById(MResource.getIdByName(activity, "id",
							"web_container"));
			webContainer.setVisibility(View.VISIBLE);
			right_lin.setOnClickListener(new CloseClickListener(this));
		}
	}

	private void initMenu() {
		// Requests pay info and then the bottom menu; MenuNetCallback completes the tab build.
		PayRequestHelper.requestPayInfo(activity, "public", null);

		// 请求底部菜单
		SdkNetData.indexBottomTab(activity,
				new MenuNetCallback(this));
	}

	/**
	 * 移除浮动对话框
	 */
	public final void dismiss() {
		Logger.msg("移除MainView");
		// Removes the window and clears web view cookies. The finally block runs even when
		// removeView throws, so the layout, window manager, static activity and singleton are
		// cleared in every case and FloatWindow.showFloatView is called.
		try {
			if (windowManager != null && floatLayout != null) {
				windowManager.removeView(floatLayout);
				SdkMainWebView.removeAllCookie();

			}
		} catch (IllegalArgumentException e) {
			Log.e("catch", "err: ", e);
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		} finally {
			if (floatLayout != null)
				floatLayout = null;
			if (windowManager != null)
				windowManager = null;
			if (activity != null)
				activity = null;
			// With instance and activity cleared, isShowing returns false and getInstance builds a
			// new panel.
			if (instance != null) {
				instance = null;
			}
			FloatWindow.showFloatView();
		}
	}



	/**
	 * 浮动提示对话框隐藏
	 * 
	 */
	public static void hide() {
		// hide and show only change visibility; the window stays attached, so isShowing remains
		// true while the panel is hidden.
		if (isShowing()) {
			instance.floatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 浮动提示对话框显示
	 * 
	 */
	public static void show() {
		if (isShowing()) {
			instance.floatLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 浮动提示对话框是否显示
	 * @return
	 */
	public static boolean isShowing() {
		// True while the current instance holds an inflated layout, whether it is visible or
		// hidden.
		return instance != null && instance.floatLayout != null;
	}

	/**
	 * 显示浮标(创建)
	 */
	final void showFloatWindow() {

		Logger.msg("FloatMainView   显示浮窗YTAppService.isLogin:" + YTAppService.isLogin + "\t instance:" + instance + "\t mFloatLayout:" + floatLayout);
		// Acts as a toggle. When logged in: if this object's layout exists it is dismissed, and if
		// the singleton exists without a layout the panel is rebuilt on it. When not logged in the
		// panel is dismissed. If instance is null, nothing happens.
		if (YTAppService.isLogin) {
			Logger.msg("");

			if (instance != null) {
				Logger.msg("instance不等于NULL");
				if (floatLayout != null)
					dismiss();
				else{
					// 重新创建主窗口
					FloatMainView mainView = instance;
					try {
						// Guards against adding a second window when the singleton already has a
						// layout.
						if (mainView.floatLayout == null) {
							WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

							// 取得系统窗口
							if (mainView.windowManager == null)
								mainView.windowManager = (WindowManager) activity
										.getSystemService(Context.WINDOW_SERVICE);
							// 设置Window flag
							wmParams.type = 1028;
							wmParams.format = PixelFormat.RGBA_8888;
							wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
							// 调整悬浮窗口至左上角
							wmParams.gravity = Gravity.LEFT | Gravity.TOP;
							// 以屏幕左上角为原点，设置x、y初始值
							wmParams.x = 0;
							wmParams.y = 0;
							wmParams.alpha = 1;

							wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
							wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

							/**
							 * FLAG_NOT_TOUCH_MODAL 不阻塞事件传递到后面的窗口
							 */

							if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
								/** 1为竖屏 */
								mainView.floatLayout = LayoutInflater.from(activity).inflate(
										MResource.getIdByName(activity, "layout",
												"sdk_main_view_portrait"), null);
							} else
								mainView.floatLayout = LayoutInflater.from(activity).inflate(
										MResource.getIdByName(activity, "layout",
												"sdk_main_view_landscape"), null);
							if (mainView.windowManager != null && mainView.floatLayout != null) {
								mainView.windowManager.addView(mainView.floatLayout, wmParams);

								if (mainView.floatLayout != null) {
									final LinearLayout right_lin = (LinearLayout) mainView.floatLayout
											.findViewById(MResource.getIdByName(activity,
													"id", "right_lin"));

									mainView.loadingView = (RelativeLayout) mainView.floatLayout
											.findViewById(MResource.getIdByName(activity, "id",
													"main_loading"));
									mainView.bottomTab = (LinearLayout) mainView.floatLayout
											.findViewById(MResource.getIdByName(activity, "id",
													"sdk_bottom_tab"));
									mainView.webContainer = (LinearLayout) mainView.floatLayout
											.findViewById(MResource.getIdByName(activity, "id",
													"web_container"));
									mainView.webContainer.setVisibility(View.VISIBLE);
									right_lin.setOnClickListener(new CloseClickListener(mainView));
								}

								PayRequestHelper.requestPayInfo(activity, "public", null);

								// 请求底部菜单
								SdkNetData.indexBottomTab(activity,
										new MenuNetCallback(mainView));
							} else {
								throw new Exception("");
							}

						}

					} catch (IllegalArgumentException e) {
						Log.e("Exception", "初始化浮标 IllegalArgumentException");
					} catch (Exception e) {
						Log.e("catch", "err: ", e);
						Logger.msg("");
					}
				}
			}
		} else {
			dismiss();
		}
	}

	/**
	 * Requests only the bottom menu, without the pay-info call that initMenu makes.
	 */
	private void requestMenu() {
		// 请求底部菜单
		SdkNetData.indexBottomTab(activity,
				new MenuNetCallback(this));
	}

	/**
	 * 构建页底tab菜单
	 */
	void buildTabs() {
		// Requires tabIcons, tabTitles and tabWebViews to be at least menuItems.size() long, as
		// MenuNetCallback sets them just before calling.
		for (int i = 0; i < menuItems.size(); i++) {
			MenuItem menuItem = menuItems.get(i);
			View itemV = null;
			LinearLayout.LayoutParams p;
			// Portrait tabs share the bar's width by weight (width 0, weight 1); landscape tabs
			// share its height the same way.
			if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
				itemV = LayoutInflater.from(activity).inflate(
						MResource.getIdByName(activity, "layout",
								"sdk_main_tablayout_portrait"), null);
				p = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
			} else {
				itemV = LayoutInflater.from(activity).inflate(
						MResource.getIdByName(activity, "layout",
								"sdk_main_tablayout_landscape"), null);
				p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			}

			RelativeLayout tab_rl = (RelativeLayout) itemV.findViewById(MResource
					.getIdByName(activity, "id", "rl_tab"));
			ImageView img = (ImageView) itemV.findViewById(MResource.getIdByName(
					activity, "id", "im_img"));
			TextView tv = (TextView) itemV.findViewById(MResource.getIdByName(
					activity, "id", "tv_info"));

			// 设置文字
			tv.setText(menuItem.getTitle());
			tv.setTag(menuItem.getTitle());
			
			tabIcons[i] = img;
			tabTitles[i] = tv;
			// The listener keeps index i, which selects the same position in every tab array.
			tab_rl.setOnClickListener(new TabClickListener(this, i));

			// 添加底部菜单Item
			bottomTab.addView(itemV, p);

			// The query string is appended to the item's URL as is, with pairs of values joined by
			// "|||". For example, a menu URL U becomes
			// U?gameId=<appId>&versioncode=<sdkVersionName>|||<version>&deviceId=<uuid>|||<imei>&agentgame=<agent>&screenView=<screen
			// view>.
			String webUrl = "?gameId=" + YTAppService.appId
					+ "&versioncode=" + YTAppService.sdkVersionName + "|||"
					+ YTAppService.version + "&deviceId="
					+ RomUtils.getDeviceId("uuid") + "|||"
					+ RomUtils.getDeviceId("imei") + "&agentgame="
					+ YTAppService.agent + "&screenView="
					+ YTSDKManager.getInstance(activity).getScreenView();
			String finalUrl = "" + menuItem.getUrl() + webUrl;

			SdkMainWebView webView = new SdkMainWebView(activity, finalUrl, menuItem.getTitle());
			// Every page starts hidden; selectWebView(0) below shows the first one.
			webView.setVisibility(View.GONE);
			webContainer.addView(webView);
			tabWebViews[i] = webView;

		}
		// With an empty menu these calls change nothing: highlightTab's loop does not run, and
		// selectWebView returns at its bounds check.
		highlightTab(0);
		selectWebView(0);
	}


	/**
	 * 高亮显示tab
	 * 
	 * @param i
	 *            要高亮显示的tab的index
	 */
	void highlightTab(int i) {
		// Matches tabs by ImageView identity. The chosen tab gets its selected icon and the
		// color3737 text color, and every other tab gets its normal icon and color9494. All icons
		// are reloaded from their URLs on each call.
		for (int j = 0; j < tabIcons.length; j++) {
			MenuItem mi = menuItems.get(j);
			ImageView im = tabIcons[j];
			TextView tv = tabTitles[j];

			if (im == tabIcons[i]) {
				loadIcon(activity, "" + mi.getSelectedIcon(), im);
				tv.setTextColor(activity.getResources().getColor(MResource
						.getIdByName(activity, "color", "color3737")));
			} else {
				loadIcon(activity, "" + mi.getNormalIcon(), im);
				tv.setTextColor(activity.getResources().getColor(
						MResource.getIdByName(activity, "color", "color9494")));
			}
		}
	}

	/**
	 * 选中某个webview，显示该webview，隐藏其它webview
	 * 
	 * @param i
	 *            选中的webview的index
	 */
	final void selectWebView(int i) {
		// Returns before the menu has arrived (null array) or when i is past the end.
		if (tabWebViews == null || tabWebViews.length <= i) {
			return;
		}
		SdkMainWebView currentWv = tabWebViews[i];
		for (int j = 0; j < tabWebViews.length; j++) {
			SdkMainWebView wv = tabWebViews[j];
			if (wv != null && currentWv == wv) {
				wv.setVisibility(View.VISIBLE);
				currentWebView = wv;
			} else if (wv != null)
				wv.setVisibility(View.GONE);
		}
		// Re-applies the shown view's own URL to it, so the selected page is set again on every
		// tab switch.
		currentWebView.setUrl(currentWebView.getUrl());
	}


	private static void loadIcon(Activity hostActivity, String url, ImageView im) {
		// The load is asynchronous; IconLoadCallback puts the bitmap into im when it arrives.
		ImageTask.loadImage(hostActivity, url, new IconLoadCallback(im, hostActivity));
	}

}

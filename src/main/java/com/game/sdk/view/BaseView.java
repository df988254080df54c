/*
 * Gives SDK screens a shared base: subclasses inflate rootView and return it from getContentView.
 * setViewsize must run after that inflation, because it looks up child views in rootView by
 * resource name through MResource. Static helpers size a left panel from the display width and
 * classify a device as large or tablet-sized.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

public abstract class BaseView implements View.OnClickListener {
	protected View rootView;

	protected LayoutInflater inflater;
	protected LinearLayout linearLayout;

	public abstract View getContentView();

	public void setViewsize(Activity mContext, boolean setHeight,
                            boolean setWidth) {

		linearLayout = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(mContext, "id", "linearlayout"));
		View rootViews = rootView.findViewById(MResource.getIdByName(
				mContext, "id", "root_relative"));

	}

	/**
	 * Sets the left container's layout width to the display width divided by 1.17, truncated, and
	 * only once setViewsize has found linearLayout. For example, a 1080-pixel-wide display gives
	 * 1080 / 1.17 = 923.07, so 923.
	 */
	private void adjustLeftViewWidth(Activity ctx) {
		RelativeLayout leftContainer = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(ctx, "id", "main_left_view"));
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = ctx.getWindowManager();
		wm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int heightPixels = metric.heightPixels;
		int size = (int) (width / 1.17);
		Log.e("宽高值:::", "width = " + width + "height = " + heightPixels + "size = " + size);

		if (null != linearLayout) {
			RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
			linearLayoutParams.width = size;
		}

	}


	private static boolean isLargeScreen(Context context) {
		// Masks out the size bits of screenLayout, so both LARGE and XLARGE layouts return true.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	/**
	 * 是否平板
	 */
	private static boolean isTabletScreen(DisplayMetrics dm) {
		if (dm == null) {
			return false;
		}

		// Compute the screen size
		int screenWidth = dm.widthPixels ;
		int screenHeight = dm.heightPixels ;

		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		// Pixels divided by dots per inch give physical inches. A 1200 by 1920 display at 240 dpi
		// is 5 by 8 inches, a diagonal of about 9.43, so it passes the 6-inch cut-off.
		float actualWidthInch = screenWidth / xdpi;
		float actualHeightInch = screenHeight / ydpi;
		double screenDiagonalInch = Math.sqrt(Math.pow(actualWidthInch, 2) + Math.pow(actualHeightInch, 2));
		if (screenDiagonalInch >= 6) {
			Logger.msg("平板");
			return true;
		} else {
			return false;
		}
	}

}

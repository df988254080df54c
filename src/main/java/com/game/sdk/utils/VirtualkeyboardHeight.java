/*
 * Reads two screen sizes in pixels: the navigation bar height from the platform's dimension
 * resource, and the full display width including system bars.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 虚拟按键(导航栏)高度与屏幕真实宽度
 */
public class VirtualkeyboardHeight {

    /**
     * 导航栏高度(px)，取系统 navigation_bar_height
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such resource, and that gives a height
        // of 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 屏幕真实宽度(px)，含虚拟按键
     */
    public static int getScreenWidthDPI(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics needs API 17 or later. Unlike getMetrics, it does not subtract the system
        // bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}

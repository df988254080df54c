/*
 * Drags the floating icon window under the finger and tells a tap from a drag. On every event it
 * reshows a half-hidden icon, makes the window opaque and centres the window on the raw touch
 * point. ACTION_DOWN records the start point. ACTION_UP stores lastX/lastY for
 * FloatWindow.updatePosition and opens the main float view if the gesture was a tap. It then snaps
 * the icon to an edge.
 */
package com.game.sdk.floatview;

import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

final class FloatTouchListener implements View.OnTouchListener {
    private FloatWindow floatWindow;
    FloatTouchListener(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // Orientation is read again on every touch event; a screen view of 1 counts as portrait.
        if (1 == YTSDKManager.getInstance(FloatWindow.activity).getScreenView()) {
            floatWindow.isPortrait = true;
        } else {
            floatWindow.isPortrait = false;
        }
        if (floatWindow.isHidden) {
            floatWindow.animateShow(floatWindow.floatRelative, floatWindow.isLeftSide);
        }
        FloatWindow.layoutParams.alpha = 1.0f;//不透明
        // Centres horizontally on the finger. With raw x 300 and measured width 60, the window's
        // left edge goes to 270.
        FloatWindow.layoutParams.x = (int) event.getRawX() - floatWindow.floatRelative.getMeasuredWidth() / 2;
        Logger.msg("RawX" + event.getRawX());
        Logger.msg("X" + event.getX());
        Logger.msg("Width:" + floatWindow.floatRelative.getMeasuredWidth());
        // The window is also lifted a fixed 25 px. Raw y 500 with height 60 gives 500 - 30 - 25 =
        // 445.
        FloatWindow.layoutParams.y = (int) event.getRawY() - floatWindow.floatRelative.getMeasuredHeight() / 2 - 25;

        Logger.msg("RawY" + event.getRawY());
        Logger.msg("Y" + event.getY());

        FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);  //刷新View
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                floatWindow.downX = (int) event.getRawX();
                floatWindow.downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                floatWindow.lastX = (int) event.getRawX() - floatWindow.floatRelative.getMeasuredWidth() / 2;
                //华为机型需减去虚拟按键和刘海的高度
                if (floatWindow.isPortrait && FloatWindow.isHuawei) {
                    Logger.msg("浮标up == " + floatWindow.navigationBarHeight);
                    // With raw y 500, height 60, navigation bar 100 and notch 80, lastY is 500 -
                    // 30 - 25 - 180 = 265.
                    floatWindow.lastY = (int) event.getRawY() - floatWindow.floatRelative.getMeasuredHeight() / 2 - 25 -
                            (floatWindow.navigationBarHeight + floatWindow.notchHeight);
                } else {
                    floatWindow.lastY = (int) event.getRawY() - floatWindow.floatRelative.getMeasuredHeight() / 2 - 25;
                }

                //单击事件
                int curX = (int) event.getRawX();
                int curY = (int) event.getRawY();
                int disX = curX - floatWindow.downX;
                int disY = curY - floatWindow.downY;
                int dx = Math.abs(disX);
                int dy = Math.abs(disY);
                // A release less than 20 px from the down point on both axes counts as a tap.
                // Moving 20 px or more on either axis makes it a drag.
                if (dx < 20 && dy < 20) {
                    FloatMainView.getInstance(FloatWindow.activity).showFloatWindow();
                    // The icon window is only set to GONE and stays attached, so the icon is reset
                    // to its normal drawable right afterwards.
                    FloatWindow.hideFloatView();

                    if (YTAppService.noElement) {
                        floatWindow.icon.setImageResource(MResource.getIdByName(FloatWindow.activity, "drawable", "floating_view_icon_normal_no_element"));
                    } else {
                        floatWindow.icon.setImageResource(MResource.getIdByName(FloatWindow.activity, "drawable", "floating_view_icon_normal"));
                    }

                }
                // On release the icon snaps to the nearest edge and the hide timer restarts.
                floatWindow.updatePosition();
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN, so the rest of the gesture, including ACTION_UP, is
        // delivered here.
        return true;
    }
}

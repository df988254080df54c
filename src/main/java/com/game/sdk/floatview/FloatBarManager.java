/*
 * Shows a floating notification bar as a separate window added through WindowManager over the host
 * activity, slides it in, and removes it three seconds later. One static instance holds the
 * activity, the window manager and the inflated bar. show() builds the view on first use through
 * createView and bindViews, animates it, then has scheduleHide post a delayed message to
 * FloatBarHandler, whose handling calls destroy(). destroy() detaches the view and clears the
 * activity, window manager, bar and static instance, so callers must call getInstance again with
 * an activity before the next show().
 */
package com.game.sdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

@SuppressLint("NewApi")
public final class FloatBarManager {
    private static String TAG = "FloatActivity";

    private static final int MSG_HIDE = 1;

    /**
     * Package-visible so FloatBarClickListener can show its toast; it is set only in the
     * constructor and cleared by destroy().
     */
    Activity activity;
    private static FloatBarManager instance = null;

    /**
     * Created together with the manager, so the manager must be constructed on a thread with a
     * Looper, normally the UI thread, for delayed hides to be delivered.
     */
    private FloatBarHandler handler = new FloatBarHandler(this);

    private WindowManager windowManager = null;

    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout notificationBar;
    private RelativeLayout barLayout;

    private AnimatorSet animatorSet;
    private FloatBarManager(Activity hostActivity) {
        Logger.msg(activity + "" + hostActivity);
        // The activity field is still null here, so the check reduces to the host type. A
        // BaseActivity host leaves activity null, which makes createView fail its window manager
        // lookup and call destroy().
        if (!(hostActivity instanceof BaseActivity) && activity == null) {
            activity = hostActivity;
        }
    }

    /**
     * The activity argument only matters when no instance exists; later calls return the existing
     * manager and ignore it until destroy() resets the instance.
     */
    public static synchronized FloatBarManager getInstance(Activity activity) {
        if (instance == null)
            instance = new FloatBarManager(activity);
        return instance;
    }

    private void createView() {
        try {
            // Does nothing once the bar exists, so repeated show() calls reuse one view.
            if (null == notificationBar) {
                layoutParams = new WindowManager.LayoutParams();
                try {
                    if (null == windowManager) {
                        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    }
                } catch (Exception e) {
                    // Without a window manager the bar cannot be attached, so the manager is torn
                    // down and notificationBar stays null, which makes show() skip the animation.
                    Log.e("catch", "err: ", e);
                    destroy();
                    return;
                }

                layoutParams.type = 1028;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER;// 悬浮窗指定悬浮框在 屏幕上居中靠上
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.alpha = 1.0f;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // The window is as wide as its content but fixed at 50 dp high, converted to
                // pixels for this activity's display.
                int barHeight = DimensionUtil.dip2px(activity, 50);
                layoutParams.height = barHeight;
                try {
                    notificationBar = (RelativeLayout) LayoutInflater
                            .from(activity).inflate(MResource.getIdByName(activity, "layout", "float_qifeng_notificationbar"), null);// 装载 通知栏 布局文件
                    // Any missing piece is turned into an exception so addView is never called
                    // with null; the catch only logs, so bindViews still runs on whatever was
                    // inflated.
                    if (!(null != windowManager && null != notificationBar && null != layoutParams))
                        throw new Exception("");
                    //添加悬浮View 到WindowManager
                    windowManager.addView(notificationBar, layoutParams);
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                }
                bindViews();//取得 通知栏 视图 ui组件，并设置事件监听
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception","");
        } catch (Exception e) {
            Log.e("Exception","");
        }
    }

    /**
     * 取得 通知栏 视图 ui组件，并设置事件监听
     */
    private void bindViews() {
        barLayout = (RelativeLayout) notificationBar.findViewById(MResource.getIdByName(activity, "id", "notificationbar_relative"));// 整个 通知栏
        TextView textView = (TextView) notificationBar.findViewById(MResource.getIdByName(activity, "id", "notificationbar_content"));// 通知栏显示内容文本控件
        textView.setText("");

        // Measuring with unspecified specs gives the bar and its child their natural sizes now,
        // before any layout pass, so show() can read getMeasuredHeight for the slide distance.
        notificationBar.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
        barLayout.setOnClickListener(new FloatBarClickListener(this));// 通知栏点击事件监听器
    }

    private void scheduleHide() {
        // Only a visible bar gets a hide scheduled; removing the pending MSG_HIDE first means each
        // show() restarts the three-second countdown instead of stacking several hides.
        try {
            // 通知栏 同时只能有一个Message，新Message来时先移除旧消息
            if (notificationBar.getVisibility() == View.VISIBLE) {
                if (null == handler)
                    handler = new FloatBarHandler(this);
                handler.removeMessages(MSG_HIDE);

                Message msg = handler.obtainMessage(MSG_HIDE);
                handler.sendMessageDelayed(msg, 3 * 1000); // 3秒后移除通知栏
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception","浮标移动 IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception","");
        }
    }

    /**
     * 从WindowManager移除通知栏悬浮View，以去除通知栏
     */
    final void destroy() {
        Logger.msg("");
        try {
            if (null != notificationBar) { // 将通知栏子 孙 View全部清楚掉，以释放内存
                this.notificationBar.removeAllViews();
                // The window manager is looked up again if needed because removeView requires it;
                // any failure lands in the catches below.
                if (null == windowManager) {
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                if (null != windowManager) {
                    windowManager.removeView(notificationBar); // 通知 WindowManager 移除 通知栏 悬浮View
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            // 释放内存
            if (null != notificationBar)
                notificationBar = null;
            if (null != windowManager)
                windowManager = null;
            if (null != activity)
                activity = null;
            // The finally block runs even when removal threw, so the next getInstance always
            // builds a fresh manager, while show() on an old reference does nothing because it
            // checks instance.
            instance = null;
        }
    }

    /**
     * 开关打开时创建并以动画显示通知栏，3秒后移除；开关关闭时隐藏通知栏
     */
    public final void show() {
        // Only a logged-in user sees the bar; otherwise an already visible bar is hidden with GONE
        // but stays attached to the window.
        if (YTAppService.isLogin) {
            if (null != instance) {
                if (null != notificationBar) {
                } else {
                    createView();
                }
                if (null != notificationBar) {
                    View barParent = barLayout;
                    // Slides the inner layout down by the difference of the two measured heights:
                    // a 100 px window with an 80 px inner layout moves it from 0 to 20 px over 500
                    // ms. The X animation runs from 0 to 0, so there is no horizontal movement.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(barParent,
                            "translationY", 0, notificationBar.getMeasuredHeight() - barParent.getMeasuredHeight());
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(barParent,
                            "translationX", 0, 0);

                    // The animator set is created once and reused across shows.
                    if (null == animatorSet)
                        animatorSet = new AnimatorSet();
                    animatorSet.playTogether(anim1, anim2);
                    animatorSet.setDuration(500);
                    animatorSet.start();
                    // The hide is scheduled right after the animation starts, so the three seconds
                    // count from the start of the slide.
                    scheduleHide();
                }
            }
        } else {
            if (null != notificationBar) {
                if (notificationBar.getVisibility() == View.VISIBLE)
                    notificationBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏通知栏布局文件
     */
    private void hideView() {
        // GONE only hides the view and keeps it in the window manager; only destroy() detaches it.
        if (null != notificationBar) {
            if (notificationBar.getVisibility() == View.VISIBLE)
                notificationBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示指定View, 用于动画化
     */
    private void animateView(View barView) {
        // Runs the same 500 ms slide as show() on the given view; it reads notificationBar's
        // measured height, so the bar must already be created and measured.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(barView,
                "translationY", 0, notificationBar.getMeasuredHeight() - barView.getMeasuredHeight());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(barView,
                "translationX", 0, 0);

        if (null == animatorSet)
            animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}

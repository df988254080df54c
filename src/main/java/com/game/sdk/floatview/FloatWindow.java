/*
 * Keeps a single floating icon window over the host activity, shared through static fields and a
 * lazily built singleton. getInstance builds the object, and showFloatView either builds the
 * window through initView or makes a hidden one visible again. removeFloatView tears it all down
 * and clears the singleton, so the next getInstance starts fresh. FloatTouchListener writes
 * lastX/lastY, and updatePosition snaps the icon to the left or right edge and queues message 1 on
 * FloatHandler. Three seconds later that message half-hides the icon with animateHide, and a touch
 * reverses it with animateShow.
 */
package com.game.sdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.YTAppService;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.NotchScreenUtil;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.VirtualkeyboardHeight;

import java.lang.reflect.Method;

/**
 * 悬浮窗
 */
@SuppressLint("NewApi")
public final class FloatWindow {
    /**
     * Shared with FloatHandler and FloatTouchListener. removeFloatView sets it to null, and
     * initView or removeFloatView fetch it again from activity.
     */
    static WindowManager windowManager;
    /**
     * Set only when getInstance creates the singleton; a ROM check that throws leaves it false.
     */
    static boolean isHuawei = false;
    private static String TAG = "FloatActivity";

    static RelativeLayout floatLayout; // 悬浮窗视图
    /**
     * Supplies resources, the window service and the main float view. It stays set until
     * removeFloatView clears it.
     */
    static Activity activity;
    /**
     * Built by initView. Every drag and snap changes these params in place and pushes them with
     * updateViewLayout.
     */
    static LayoutParams layoutParams;
    ImageView icon; // 悬浮图标
    RelativeLayout floatRelative;

    /**
     * lastX/lastY hold the window's top-left at the last release and feed updatePosition.
     * downX/downY hold the raw ACTION_DOWN point for tap detection.
     */
    int lastX, lastY, downX, downY; //这是图标的坐标

    private int pendingValue;
    boolean isLeftSide = true; // 是否在左边
    private static FloatWindow instance = null;
    private FloatHandler handler = new FloatHandler(this);
    /**
     * Kept so the next animateHide or animateShow can cancel a slide that is still running.
     */
    AnimatorSet animatorSet;
    boolean isPortrait = false;

    /**
     * Both are read once in initView. In portrait with isHuawei they are subtracted from lastY,
     * and in landscape navigationBarHeight also shifts the right edge.
     */
    int navigationBarHeight = 0;
    int notchHeight = 0;

    /**
     * A BaseActivity is never stored, and an activity already stored is not replaced.
     */
    private FloatWindow(Activity hostActivity) {

        Logger.msg("当前的activity:" + activity + "\t 传入的activity:" + hostActivity);
        if (hostActivity instanceof BaseActivity) {

        } else {
            if (activity == null) {
                activity = hostActivity;
            }
        }
    }

    /**
     * Only the first call builds the instance. Later calls ignore hostActivity until
     * removeFloatView resets instance to null.
     */
    public static synchronized FloatWindow getInstance(Activity hostActivity) {
        if (instance == null) {
            instance = new FloatWindow(hostActivity);
            try {
                isHuawei = RomUtils.checkIsHuaweiRom();
            } catch (Exception e) {
                isHuawei = false;
            }

        }
        return instance;
    }

    /**
     * Does nothing once floatLayout exists. It reads the insets, builds top-left-anchored
     * WRAP_CONTENT params that take no focus, and attaches the inflated layout. It then binds the
     * icon and drag listener, and ends with updatePosition, which also starts the hide timer.
     */
    private void initView() {
        try {
            if (floatLayout == null) {

                navigationBarHeight = VirtualkeyboardHeight.getNavigationBarHeight(
                        activity);
                // The notch query is skipped whenever the ROBOLECTRIC system property is set.
                if (System.getProperty("ROBOLECTRIC") == null && NotchScreenUtil.hasNotchInScreenAtHuawei(activity)) {
                    notchHeight = NotchScreenUtil.getNotchSizeAtHuawei(activity);
                }

                layoutParams = new LayoutParams();
                try {

                    // 获取WindowManager
                    if (windowManager == null) {
                        windowManager = (WindowManager) activity.getSystemService(
                                Context.WINDOW_SERVICE);
                    }
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                    Logger.msg("获取mWindowManager失败");
                    // Failing to get the window service clears the statics and the singleton and
                    // returns before any view is inflated.
                    removeFloatView();
                    return;
                }

                layoutParams.type = 1028;
                layoutParams.format = PixelFormat.RGBA_8888;
                // 设置flags FLAG_NOT_FOCUSABLE不获取焦点
                layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
                // 悬浮窗口以左上角为原点
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.x = 0;
                layoutParams.y = 0;

                layoutParams.alpha = 1.0f;
                // 设置悬浮窗口长宽数据
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;

                try {
                    floatLayout = (RelativeLayout) LayoutInflater.from(activity)
                            .inflate(MResource.getIdByName(activity, "layout", "float_qifeng_layout"), null);
                    if (windowManager == null || floatLayout == null || layoutParams == null) {
                        throw new Exception("空指指针了");
                    }

                    windowManager.addView(floatLayout, layoutParams);
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                }

                // 初始化操作
                icon = (ImageView) floatLayout
                        .findViewById(MResource.getIdByName(activity, "id", "iv_float"));

                floatRelative = (RelativeLayout) floatLayout
                        .findViewById(MResource.getIdByName(activity, "id", "float_relative"));
                if (YTAppService.noElement) {
                    icon.setImageResource(MResource.getIdByName(activity, "drawable", "floating_view_icon_normal_no_element"));
                } else {
                    icon.setImageResource(MResource.getIdByName(activity, "drawable", "floating_view_icon_normal"));
                }

                // Measuring with UNSPECIFIED specs gives floatRelative a measured size before any
                // layout pass; the touch listener centres the window with it.
                floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                floatRelative.setOnTouchListener(new FloatTouchListener(this));

                updatePosition();

            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "初始化浮标 IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "初始化浮标Exception");
        }

    }

    /**
     * Repeats the binding half of initView on an existing floatLayout: icon drawable, measuring,
     * drag listener and the first snap.
     */
    private void bindViews() {
        // 初始化操作
        icon = (ImageView) floatLayout
                .findViewById(MResource.getIdByName(activity, "id", "iv_float"));
        floatRelative = (RelativeLayout) floatLayout
                .findViewById(MResource.getIdByName(activity, "id", "float_relative"));

        if (YTAppService.noElement) {
            icon.setImageResource(MResource.getIdByName(activity, "drawable", "floating_view_icon_normal_no_element"));
        } else {
            icon.setImageResource(MResource.getIdByName(activity, "drawable", "floating_view_icon_normal"));
        }

        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        floatRelative.setOnTouchListener(new FloatTouchListener(this));

        updatePosition();
    }

    /**
     * Chooses the edge from lastX alone. With a display width of 1080, lastX 600 is past 540 and
     * goes right, while lastX 540 stays left; y is kept at lastY. Each call removes any pending
     * message 1 first, so the half-hide comes three seconds after the latest snap.
     */
    final void updatePosition() {
        try {

            int width = windowManager.getDefaultDisplay().getWidth();

            layoutParams.x = 0;
            layoutParams.y = lastY;
            isLeftSide = true;
            if (lastX > width / 2) {

                // Outside Huawei landscape, x=width is used and the window manager holds the view
                // inside the screen. Huawei landscape subtracts the navigation bar and the view
                // width from the DPI width.
                if (isPortrait || !isHuawei) {
                    layoutParams.x = width;
                } else {
                    layoutParams.x = VirtualkeyboardHeight.getScreenWidthDPI(activity)
                            - navigationBarHeight
                            - floatLayout.getWidth();
                }
                // Tells FloatHandler which way animateHide should slide.
                isLeftSide = false;
            }

            windowManager.updateViewLayout(floatLayout, layoutParams);//刷新

            if (handler == null) {
                handler = new FloatHandler(this);
            }
            //3秒后贴边半隐藏
            handler.removeMessages(1);
            Message message = handler.obtainMessage(1);//初始化Message
            handler.sendMessageDelayed(message, 3000);
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "浮标移动 IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "浮标移动Exception");
        }

    }

/**
 * 移除悬浮窗
 */
    public static void removeFloatView() {
        Logger.msg("移除浮窗");
        try {
            if (floatLayout != null) {
                floatLayout.removeAllViews();
                if (windowManager == null) {
                    // The manager may already have been cleared, and removeView needs one.
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }

                windowManager.removeView(floatLayout);
            }
        } catch (IllegalArgumentException ex) {
            Log.e("catch", "err: ", ex);
        } catch (Exception e) {
            Log.e("FloatActivitya", "移除浮窗错误");
            Log.e("catch", "err: ", e);
        } finally {
            if (floatLayout != null) {
                floatLayout = null;
            }

            if (windowManager != null) {
                windowManager = null;
            }
            if (activity != null) {
                activity = null;
            }
            instance = null;
        }
    }

    private boolean isIconVisible() {
        return icon != null && icon.getVisibility() == View.VISIBLE;
    }


    /**
     * 显示浮标窗口
     */
    public static void showFloatView() {

        Logger.msg("显示浮窗YTAppService.isLogin:" + YTAppService.isLogin + "\t instance:" + instance + "\t mFloatLayout:"
                + floatLayout);

        // The window is shown only when isLogin is set; otherwise any visible window is
        // hidden.
        if (YTAppService.isLogin) {
            if (instance != null) {
                if (floatLayout != null) {
                    if (floatLayout.getVisibility() == View.GONE) {
                        floatLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    instance.initView();
                }
            }
        } else {
            hideFloatView();
        }
    }


    /**
     * 隐藏浮窗
     */
    public static void hideFloatView() {
        Logger.msg("隐藏浮窗:" + floatLayout);
        // Only changes visibility and the window stays attached, so showFloatView can reveal it
        // again without initView.
        if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE) {
            floatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up checkOp(int, int, String) by reflection and calls it with the fixed op code, the
     * calling uid and the package name. Only MODE_ALLOWED returns true; a missing service or any
     * exception returns false.
     */
    public static boolean checkFloatPermission(Context context) {
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            Class opsClass = appOps.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(appOps, args);
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }
        return false;
    }

    /**
     * 浮标贴边半隐藏
     */
    void animateHide(View view, boolean isLeftSide) {
        isHidden = true;
        //判断悬浮窗和屏幕的位置
        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(view, "translationY", 0, 0);
        ObjectAnimator translationX;
        if (isLeftSide) {//在左边
            translationX =
                    ObjectAnimator.ofFloat(view, "translationX", 0, -(view.getWidth() / 2));
        } else {
            translationX =
                    ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth() / 2);
        }

        // A running slide is stopped, and each slide gets a set of its own.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, translationX);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * 浮标完整显示
     */
    void animateShow(View view, boolean isLeftSide) {
        isHidden = false;
        //判断悬浮窗和屏幕的位置
        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(view, "translationY", 0, 0);
        ObjectAnimator translationX;
        if (isLeftSide) {//在左边
            translationX =
                    ObjectAnimator.ofFloat(view, "translationX", -(view.getWidth() / 2), 0);
        } else {
            translationX =
                    ObjectAnimator.ofFloat(view, "translationX", view.getWidth() / 2, 0);
        }

        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, translationX);
        animatorSet.setDuration(100);
        animatorSet.start();
    }

      /**
       * Set by animateHide and cleared by animateShow. FloatTouchListener reshows the icon only
       * while it is true.
       */
      boolean isHidden = false;

    /**
     * 显示浮标悬浮窗口
     */
    private static void showFloatMainView() {
        FloatMainView.getInstance(activity).showFloatWindow();
    }
}

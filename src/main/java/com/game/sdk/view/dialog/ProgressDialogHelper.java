/*
 * Manages one spinner dialog through static fields shared by the static methods. initDialog
 * inflates dialog_layout_progress and stores the dialog, its rotating icon and its message view;
 * the show methods rebuild it whenever it is not currently showing, and the dismiss methods drop
 * the dialog. Separately, a lazily created instance keeps the first Context it is given and uses
 * it in checkUpdate to open UpdateDialog for a version that has a download URL.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.Version;
import com.game.sdk.init.InitCallback;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

public final class ProgressDialogHelper {
    /**
     * Null before the first show and after any dismiss; the three static view fields are replaced
     * together by initDialog.
     */
    private static Dialog progressDialog = null;
    private static ImageView progressIcon = null;
    private static TextView progressMessage = null;

    /**
     * Created once by getInstance; later calls ignore their context argument.
     */
    private static ProgressDialogHelper instance = null;
    Context context;
    InitCallback initCallback;

    /**
     * An instance made with this constructor has a null context, so checkUpdate through it reaches
     * showUpdateDialog with null, which only logs.
     */
    public ProgressDialogHelper() {
    }

    public final void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    /**
     * Returns false only when the version has no download URL; with a URL it stops the SDK polling
     * and returns true whether the update dialog opens now or was already showing. Example: a URL
     * plus an update dialog that is already showing logs and returns true without a second dialog.
     */
    public final boolean checkUpdate(Version version, final String mode) {
        boolean isUpdateSuccess = true;
        if (!TextUtils.isEmpty(version.getUrl())) {
            //停止轮询
            YTSDKManager.stopAlarmManage();
            if (UpdateDialog.isUpdateDialogShowing()) {
                Logger.msg("强更窗口已经展示");
            } else {
                UpdateDialog.showUpdateDialog(context, version, mode, new UpdateClickCallback(this));
            }
        } else {
            isUpdateSuccess = false;
        }
        return isUpdateSuccess;
    }

    /**
     * The back key may cancel the dialog but outside touches may not; each call creates a fresh
     * dialog and views, replacing the references held before.
     */
    private static void initDialog(Context context) {
        progressDialog = new Dialog(context, MResource.getIdByName(context, "style", "customDialog"));
        View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_layout_progress"), null);

        progressIcon = (ImageView) v.findViewById(MResource.getIdByName(context, "id", "iv_circle"));
        progressMessage = (TextView) v.findViewById(MResource.getIdByName(context, "id", "tv_msg"));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(v);
    }

    public static void showProgress(Context context, String message) {
        // A dialog that exists but is hidden is also rebuilt, so its old views are discarded.
        if (!isProgressShowing()) {
            initDialog(context);
        }
        // An empty or null message keeps the layout's existing text.
        if (!TextUtils.isEmpty(message) && progressMessage != null) {
            progressMessage.setText(message);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {

            if (progressIcon != null) {
                progressIcon.startAnimation(createRotateAnimation());
            }

            // Shows only for an Activity context that is not finishing; any other context leaves
            // the dialog built but hidden, and window token errors are logged instead of thrown.
            try {
                if (context != null) {
                    if (context instanceof Activity) {
                        Activity curAct = (Activity) context;
                        if (!curAct.isFinishing()) {
                            progressDialog.show();
                        }
                    }
                }
            } catch (WindowManager.BadTokenException e) {
                Log.e("Exception", "catch", e);
            } catch (Exception e2) {
                Log.e("Exception", "catch", e2);
            }
        }
    }

    /**
     * Dismisses only while the given activity is still alive; unlike dismissProgress it does not
     * clear the icon animation.
     */
    public static void dismissOnActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }
    }

    /**
     * Unlike showProgress, this sets the text even when empty, never checks whether the context is
     * a live Activity, and lets exceptions from show propagate.
     */
    public static void showMessage(Context context, String message) {
        if (!isProgressShowing()) {
            initDialog(context);
        }
        progressMessage.setText(message);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
            if (progressIcon != null) {
                progressIcon.startAnimation(createRotateAnimation());
            }
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing; otherwise it dismisses, clears the icon animation
     * and nulls the dialog so the next show rebuilds it.
     */
    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (progressIcon != null) {
                progressIcon.clearAnimation();
            }

            progressDialog = null;
        }
    }

    /**
     * Same steps as dismissProgress.
     */
    public static void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (progressIcon != null) {
                progressIcon.clearAnimation();
            }
            progressDialog = null;
        }
    }

    /**
     * One turn runs from 0 to 355 degrees in 888 ms around the view's center, since both pivots
     * are half the view's own size (a 40 by 40 icon turns about 20,20). It restarts at 0 forever
     * at a linear rate, so the speed stays even.
     */
    public static Animation createRotateAnimation() {
        float toDegrees = 355f;

        RotateAnimation animation = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(888);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setStartOffset(0);
        // 设置循环模式
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    /**
     * False when no dialog has been built or it has been dismissed.
     */
    public static boolean isProgressShowing() {
        boolean isShow = false;
        if (progressDialog != null) {
            isShow = progressDialog.isShowing();
        }

        return isShow;
    }

    private ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public static ProgressDialogHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressDialogHelper(context);
        }
        return instance;
    }

}

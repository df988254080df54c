/*
 * Shows the exit prompt inflated from dialog_outapp_layout, wiring its close button to
 * CancelClickListener and its exit button to ConfirmClickListener, which both dismiss the dialog
 * held in the public static field before calling the ClickCallback. As with the info dialog, a
 * call made while FloatMainView is showing only dismisses that view. The cancelable argument is
 * applied just before show, after the layout and listeners are in place.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.utils.MResource;

/**
 * 退出弹框
 *
 */
public final class OutAppDialog {

    /**
     * Public so the click listeners in this package can dismiss it; replaced by each showDialog
     * call that passes the floating-view check.
     */
    public static Dialog dialog = null;

    /**
     * 显示退出弹框
     *
     * @param activity 上下文
     * @param cancelable 是否可取消
     * @param callback 按钮点击回调
     */
    public static void showDialog(final Activity activity, boolean cancelable, ClickCallback callback) {
        if (FloatMainView.getInstance(activity).isShowing()) {
            FloatMainView.getInstance(activity).dismiss();
        } else {
            dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
            Window window = dialog.getWindow();
            // The window's attributes are read and written back without changes, so no size is
            // forced here.
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setAttributes(params);
            }

            View v = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "dialog_outapp_layout"), null);

            // Both buttons are looked up by resource name through MResource; the layout must
            // contain both ids, or setting the listeners below fails on a null view.
            Button cancel = (Button) v.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
            Button button = (Button) v.findViewById(MResource.getIdByName(activity, "id", "btn_out_sdk"));

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(v);
            cancel.setOnClickListener(new CancelClickListener(callback));
            button.setOnClickListener(new ConfirmClickListener(callback));

            if (null != dialog && !dialog.isShowing()) {
                // Overrides the earlier setCancelable(true), so a false argument stops the back
                // key from dismissing the prompt.
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        }
    }

    /**
     * 隐藏退出弹框
     */
    private static void dismissDialog() {
        // Clears the field only after dismissing a dialog that is showing.
        if (isDialogShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same construction as showDialog, without the floating-view check, the cancelable argument or
     * the show call.
     */
    private static void createDialog(final Activity activity, ClickCallback callback) {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setAttributes(params);
        }

        View v = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "dialog_outapp_layout"), null);

        Button cancel = (Button) v.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
        Button button = (Button) v.findViewById(MResource.getIdByName(activity, "id", "btn_out_sdk"));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        cancel.setOnClickListener(new CancelClickListener(callback));
        button.setOnClickListener(new ConfirmClickListener(callback));
    }

    /**
     * 判断dialog是否显示
     */
    private static boolean isDialogShowing() {
        boolean flag = false;
        if (null != dialog) {
            flag = dialog.isShowing();
        }

        return flag;
    }

}

/*
 * Builds and shows a full-screen dialog whose body is HTML rendered from JsonUtil.buildDevice
 * applied to YTAppService.anticheat, with a close text at the top right. The single dialog lives
 * in the package-visible static field, which InfoCloseListener also reads, dismisses and clears,
 * so showing and closing are linked only through that field. A call made while the FloatMainView
 * is showing dismisses that view and shows nothing, so the dialog appears only on a call made
 * while the floating view is hidden.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.utils.JsonUtil;
import com.game.sdk.utils.MResource;

public final class InfoDialog {
    /**
     * Shared with InfoCloseListener; null when no dialog has been built or after a close,
     * otherwise the last dialog built, showing or not.
     */
    static Dialog dialog = null;

    public static void showInfoDialog(Activity activity) {
        // The first call with the floating view up only dismisses it; a second call is needed to
        // open this dialog.
        if (FloatMainView.getInstance(activity).isShowing()) {
            FloatMainView.getInstance(activity).dismiss();
        } else {
            dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                //去边框
                window.getDecorView().setPadding(0, 0, 0, 0);
                // Together with the zeroed decor padding, matching the parent in both directions
                // makes the dialog cover the whole window; when the window is null the default
                // sizing is kept.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "white")));

            TextView buttonText = new TextView(activity);
            buttonText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "black")));
            buttonText.setText("关闭");
            buttonText.setPadding(5, 5, 5, 5);
            buttonText.setTextSize(12);
            buttonText.setGravity(Gravity.RIGHT);
            // The close text gets its own listener, which acts on this same static field rather
            // than on a local reference.
            buttonText.setOnClickListener(new InfoCloseListener());

            TextView tv = new TextView(activity);
            tv.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "black")));
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tv.setTextSize(12);
            tv.setPadding(10, 0, 10, 0);

            layout.addView(buttonText);
            layout.addView(tv);

            // Back key and touches outside both cancel the dialog; cancelling this way does not go
            // through InfoCloseListener, so the static field keeps pointing at the dismissed
            // dialog.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            // Without a value in YTAppService.anticheat the text view stays empty and the dialog
            // shows only the close text.
            if (null != YTAppService.anticheat) {
                tv.setText(Html.fromHtml(JsonUtil.buildDevice(YTAppService.anticheat)));
            }

            if (null != dialog && !dialog.isShowing()) {
                dialog.setCancelable(true);
                dialog.show();
            }
        }

    }

    /**
     * Builds the same full-screen layout and listeners as showInfoDialog and stores the dialog in
     * the static field, but neither checks the floating view nor shows the dialog.
     */
    private static void createInfoDialog(Activity activity) {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            //去边框
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "white")));

        TextView buttonText = new TextView(activity);
        buttonText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "black")));
        buttonText.setText("关闭");
        buttonText.setPadding(5, 5, 5, 5);
        buttonText.setTextSize(12);
        buttonText.setGravity(Gravity.RIGHT);
        buttonText.setOnClickListener(new InfoCloseListener());

        TextView tv = new TextView(activity);
        tv.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "black")));
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setTextSize(12);
        tv.setPadding(10, 0, 10, 0);

        layout.addView(buttonText);
        layout.addView(tv);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        if (null != YTAppService.anticheat) {
            tv.setText(Html.fromHtml(JsonUtil.buildDevice(YTAppService.anticheat)));
        }
    }

    /**
     * Dismisses and clears the field only if the dialog is showing; a dialog that was built but is
     * hidden stays referenced.
     */
    private static void dismissInfoDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Reports false both when no dialog exists and when one exists but is hidden or dismissed.
     */
    private static boolean isInfoDialogShowing() {
        boolean flag = false;

        if (null != dialog) {
            flag = dialog.isShowing();
        }
        return flag;
    }

}

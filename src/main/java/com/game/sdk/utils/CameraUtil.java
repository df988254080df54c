/*
 * Builds the avatar-source chooser as a plain vertical list of two text items inside a themed
 * Dialog. It also reports whether the system is API 19 or later. Each item takes its listener from
 * a parallel array by index, and both listeners are given the dialog.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CameraUtil {

    /**
     * 系统版本是否为4.4(API 19)及以上
     */
    public static boolean checkANdoridversion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 选择头像：拍照 / 从相册选择
     */
    public static void showPhotoDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        String[] texts = {"拍照", "从相册选择"};
        // Index 0 is the camera entry and index 1 is the gallery entry. texts and listeners must
        // keep the same length and order, because the loop pairs them by index.
        View.OnClickListener[] listeners = {new CameraPermissionClickListener(activity, dialog),
                new PhotoPickClickListener(activity, dialog)};
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(activity);
            item.setText(texts[i]);
            // These padding values are raw pixels, not dp, so the items look smaller on denser
            // screens.
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(listeners[i]);
            layout.addView(item);
        }
        dialog.setContentView(layout);
        dialog.show();
    }
}

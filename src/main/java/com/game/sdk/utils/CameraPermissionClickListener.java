/*
 * Click handler that asks for the CAMERA permission and, once it is granted, hands off to
 * CameraCaptureCallback, which reads the package-private activity and dialog fields held here.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class CameraPermissionClickListener implements View.OnClickListener{
    final Dialog dialog;
    final Activity activity;

    CameraPermissionClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PermissionUtils.requestPermissions(activity, Manifest.permission.CAMERA, new CameraCaptureCallback(this));
    }
}

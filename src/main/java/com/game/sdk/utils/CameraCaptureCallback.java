/*
 * When the camera permission is granted, starts the system camera so it writes its photo to
 * faceImage.jpg under BitmapUtil.IMGPATH, then closes the chooser dialog. It reads the activity
 * and dialog from the CameraPermissionClickListener that created it.
 */
package com.game.sdk.utils;

import android.content.Intent;
import android.provider.MediaStore;

import com.game.sdk.callback.PermissionCallback;

import java.io.File;

final class CameraCaptureCallback implements PermissionCallback {

    @Override
    public final void hasPermission() {

        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        //指定开启系统相机
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FilesUtil.getFileUri(clickListener.activity, new File(BitmapUtil.IMGPATH, "faceImage.jpg"), ""));
        // Request code 10 is the value the activity's onActivityResult has to match to handle the
        // captured photo.
        clickListener.activity.startActivityForResult(intent,
                10);
        Logger.msg("TAKE_A_PICTURE");
        clickListener.dialog.dismiss();
        return;
    }

    private CameraPermissionClickListener clickListener;

    CameraCaptureCallback(CameraPermissionClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

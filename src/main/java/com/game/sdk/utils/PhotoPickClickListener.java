/*
 * Click handler for choosing an existing photo: CameraUtil's version check picks which BitmapUtil
 * routine opens the picker, and the dialog is dismissed after either branch.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class PhotoPickClickListener implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;

    PhotoPickClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(CameraUtil.checkANdoridversion()){   //判断手机系统版本号
            BitmapUtil.selectImageUriAfterKikat(activity); //4.4及以上系统使用这个方法处理图片
        }else{
            BitmapUtil.cropImageUri(activity);
        }
        dialog.dismiss();
    }
}

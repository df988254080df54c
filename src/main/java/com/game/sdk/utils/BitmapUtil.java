/*
 * Keeps the folder where profile images go and starts the system picker for a profile picture.
 * creatFile has to run first so that IMGPATH is set. cropImageUri writes its output into that
 * folder, and request codes 11 and 12 let the caller's result handler tell the two picker results
 * apart. bitmapTOdrawab is a small helper that wraps a Bitmap for views.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片工具：图片目录、Bitmap 转 Drawable、相册选图 / 裁剪
 */
public class BitmapUtil {

    /** 图片目录（拍照 / 裁剪结果存放处），由 creatFile 设置 */
    public static String IMGPATH;

    private static final int REQUEST_PICK_IMAGE = 11; // 4.4及以上相册选图
    private static final int REQUEST_CROP_IMAGE = 12; // 4.4以下选图并裁剪

    /**
     * 创建图片目录
     */
    public static void creatFile(Context context) {
        File dir = FilesUtil.getDiskCacheDir(context, "image");
        // A null directory leaves IMGPATH as it was, so it stays null if it was never set.
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // IMGPATH is recorded here whether or not mkdirs managed to create the folder.
        IMGPATH = dir.getPath();
    }

    public static BitmapDrawable bitmapTOdrawab(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The context's resources let the drawable scale for the screen density. A null bitmap
        // gives null, not an empty drawable.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 4.4及以上：打开相册选图，结果在 onActivityResult 中处理
     */
    public static void selectImageUriAfterKikat(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 4.4以下：选图并直接裁剪，结果写入 IMGPATH/faceImage.jpg
     */
    public static void cropImageUri(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Together these extras ask for a 1:1 square crop scaled to 300 by 300 pixels. Because
        // return-data is false, the image is written to EXTRA_OUTPUT instead of coming back in the
        // result.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        // If IMGPATH was never set, File gets a null parent and the path becomes the bare relative
        // name faceImage.jpg.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMGPATH, "faceImage.jpg")));
        activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }
}

package com.game.sdk.utils;

import android.os.Build;

public class CameraUtil {

    /**
     * 系统版本是否为4.4(API 19)及以上
     */
    public static boolean checkANdoridversion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

/*
 * Asks the notch helper class through reflection, loading it by name with the context's class
 * loader and calling its static methods. Any exception, including a missing class, is logged and
 * turned into false or 0, so callers get a plain answer instead of an exception.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 华为刘海屏：通过厂商 HwNotchSizeUtil 反射查询，非华为机型返回 false / 0
 */
public class NotchScreenUtil {

    private static final String HW_NOTCH_CLASS = "com.huawei.android.util.HwNotchSizeUtil";

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass(HW_NOTCH_CLASS);
            Method method = cls.getMethod("hasNotchInScreen");
            // invoke ignores the receiver for a static method, so passing the Class object works.
            // A null return fails on unboxing and ends up in the catch.
            return (Boolean) method.invoke(cls);
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen: " + e);
            return false;
        }
    }

    /**
     * 刘海高度(px)
     */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass(HW_NOTCH_CLASS);
            Method method = cls.getMethod("getNotchSize");
            int[] size = (int[]) method.invoke(cls);
            // Index 1 is read as the height. An array shorter than two throws here, which yields
            // 0.
            return size[1];
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "getNotchSize: " + e);
            return 0;
        }
    }
}

/*
 * Info messages are logged under one shared tag only while the static BUG switch is true; it
 * starts on.
 */
package com.game.sdk.utils;

import android.util.Log;

/**
 * SDK log switch and output.
 */
public class Logger {

    public static boolean BUG = true;

    public static void setLog(boolean isLog) {
        BUG = isLog;
    }

    public static void msg(String msg) {
        if (BUG) {
            Log.i("game_sdk", msg);
        }
    }
}

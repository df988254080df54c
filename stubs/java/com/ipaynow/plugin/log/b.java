/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.log;

import android.util.Log;

public class b {
    public static void b(String msg) {
        Log.d("ipaynow", msg);
    }

    public static void c(String msg) {
        Log.e("ipaynow", msg);
    }
}

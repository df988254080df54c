// Stand-in for the channel framework's log helper (host program side): writes to the Android log.
package com.ijunhai.sdk.common.util;

public class Log {
    public static void d(String msg) {
        android.util.Log.d("channel", String.valueOf(msg));
    }
}

// Stand-in for the analytics SDK's entry class (com.bytedance.applog): sends nothing, records every
// call it is given in CALLS so a test can read them.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** Recorded calls, e.g. "setUserUniqueID(42)", in call order. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    static void record(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ",").append(args[i]);
        }
        CALLS.add(sb.append(')').toString());
    }

    /**
     * Context is ignored here; the real AppLog.init needs it.
     */
    public static void init(Context context, InitConfig config) {
        record("init", config);
    }

    public static void setEnableLog(boolean enable) {
        record("setEnableLog", enable);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }
}

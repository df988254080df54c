// Stand-in for the sharing SDK's bootstrap (com.mob.MobSDK): records the keys it is given in CALLS.
package com.mob;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobSDK {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appKey, String appSecret) {
        CALLS.add("init(" + appKey + "," + appSecret + ")");
    }
}

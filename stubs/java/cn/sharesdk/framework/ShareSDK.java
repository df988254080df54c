// Stand-in for the sharing SDK's registry (cn.sharesdk.framework.ShareSDK): records platform set-up
// and shares in CALLS; it has no real platforms.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        CALLS.add("setPlatformDevInfo(" + name + "," + info + ")");
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

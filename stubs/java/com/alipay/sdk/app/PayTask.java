/*
 * Stand-in for the alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android): the served package needs the R class its
 * app build would generate and throws NoClassDefFoundError under Robolectric. Only the members the SDK calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: never takes money; every payV2 answers resultStatus 6001 (the user left the cashier). */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and showLoading, which the alipay SDK's payV2 acts on.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}

// Stand-in for the analytics SDK's game-event reporter (com.bytedance.applog): records each event in
// AppLog.CALLS instead of sending it.
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("onEventRegister", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("onEventLogin", method, isSuccess);
    }

    public static void onEventPurchase(String paymentType, String currencyType, String itemName, int count,
                                       String orderId, String currency, boolean isSuccess, int amount) {
        AppLog.record("onEventPurchase", paymentType, currencyType, itemName, count, orderId, currency, isSuccess, amount);
    }
}

/*
 * Receives payment results as Handler messages. For what 101, the message's map is read, and its
 * resultStatus decides whether RechargeManager is told "1" (success) or "0" (failure). Every
 * message, including 101, is then passed to the base handler.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 支付结果回调
 */
final class PayResultHandler extends Handler {

    private Activity activity;
    private double amount;

    public PayResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case 101:
                Map payResult = (Map) msg.obj;
                if (payResult != null) {
                    // resultStatus must be a numeric string, or parseInt throws. 9000 means
                    // success, and any other number, for example 4000, is reported as a failure.
                    int intResult = Integer.parseInt((String) payResult.get("resultStatus"));
                    if (intResult == 9000) {
                        RechargeManager.notifyPayStatus(activity, "1", "");
                    } else {                        //支付失败...
                        RechargeManager.notifyPayStatus(activity, "0", "");

                    }
                } else {
                    // A 101 message with no result map is reported as a failure.
                    RechargeManager.notifyPayStatus(activity, "0", "");
                }
                break;

        }
        super.handleMessage(msg);
    }

}

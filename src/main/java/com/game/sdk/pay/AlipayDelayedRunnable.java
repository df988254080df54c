/*
 * Runs an Alipay app payment on a worker thread and hands the raw result map to a PayResultHandler
 * as message 101, posted one second later. payV2 blocks until the payment flow ends, so run() has
 * to stay off the main thread.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AlipayDelayedRunnable implements Runnable{

    private Activity activity;
    private String payInfo;
    private PayResultHandler handler;
    AlipayDelayedRunnable(Activity activity,String payInfo, PayResultHandler handler){
        this.activity = activity;
        this.payInfo = payInfo;
        this.handler = handler;
    }
    @Override
    public final void run() {

        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(payInfo,true);
        Message msg = new Message();
        msg.what = 101;
        msg.obj = result;
        handler.sendMessageDelayed(msg,1000);
    }
}

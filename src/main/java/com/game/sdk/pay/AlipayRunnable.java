/*
 * Runs an Alipay app payment on a worker thread and sends the result map straight to
 * AlipayResultHandler as message 1000, the SDK_PAY_FLAG value that handler switches on; payV2
 * blocks until the user finishes, so run() needs a background thread.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AlipayRunnable implements Runnable{

    private Activity activity;
    private String payInfo;
    private AlipayResultHandler handler;
    AlipayRunnable(Activity activity, String payInfo,AlipayResultHandler handler){
        this.activity = activity;
        this.payInfo = payInfo;
        this.handler = handler;
    }
    @Override
    public final void run() {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(payInfo,true);
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}

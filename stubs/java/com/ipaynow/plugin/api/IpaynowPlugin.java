/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Stand-in: pay(...) never takes money; it answers "02" (user cancelled) on the main thread.
 * Only a test may make it answer paid, through answerForTest("00").
 */
public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static String testRespCode;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /** Test hook: the respCode the next pays answer ("00" paid); null restores the unpaid answer. */
    public static void answerForTest(String respCode) {
        testRespCode = respCode;
    }

    public IpaynowPlugin init(Activity activity) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payParams) {
        final ReceivePayResult r = receiver;
        final ResponseParams response = new ResponseParams();
        response.respCode = testRespCode != null ? testRespCode : "02";
        response.errorCode = "";
        response.respMsg = "00".equals(response.respCode) ? "支付成功" : "用户取消支付";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (r != null) {
                    r.onIpaynowTransResult(response);
                }
            }
        });
    }
}

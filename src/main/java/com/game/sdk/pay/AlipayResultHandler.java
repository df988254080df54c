/*
 * Turns the Alipay result map delivered by AlipayRunnable as message 1000 into success or error
 * callbacks on PayGameActivity.paymentListener for the stored amount. Each non-null result first
 * refreshes the user info. Status 9000 then reports a purchase and calls paymentSuccess, and any
 * other status calls paymentError with that status as the code. After either outcome the
 * PayGameActivity entry is removed from ActivityRegistry and the result is logged.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.LoginView;

import java.util.Map;

final class AlipayResultHandler extends Handler{

    private Activity activity;
    private double amount;

    // 供包内构造使用，最后一个参数不参与逻辑
    AlipayResultHandler(Activity activity, double amount, byte marker) {
        this(activity, amount);
    }

    private AlipayResultHandler(Activity activity,double amount){
        this.activity = activity;
        this.amount = amount;
    }
    @Override
    public final void handleMessage(Message msg) {
        // With no activity the message is dropped, so no listener is called and the float view is
        // not updated.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                Map result = (Map)msg.obj;
                if (result != null) {
                    // resultStatus arrives as a string: "9000" parses to 9000 and takes the
                    // success branch, while "4000" becomes error code 4000; a missing or
                    // non-numeric value makes parseInt throw.
                    int resultStatus = Integer.parseInt((String)result.get("resultStatus"));
                    String memo = (String)result.get("memo");
                    /**
                     * 刷新Token 刷新元宝
                     */
                    LoginView.getsdkUserInfo(activity, null, "update");
                    if (resultStatus == ALIPAY_PAY_SUCESS) {
                        /**
                         * 头条 充值成功回调
                         */
                        TouTiaoUtil.reportPurchase("payOrder", "元宝", "alipay", String.valueOf(amount));
                        PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                        paymentCallbackInfo.money = amount;
                        paymentCallbackInfo.msg = "支付成功";
                        if(PayGameActivity.paymentListener !=null){
                            PayGameActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                        }
                    }else{
                        PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
                        paymentErrorMsg.code = resultStatus;
                        paymentErrorMsg.msg = memo;
                        paymentErrorMsg.money = amount;
                        if(PayGameActivity.paymentListener!= null){
                            PayGameActivity.paymentListener.paymentError(paymentErrorMsg);
                        }
                    }
                } else {
                    // A null map gives the fixed code 88888888, the same fallback
                    // IpaynowResultListener uses for non-numeric codes.
                    PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
                    paymentErrorMsg.code = 88888888;
                    paymentErrorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
                    paymentErrorMsg.money = amount;
                    if(PayGameActivity.paymentListener!= null){
                        PayGameActivity.paymentListener.paymentError(paymentErrorMsg);
                    }
                }
                // Runs for null and non-null results alike, after the listener has been told.
                ActivityRegistry.getInstance().removeAndUpdateFloatView(activity, "PayGameActivity");
                Logger.msg("result:" + result);
            }
            break;
            default:
                break;
        }
    }
    /**
     * 支付宝支付结果的成功码 {resultStatus={9000},memo={xxx},result={xxx} }
     */
    private static final int ALIPAY_PAY_SUCESS = 9000;
    /**
     * 支付宝支付结果消息
     */
    private static final int SDK_PAY_FLAG = 1000;
}

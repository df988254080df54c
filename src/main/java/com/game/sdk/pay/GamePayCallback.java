/*
 * Handles the server reply to a game purchase order. When the amount is zero or less no payment
 * channel is opened: a reply whose data parses as JSON refreshes the user info, reports success
 * with money 0 and updates the float view. A positive amount hands the reply, pay way and amount
 * to PayDispatcher.dispatchPayment. A network failure closes the progress dialog and reports an
 * error to PayGameActivity.paymentListener.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.view.LoginView;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class GamePayCallback implements NetCallBack{
    private double amount;
    private Activity activity;
    private String payWay;
    GamePayCallback(double number, Activity activity,String payWay){
        this.amount = number;
        this.activity = activity;
        this.payWay = payWay;
    }

    @Override
    public final void onNetSuccess(NetResult netResult) {
        if(amount<=0){  //支付金额为 0，直接回调成功
            // A null reply only shows a toast; no listener is called in the zero-amount case.
            if (netResult == null) {
                Toast.makeText(activity, "支付请求失败!!!", Toast.LENGTH_SHORT).show();
                ProgressDialogHelper.cancelProgress();//隐藏进度条
            } else {
                if(!TextUtils.isEmpty(netResult.data)){
                    try {
                        /**
                         * 尝试 JSONObject 构造的异常
                         * 将充值方法写在try中
                         */
                        JSONObject jsonObject = new JSONObject(netResult.data);
                        // Reached only if data parsed as JSON; otherwise the exception skips every
                        // step up to the catch, so no success is reported and the float view is
                        // left as it is.
                        LoginView.getsdkUserInfo(activity,null,"update");
                        PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                        paymentCallbackInfo.money = 0;
                        paymentCallbackInfo.msg = netResult.message;
                        if(PayGameActivity.paymentListener !=null){
                            PayGameActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                        }
                        ActivityRegistry.getInstance().removeAndUpdateFloatView(activity, "PayGameActivity");
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                }

                // Runs whether data was empty, invalid or valid JSON, so the dialog closes on
                // every non-null zero-amount reply.
                ProgressDialogHelper.cancelProgress();//隐藏进度条

            }
        }else {
            /**
             * 充值回调
             */
            PayDispatcher.dispatchPayment(activity, netResult, payWay, amount);
        }
    }

    @Override
    public final void onNetFail(NetResult netResult) {
        ProgressDialogHelper.cancelProgress();//隐藏进度条
        PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
        paymentErrorMsg.msg = "购买道具不成功，请重试！";
        // The error reports money 0 and sets no code, whatever the order amount was.
        paymentErrorMsg.money = 0;
        if(PayGameActivity.paymentListener!= null){
            PayGameActivity.paymentListener.paymentError(paymentErrorMsg);
        }
    }
}

/*
 * Receives the Ipaynow result for a WeChat purchase and reports it to
 * PayGameActivity.paymentListener. respCode "00" refreshes the user info, calls paymentSuccess
 * with the stored amount and reports the purchase with channel "weixin". Any other code, or a null
 * response, calls paymentError. A summary string is built for the log, and failure, unknown and
 * unrecognised codes also show the response message as a toast. Both outcomes end by removing the
 * PayGameActivity entry from ActivityRegistry.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.LoginView;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

final class IpaynowResultListener implements ReceivePayResult{

    private Activity activity;
    private double amount;
    IpaynowResultListener(Activity activity,double amount){
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void onIpaynowTransResult(ResponseParams response) {
        // Starting empty lets a null response fall through to the error branch below.
        String respCode = "";
        String respMsg = "";
        StringBuilder sb = new StringBuilder();
        if (null != response) {
            respCode = response.respCode;
            String errorCode = response.errorCode;
            respMsg = response.respMsg;
            // Only "01", "03" and unrecognised codes show a toast; success "00" and cancel "02"
            // stay silent here.
            if (respCode.equals("00")) {
                sb.append("交易状态:成功");
            } else if (respCode.equals("02")) {
                sb.append("交易状态:取消");
            } else if (respCode.equals("01")) {
                sb.append("交易状态:失败").append("\n错误码:").append(errorCode)
                        .append("原因:" + respMsg);
                Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
            } else if (respCode.equals("03")) {
                sb.append("交易状态:未知").append("\n原因:" + respMsg);
                Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
            } else {
                sb.append("respCode=").append(respCode).append("\n");
                sb.append("respMsg=").append(respMsg);
                Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
            }
        }
        if ("00".equals(respCode)) {
            // 刷新Token 刷新元宝
            LoginView.getsdkUserInfo(activity,null,"update");
            PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
            paymentCallbackInfo.money = amount;
            paymentCallbackInfo.msg = "支付成功";
            if(PayGameActivity.paymentListener !=null){
                PayGameActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
            }
            /**
             * 头条 充值成功回调
             */
            TouTiaoUtil.reportPurchase("payOrder", "元宝", "weixin", String.valueOf(amount));
        } else {
            PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
            // Numeric codes are reused, so "02" gives 2 and "01" gives 1; the empty code from a
            // null response, or any code containing non-digits, gives 88888888.
            paymentErrorMsg.code = respCode.matches("\\d+") ? Integer.valueOf(respCode) : 88888888;
            paymentErrorMsg.msg = respMsg;
            paymentErrorMsg.money = amount;
            if(PayGameActivity.paymentListener!= null){
                PayGameActivity.paymentListener.paymentError(paymentErrorMsg);
            }
        }
        // Runs after either callback.
        ActivityRegistry.getInstance().removeAndUpdateFloatView(activity, "PayGameActivity");
        Logger.msg("result:" + sb.toString());
    }
}

/*
 * Reads the created order from the server reply and starts payment: key "a" is used as the order
 * id and key "b" as the pay URL, each left empty when absent. An amount of zero or less is
 * reported to the WebView at once as status "1" without opening any channel; a positive amount
 * goes to RechargeManager.dispatchPayment.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PayOrderCallback implements NetCallBack {
    private String amount;
    private Activity activity;
    private String payWay;

    PayOrderCallback(String amount, Activity activity, String payWay){
        this.amount = amount;
        this.activity = activity;
        this.payWay = payWay;
    }

    @Override
    public final void onNetSuccess(NetResult netResult) {
        String data = netResult.data;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                String orderId = "";
                String payUrl = "";
                if(obj.has("a")){
                    orderId = obj.getString("a");
                }
                if(obj.has("b")){
                    payUrl = obj.getString("b");
                }
                // amount is the string given at construction; "0" parses to 0.0 and takes the
                // immediate-success branch, while "6" goes on to dispatchPayment.
                double amountFinal = Double.parseDouble(amount);
                if(amountFinal <= 0){
                    RechargeManager.notifyPayStatus(activity,"1","充值成功");
                    Toast.makeText(activity,"充值成功",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    RechargeManager.dispatchPayment(activity,payWay,payUrl,orderId,amount);
                }
                ProgressDialogHelper.cancelProgress();
                return;
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        // Reached for empty data or a JSONException, closing the dialog without starting payment.
        ProgressDialogHelper.cancelProgress();
    }

    @Override
    public final void onNetFail(NetResult netResult) {
        ProgressDialogHelper.cancelProgress();
    }
}

/*
 * Maps an Ipaynow recharge result onto the status codes sent to the WebView through
 * RechargeManager.notifyPayStatus: "00" gives "1" for success, "02" gives "3" for cancelled, and
 * every other code, or a null response, gives "0" for failure. Each non-null response is also
 * logged as code, error code and message.
 */
package com.game.sdk.pay;

import android.app.Activity;

import com.game.sdk.utils.Logger;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

final class RechargeResultListener implements ReceivePayResult{

    private Activity activity;
    RechargeResultListener(Activity activity){
        this.activity = activity;
    }
    @Override
    public final void onIpaynowTransResult(ResponseParams response) {
        if(null!=response){
            if("00".equals(response.respCode)){
                RechargeManager.notifyPayStatus(activity,"1","充值成功");
            } else if("02".equals(response.respCode)){
                RechargeManager.notifyPayStatus(activity,"3","充值取消");
            }  else {
                RechargeManager.notifyPayStatus(activity,"0","充值失败");
            }
            Logger.msg(response.respCode+"----"+response.errorCode+"----"+response.respMsg);
        } else {
            Logger.msg("arg0 ==null");
            RechargeManager.notifyPayStatus(activity,"0","充值失败");
        }
    }
}

/*
 * Wraps the AppLog analytics library. init configures and starts it, and the report methods
 * forward register, login and purchase events through GameReportHelper only after init has set the
 * initialized flag.
 */
package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.game.sdk.utils.Logger;

public class TouTiaoUtil {

    /**
     * Gates every report method; before init runs, they return without doing anything.
     */
    public static boolean initialized =false;

    /**
     * 传入抖音 AppId
     * @param application Application
     */
    public static void init(Context application, String appName, String channel, int appId){

        try {
            Logger.msg("appid="+appId+"-----appName="+appName+"------channel ="+channel+"Logger.BUG = "+Logger.BUG);
            // Set before the config is built, so it stays true even when an exception below is
            // caught.
            initialized =true;
            InitConfig config = new InitConfig(String.valueOf(appId), channel);

            config.setUriConfig(0);
            AppLog.setEnableLog(Logger.BUG);
            config.setEnablePlay(true);// 开启 play 统计功能
            AppLog.init(application, config);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }

    }

    //设置UID
    public static void setUserUniqueId(String  uid){
        if (initialized){
            Logger.msg("toutiao 设置uid = "+uid);
            AppLog.setUserUniqueID(uid);
        }
    }

    //注册上报
    public static void reportRegister(String method, boolean is_sucess){
        if (initialized){
            Logger.msg("toutiao 注册上报 is_success = " +is_sucess);
            GameReportHelper.onEventRegister(method,is_sucess);
        }

    }

    //登陆上报
    public static void reportLogin(String method, boolean is_sucess){
        if (initialized){
            Logger.msg("toutiao 登录上报 is_success = " +is_sucess);

            GameReportHelper.onEventLogin(method,is_sucess);
        }

    }

    private static void onProviderSet(){}

    //支付上报
    public static void reportPurchase(String paymentType,String currencyType,String orderId,String money){
        if (initialized) {
            int finalmoney = 0;
            if (!TextUtils.isEmpty(money)){
                // The amount is truncated toward zero: "12.9" reports 12, and "0.5" becomes 0,
                // which is not reported. A non-numeric string throws NumberFormatException out of
                // this method.
                finalmoney = (int) Double.parseDouble(money);
            }

            if (finalmoney>0) {
                Logger.msg("toutiao 支付上报+ money = " + finalmoney);
                // The quantity is fixed at 1 and the currency at "RMB".
                GameReportHelper.onEventPurchase(paymentType, currencyType, "", 1, orderId, "RMB", true, finalmoney);
            }
        }
    }


}

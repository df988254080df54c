/*
 * Builds and sends the announcement request for a game. getNoticeData checks connectivity and
 * fills a ParamJson with the app id, a device id and the public parameters for the announcement
 * action. It then runs a PublicTaskCodeSdk on the shared YTAppService thread pool, so the response
 * reaches the given NetCallBack. Without a network it only shows a toast, and the callback is
 * never called.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;

public class SdkNetCodeData {

    public static void getNoticeData(Context ctx,String gameAppId,  NetCallBack callBack){
        if (MenuItem.isNetworkAvailable(ctx)) {
            ParamJson paramjson = new ParamJson();
            paramjson.setAppid(gameAppId);
            // The device id is the IMEI when deviceMsg has a non-empty one, otherwise the
            // generated UUID. With no deviceMsg at all, the imei parameter is left unset.
            if (YTAppService.deviceMsg != null && !TextUtils.isEmpty(YTAppService.deviceMsg.imeil)) {
                paramjson.setImei(YTAppService.deviceMsg.imeil);
            } else if (YTAppService.deviceMsg != null) {
                paramjson.setImei(YTAppService.deviceMsg.myUUID);
            }
            ParamsObjUtil.setPublicParams(paramjson, "announcement");
            String params = paramjson.buildParams().toString();
            String url = "https://sdk.gamehub.example/sdk/game/announcement.php";
            // Created with isDialog false, so no progress dialog is dismissed when the response
            // arrives. The arguments after the task are passed to BaseNetTask's background work.
            new PublicTaskCodeSdk(ctx,  "announcement",false, callBack).executeOnExecutor(YTAppService.threadPool, ctx, url,
                    params, true, true, true, true);
        } else {
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same parameter object that getNoticeData assembles inline, with the same
     * IMEI-then-UUID preference.
     */
    private static Object buildAnnouncementParams( String appId) {
        ParamJson paramjson = new ParamJson();
        paramjson.setAppid(appId);
        if (YTAppService.deviceMsg != null && !TextUtils.isEmpty(YTAppService.deviceMsg.imeil)) {
            paramjson.setImei(YTAppService.deviceMsg.imeil);
        } else if (YTAppService.deviceMsg != null) {
            paramjson.setImei(YTAppService.deviceMsg.myUUID);
        }
        ParamsObjUtil.setPublicParams(paramjson, "announcement");
        return paramjson.buildParams();
    }

}

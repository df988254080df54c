/*
 * Each public method builds a ParamJson, adding an id or a code when the call needs one, and
 * passes it to send with a method name and an endpoint. send checks the network first. When the
 * network is up, it stamps the shared public params, serialises them and runs a PublicTaskCodeSdk
 * on the shared YTAppService thread pool, so the callback comes from that task.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;

/**
 * Small SDK requests, sent like SdkNetCodeData.getNoticeData: offline only a toast is shown and
 * callBack is not called.
 */
public class SdkNetData {

    /** 心跳 */
    public static void heart(Context ctx, NetCallBack callBack) {
        send(ctx, "heart", new ParamJson(), "https://sdk.gamehub.example/sdk/heart.php", callBack);
    }

    /** 浮窗底部菜单 */
    public static void indexBottomTab(Activity ctx, NetCallBack callBack) {
        send(ctx, "indexBottomTab", new ParamJson(), "https://sdk.gamehub.example/sdk/game/index_bottom_tab.php", callBack);
    }

    /** 公告不再提示 */
    public static void setNoticeRead(Activity ctx, String id, NetCallBack callBack) {
        ParamJson paramjson = new ParamJson();
        paramjson.setId(id);
        send(ctx, "setNoticeRead", paramjson, "https://sdk.gamehub.example/sdk/game/notice_read.php", callBack);
    }

    /** 用户信息 */
    public static void sdkUserInfoNet(Context ctx, NetCallBack callBack) {
        send(ctx, "sdkUserInfo", new ParamJson(), "https://sdk.gamehub.example/sdk/user/info.php", callBack);
    }

    /** 图片验证码校验 */
    public static void checkImageCode(Activity ctx, String code, NetCallBack callBack) {
        ParamJson paramjson = new ParamJson();
        paramjson.setSendcode(code);
        send(ctx, "checkImageCode", paramjson, "https://sdk.gamehub.example/sdk/check_image_code.php", callBack);
    }

    /**
     * The method name goes both into the public params and to the task, so one string ties the
     * request body to its callback tag.
     */
    private static void send(Context ctx, String method, ParamJson paramjson, String url, NetCallBack callBack) {
        if (MenuItem.isNetworkAvailable(ctx)) {
            // Runs before buildParams, so whatever it sets on paramjson is part of the string that
            // is sent.
            ParamsObjUtil.setPublicParams(paramjson, method);
            String params = paramjson.buildParams().toString();
            new PublicTaskCodeSdk(ctx, method, false, callBack).executeOnExecutor(YTAppService.threadPool, ctx, url,
                    params, true, true, true, true);
        } else {
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs the SDK's startup handshake. sdkInit shows a progress dialog and resets cached request data
 * and the saved init flag; RomInfoTask then supplies a product name, and startInit sends the init
 * request through InitTask. On success the response JSON is applied in order to the app-info,
 * heartbeat, register, captcha, version-check and developer-mode settings, mostly stored in static
 * fields of YTAppService, before the caller's InitCallback hears of it. On failure, when a Handler
 * is given, the whole sequence reruns after one second. A second consecutive failure, or a null
 * result with a recorded error, reports onInitFail.
 */
package com.game.sdk.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.bean.NetResult;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.domain.InitTask;
import com.game.sdk.domain.RomInfoTask;
import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initializer. A singleton per process.
 */
public class InitUtil {
    @SuppressLint("StaticFieldLeak")
    private static InitUtil instance;
    private Context context;
    
    /**
     * The first failure schedules a retry (failCount 1); the second reaches 2 and is reported, so
     * each sequence sends at most two requests.
     */
    private static final int MAX_FAIL_COUNT = 2;
    
    /**
     * Number of consecutive failed init requests.
     */
    static int failCount = 0;
    
    /**
     * SDK init without returning anything. 
     */
    public static void sdkInit(final Context context, final Handler handler, InitCallback callback) {
        // The dialog is shown only if none is up, so the retry, which re-enters sdkInit, does not
        // stack a second dialog.
        if (!ProgressDialogHelper.isProgressShowing()) {
            ProgressDialogHelper.showProgress(context, "");
        }
        // Clearing cached data and the saved flag makes a pending or failed init read as not
        // initialized; only applyHeartbeatConfig sets the flag back to true.
        RequestHelper.cachedData = null;
        PreferencesUtil.saveInitedStatus(false, context);
        
        // request rom info, then init
        requestRomInfo(context, handler, callback);
    }
    
    /**
     * Rom info runs first because the init request needs its product name; this callback overrides
     * only onSuccess, so init starts only from there.
     */
    private static void requestRomInfo(final Context context, final Handler handler, final InitCallback callback) {
        new RomInfoTask(context, new RomInfoCallBack() {
            @Override
            public void onSuccess(String productName) {
                
                startInit(context, handler, callback, productName);
            }
        }).execute();
    }
    
    private static void startInit(final Context context, final Handler handler, final InitCallback callback, String productName) {
        getInstance(context);
        NetCallBack netCallBack = new NetCallBack() {
            @Override
            public void onNetSuccess(NetResult netResult) {
                // Any success resets the consecutive-failure count shared by all init attempts.
                failCount = 0;
                JSONObject paramJson = null;
                try {
                    paramJson = new JSONObject(netResult.body);
                } catch (JSONException e) {
                    Log.e("", "", e);
                }
                // If the body is not valid JSON, paramJson stays null and everything below is
                // skipped, so neither the progress dialog nor the callback is touched.
                if (null != paramJson) {
                    JSONObject object = paramJson.optJSONObject("toutiao_appinfo");
                    if (null != object) {
                        int appid = object.optInt("appid");
                        String appname = object.optString("appname");
                        String channel = object.optString("channel");
                        // Init needs a non-zero appid and a non-empty appname, otherwise it is
                        // flagged uninitialized; a missing toutiao_appinfo block leaves the flag
                        // as it was.
                        if (appid != 0 && !TextUtils.isEmpty(appname))
                            TouTiaoUtil.init(context, appname, channel, appid);
                        else TouTiaoUtil.initialized = false;
                    }

                    // heartbeat
                    applyHeartbeatConfig(context, paramJson);

                    // 选择登录方式
                    applyRegisterConfig(paramJson);

                    // 图形验证码相关
                    applyCaptchaConfig(context, paramJson);

                    // update check
                    boolean isToUpdate = checkVersion(callback, context, paramJson);
                    
                    // cancel progress
                    if (ProgressDialogHelper.isProgressShowing()) {
                        ProgressDialogHelper.cancelProgress();
                    }
                    
                    // developer mode & check anti-cheat
                    applyDevModeConfig(paramJson);
                    
                    // pass a signal to application layer
                    if (!isToUpdate && null != callback) {
                        // onInitSuccess is withheld when checkVersion returned true, because the
                        // callback was handed to the dialog helper there. A null or empty server
                        // message is passed on as an empty string, so the callback never receives
                        // null.
                        if (null == netResult.message || netResult.message.equals("")) {
                            callback.onInitSuccess("");
                        } else {
                            callback.onInitSuccess(netResult.message);
                        }
                    }
                }
            }
            
            @Override
            public void onNetFail(NetResult netResult) {
                // Every failure path first marks init as not done.
                PreferencesUtil.saveInitedStatus(false, context);

                // A null result with a recorded RequestHelper error fails at once, without a
                // retry, and resets the counter.
                if (null == netResult && null != RequestHelper.lastError) {
                    InitUtil.failCount = 0;
                    if (ProgressDialogHelper.isProgressShowing()) {
                        ProgressDialogHelper.cancelProgress();
                    }
                    NetErrorTips.show(context, "", null);
                    if (null != callback)
                        callback.onInitFail("");
                } else {
                    // First failure: failCount becomes 1, below 2, so sdkInit reruns after 1000
                    // ms, starting again from rom info. Second failure: the count reaches 2,
                    // resets to 0, and the failure is reported with the server message or an empty
                    // string.
                    failCount++;
                    if (failCount >= MAX_FAIL_COUNT) {
                        failCount = 0;
                        if (ProgressDialogHelper.isProgressShowing()) {
                            ProgressDialogHelper.cancelProgress();
                        }
                        if (null != callback) {
                            if (null != netResult && !TextUtils.isEmpty(netResult.message))
                                callback.onInitFail(netResult.message);
                            else callback.onInitFail("");
                        }
                        NetErrorTips.show(context, "", netResult);
                    } else if (null != handler) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sdkInit(context, handler, callback);
                            }
                        }, 1000);
                    }
                }
            }
        };
        // Without network the error tips are shown and the dialog is closed, but the callback is
        // not called.
        if (MenuItem.isNetworkAvailable(context)) {
            JSONObject params = buildInitParams(productName);
            new InitTask(netCallBack).execute(context, "", params.toString()
                    , true, true, true, true);
        } else {
            NetErrorTips.show(context, "", null);
            ProgressDialogHelper.cancelProgress();
        }
    }
    
    private static void applyHeartbeatConfig(Context context, JSONObject paramJson) {
        try {
            // getInt throws when heartbeat_cycle is missing or not numeric, so init counts as
            // done, and the base URL moves to API_URL, only when the server sends a cycle.
            YTAppService.heartbeatCycle = paramJson.getInt("heartbeat_cycle");
            PreferencesUtil.saveInitedStatus(true, context);
            RequestHelper.baseUrl = RequestHelper.API_URL;
        } catch (JSONException e) {
            e.printStackTrace();
            PreferencesUtil.saveInitedStatus(false, context);
        }
    }
    
    /**
     * @return is to update.
     */
    private static boolean checkVersion(InitCallback callback, Context context, JSONObject paramJson) {
        // optJSONObject yields null when version_check is absent, and Version receives that null
        // as is.
        Version version = new Version(paramJson.optJSONObject("version_check"));
        boolean isToUpdate = false;
        // Skipped once the update dialog has been shown, so later inits return false and report
        // success normally.
        if (!YTAppService.updateDialogShown) {
            // pass in init callback
            ProgressDialogHelper.getInstance(context).setInitCallback(callback);
            isToUpdate = ProgressDialogHelper.getInstance(context).checkUpdate(version, "init");
        }
        return isToUpdate;
    }
    
    private static void applyToutiaoConfig(Context context, JSONObject paramJson) {
        // Applies the same rule as the inline block in onNetSuccess: init needs a non-zero appid
        // and a non-empty appname.
        JSONObject object = paramJson.optJSONObject("toutiao_appinfo");
        if (null != object) {
            int appid = object.optInt("appid");
            String appname = object.optString("appname");
            String channel = object.optString("channel");
            if (appid != 0 && !TextUtils.isEmpty(appname))
                TouTiaoUtil.init(context, appname, channel, appid);
            else TouTiaoUtil.initialized = false;
        }
    }
    
    private static void applyRegisterConfig(JSONObject paramJson) {
        try {
            // The has check means an absent key keeps the current value; a present non-numeric
            // value becomes 0 through optInt.
            if (paramJson.has("open_register_one")) {
                YTAppService.openRegisterOne = paramJson.optInt("open_register_one");
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }
    
    private static void applyCaptchaConfig(Context context, JSONObject paramJson) {
        // Same presence rule: each setting changes only when its key is in the response.
        if (paramJson.has("open_pic_captcha")) {
            YTAppService.openPicCaptcha = paramJson.optInt("open_pic_captcha");
        }
        if (paramJson.has("pic_captcha_vendor")) {
            PreferencesUtil.savecaptcha_vendor(paramJson.optInt("pic_captcha_vendor"),context);
        }
    }
    
    private static void applyDevModeConfig(JSONObject paramJson) {
        try {
            // canDevMode is written first and defaults to false when missing; getJSONObject throws
            // for a missing or non-object anticheat, which leaves the previous anticheat in place.
            YTAppService.canDevMode = paramJson.optBoolean("can_dev_mode");
            YTAppService.anticheat = paramJson.getJSONObject("anticheat");
        } catch (JSONException e) {
            Log.e("catch", "err", e);
        }
    }
    
    private static void startInitTask(Context context, String productName, NetCallBack netCallBack) {
        // Builds the same parameters as buildInitParams inline and sends them through InitTask,
        // with the same no-network handling as startInit.
        if (MenuItem.isNetworkAvailable(context)) {
            ParamJson params = new ParamJson();
            params.setProductname(productName);
            ParamsObjUtil.setPublicParams(params, "init");
            new InitTask(netCallBack).execute(context, "", params.buildParams().toString()
                    , true, true, true, true);
        } else {
            NetErrorTips.show(context, "", null);
            ProgressDialogHelper.cancelProgress();
        }
    }
    
    private static JSONObject buildInitParams(String productName) {
        ParamJson initJson = new ParamJson();
        // this sets productname
        initJson.setProductname(productName);
        ParamsObjUtil.setPublicParams(initJson, "init");
        return initJson.buildParams();
    }
    
    private InitUtil() {
    }
    
    /**
     * Lazily created and not synchronized; the context argument is not stored.
     */
    public static InitUtil getInstance(Context context) {
        if (instance == null) {
            instance = new InitUtil();
        }
        
        return instance;
    }
    
}

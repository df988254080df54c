/*
 * Bridges a page running in a WebView to the native game SDK: each @JavascriptInterface method is
 * called from page script, moves onto the Activity's UI thread, and drives YTSDKManager for init,
 * login, payment or role submission. The sdkManager field is shared by all four entry points. Init
 * creates it with an init callback, and the others fall back to the callback-less getInstance if
 * init has not run. Init and login report back by running script in the same WebView through
 * invokeCallback, while payment results only appear as toasts.
 */
package com.game.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.init.InitCallback;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToJs {
    public Activity mActivity;
    WebView webView;
    /**
     * Read and written only inside runOnUiThread blocks, so every access happens on the UI thread;
     * null until one of the bridge methods first runs.
     */
    YTSDKManager sdkManager;
    /**
     * 构造器
     */
    public AndroidToJs(Activity activity, WebView webView) {
        mActivity = activity;
        this.webView = webView;
    }

    /**
     * Resolves callBack as a dot-separated path from window and calls the function found there
     * with result as its one argument. For example, callBack "game.onInit" walks window →
     * window.game → window.game.onInit and calls it with window.game as this. If any segment is
     * missing, the loop stops at null and the typeof check skips the call. The name is quoted with
     * JSONObject.quote so it becomes a JS string literal, but result is spliced in as a raw script
     * expression, so callers must pass a valid JS expression.
     */
    private void invokeCallback(String callBack, String result) {
        webView.loadUrl("javascript:(function(){var p=" + JSONObject.quote(callBack)
                + ".split('.'),t=window,f=window;for(var i=0;i<p.length&&f!=null;i++){t=f;f=f[p[i]];}"
                + "if(typeof f==='function'){f.call(t," + result + ");}})()");
    }
    /**
     * Bridge calls arrive on a WebView background thread, so the SDK work is posted to the UI
     * thread; calls made while mActivity is null do nothing.
     */
    @JavascriptInterface
    public void initSDKOfAndriod(final String callBack){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i( "TOJS","准备调用初始化");
                    // Replaces any existing sdkManager with the instance returned for this init
                    // callback; the page learns the outcome only through callBack, with code '1'
                    // on success and '0' on failure.
                    sdkManager = YTSDKManager.getInstance(mActivity, new InitCallback() {
                        @Override
                        public void onInitSuccess(final String msg) {
                            Log.i("初始化结果", "初始化成功");
                            // The payload uses single-quoted keys, which is valid as a JS object
                            // literal but not as strict JSON; the msg argument from the SDK is not
                            // forwarded.
                            invokeCallback(callBack, " {'msg':'初始化成功','data':{},'code':'1'}");
                        }

                        @Override
                        public void onInitFail(final String msg) {
                            Log.i("初始化结果", " {'msg':'初始化失败','data':{},'code':'0'}");
                            invokeCallback(callBack, " {'msg':'初始化失败','data':{},'code':'0'}");
                        }
                    });
                }
            });
        }
    }
    /**
     * Opens the SDK login UI and reports a successful login back to callBack; errors only show a
     * toast and never call back into the page.
     */
    @JavascriptInterface
    public void loginSDKOfAndriod(final String callBack){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the instance without an init callback when init has not run
                    // first.
                    if (null == sdkManager) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }
                    sdkManager.showLogin(mActivity, true, new OnLoginListener() {
                        @Override
                        public void loginSuccess(final LogincallBack logincallBack) {
                            // The default payload covers a success callback that delivers no data.
                            String loginResult=" {'msg':'登录失败','data':{},'code':'0'}";
                            if (logincallBack != null) {
                                // userId and userToken are quoted with JSONObject.quote, so quotes
                                // or backslashes in them cannot break out of the script literal; a
                                // null field becomes the string "null" via String.valueOf.
                                loginResult=" {'msg':'登录成功','data':{'userId':"+JSONObject.quote(String.valueOf(logincallBack.mem_id))+",'userToken': "+JSONObject.quote(String.valueOf(logincallBack.user_token))+"},'code':'1'}";
                            }
                            // the token is kept out of the log
                            Log.i("登录结果", logincallBack != null ? "登录成功" : loginResult);
                            invokeCallback(callBack, loginResult);
                        }

                        @Override
                        public void loginError(final LoginErrorMsg errorMsg) {
                            if (errorMsg != null) {
                                Toast.makeText(mActivity, errorMsg.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Expects a JSON object with string values under amount, serverInfo, productName,
     * productDiscrible, roleID and attachString; an empty or null parameters string does nothing.
     */
    @JavascriptInterface
    public void paySDKOfAndriod(final String parameters) {
        Logger.msg("支付数据"+parameters);
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == sdkManager) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }
                    Logger.msg(parameters);
                    if (!TextUtils.isEmpty(parameters)){
                        String amount="";
                        String serverInfo="";
                        String productName="";
                        String productDiscrible="";
                        String roleID="";
                        String attachString="";
                        // getString throws on the first missing key. Fields read before it keep
                        // their values, the rest stay empty, and showPay is still called with
                        // them.
                        try {
                            JSONObject json = new JSONObject(parameters);
                            amount=json.getString("amount");
                            serverInfo=json.getString("serverInfo");
                            productName=json.getString("productName");
                            productDiscrible=json.getString("productDiscrible");
                            roleID=json.getString("roleID");
                            attachString=json.getString("attachString");
                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);
                        }

                        // The empty argument sits between productDiscrible and attachString;
                        // results reach the user only as toasts and nothing is sent back to the
                        // page.
                        sdkManager.showPay(mActivity, roleID, amount, serverInfo, productName, productDiscrible, "", attachString, new OnPaymentListener() {
                            @Override
                            public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                                Toast.makeText(mActivity, "支付金额数：" + callbackInfo.money + " 消息提示：" + callbackInfo.msg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void paymentError(PaymentErrorMsg errorMsg) {
                                Toast.makeText(mActivity, "支付失败：code:" + errorMsg.code + "  ErrorMsg:" + errorMsg.msg + "  预支付的金额：" + errorMsg.money, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Follows the same pattern as payment: it reads areaName, areaID, roleName, roleID and
     * roleRank from a JSON object and passes them to addUserRole, with the same partial-read
     * behaviour if a key is missing.
     */
    @JavascriptInterface
    public void roleSDKOfAndriod(final String parameters){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == sdkManager) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }
                    Logger.msg(parameters);
                    if (!TextUtils.isEmpty(parameters)){
                        String areaName="";
                        String areaID="";
                        String roleID="";
                        String roleName="";
                        String roleRank="";
                        try {
                            JSONObject json = new JSONObject(parameters);
                            areaName=json.getString("areaName");
                            areaID=json.getString("areaID");
                            roleName=json.getString("roleName");
                            roleID=json.getString("roleID");
                            roleRank=json.getString("roleRank");
                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);
                        }

                        // The argument order here puts roleName before roleID, unlike the order in
                        // which the locals are declared.
                        sdkManager.addUserRole(mActivity,areaName,areaID,roleName,roleID,roleRank,new RolekCallback() {

                            @Override
                            public void onSuccess(Object t) {

                            }

                            @Override
                            public void onFailure(Object t) {

                            }
                        });
                    }
                }
            });
        }
    }
}

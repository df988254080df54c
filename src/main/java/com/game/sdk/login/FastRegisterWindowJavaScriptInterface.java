/*
 * Exposes four methods to JavaScript in a WebView page, each forwarding to the
 * FastRegisterCallBack with a tag naming the action, then username, password and error text. Any
 * slot an action does not use is filled with an empty string, so the callback always gets four
 * non-null tag and filler arguments.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.game.sdk.callback.FastRegisterCallBack;

/**
 * 快速注册窗口js注入接口
 */
public class FastRegisterWindowJavaScriptInterface {

    private Activity activity;
    private FastRegisterCallBack callBack;

    public FastRegisterWindowJavaScriptInterface(Activity activity,
                                                 FastRegisterCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Only methods carrying JavascriptInterface are callable from page script on API 17 and later.
     */
    @JavascriptInterface
    public void imgCodeVendor(String uName, String uPassWord) {
        if (callBack != null) {
            callBack.jsCallBack("imgCodeVendor", uName, uPassWord, "");
        }
    }

    @JavascriptInterface
    public void fastRegister(String username, String password) {
        if (callBack != null) {
            callBack.jsCallBack("fastRegister", username, password, "");
        }
    }

    @JavascriptInterface
    public void codeError(String error) {
        // Errors travel in the fourth slot, leaving the name and password slots empty.
        if (callBack != null) {
            callBack.jsCallBack("codeError", "", "", error);
        }
    }

    @JavascriptInterface
    public void goBack() {
        if (callBack != null) {
            callBack.jsCallBack("goBack", "", "", "");
        }
    }
}

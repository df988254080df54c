/*
 * Holds the methods a WebView page calls from JavaScript. Each one hands its work to a helper, and
 * the two that touch the UI first move onto the UI thread with runOnUiThread.
 */
package com.game.sdk.pay;

import android.Manifest;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.utils.CameraUtil;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.ShareUtils;

/**
 * 悬浮窗网页的 JS 接口: 平台币充值、拨打客服电话
 */
public final class WindowJavaScriptInterface {
    Activity activity;
    WebView webView;

    public WindowJavaScriptInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 平台币充值, 结果以 callback({"status":..,"msg":..}) 回调网页
     */
    @JavascriptInterface
    public void rechargePtb(String callback, double amount, double count, String payWay, String orderType) {
        // JavaScript interface calls arrive on a WebView background thread, hence the move to the
        // UI thread.
        activity.runOnUiThread(new PayOrderRunnable(this, callback, amount, count, payWay, orderType));
    }

    /**
     * 拨打客服电话
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        // The phone number travels with CallPermissionCallback, which the permission request calls
        // back.
        PermissionUtils.requestPermissions(activity, Manifest.permission.CALL_PHONE, new CallPermissionCallback(this, phone));
    }

    /**
     * 分享到QQ
     */
    @JavascriptInterface
    public void shareQQ(String msg) {
        // Runs on the bridge thread, not on the UI thread.
        ShareUtils.onQQShare(msg);
    }

    /**
     * 分享到微信
     */
    @JavascriptInterface
    public void shareWechat(String msg) {
        ShareUtils.onweichatShare(msg);
    }

    /**
     * 上传头像: 拍照或从相册选择
     */
    @JavascriptInterface
    public void selectPhoto() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraUtil.showPhotoDialog(activity);
            }
        });
    }
}

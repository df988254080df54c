/*
 * Loads the pay URL from the intent with JavaScript on, keeping http and https links in the
 * WebView and passing other schemes to the system. Back starts a single order status query. Its
 * outcome, or any failure, goes to report, which notifies RechargeManager for coin top-ups and the
 * game's payment listener for other orders, then closes the activity.
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.pay.PayRequestHelper;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.pay.RechargeManager;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.view.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 支付页: 加载支付地址, 钱包协议交给系统打开; 关闭时查询订单状态并回报结果
 */
public class PayH5WebActivity extends BaseActivity {

    private String orderId;
    private String orderType;
    private double money;
    /**
     * Set on the first back press and never cleared; report always finishes the activity, so no
     * second query starts.
     */
    private boolean querying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderType = intent.getStringExtra("orderType");
        money = intent.getDoubleExtra("charge_money", 0);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages load in place.
                if (url.startsWith("http")) {
                    return false;
                }
                try { // alipays:// weixin:// 等交给钱包
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                }
                // Returning true stops the WebView from trying to load the non-http URL itself.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (querying) {
            return;
        }
        querying = true;
        PayRequestHelper.queryOrderStatus(this, orderId, orderType, new NetCallBack() {
            @Override
            public void onNetSuccess(NetResult result) {
                try { // data: {a 订单号, status 1 已支付}
                    // Only status 1 counts as paid: {"status":1} is paid, while a missing status
                    // reads as 0.
                    report(new JSONObject(result.data).optInt("status") == 1);
                } catch (JSONException e) {
                    report(false);
                }
            }

            @Override
            public void onNetFail(NetResult result) {
                report(false);
            }
        });
    }

    private void report(boolean paid) {
        // Coin top-ups skip the game listener and the registry update.
        if ("rechargeptb".equals(orderType)) {
            RechargeManager.notifyPayStatus(this, paid ? "1" : "0", paid ? "充值成功" : "充值失败");
            finish();
            return;
        }
        if (paid) {
            LoginView.getsdkUserInfo(this, null, "update");
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.money = money;
            info.msg = "支付成功";
            if (PayGameActivity.paymentListener != null) {
                PayGameActivity.paymentListener.paymentSuccess(info);
            }
        } else {
            // The error code stays at its default of 0.
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.msg = "支付未完成";
            errorMsg.money = money;
            if (PayGameActivity.paymentListener != null) {
                PayGameActivity.paymentListener.paymentError(errorMsg);
            }
        }
        // Clears the purchase screen's registry entry, not this activity's own.
        ActivityRegistry.removeAndUpdateFloatView(this, "PayGameActivity");
        finish();
    }
}

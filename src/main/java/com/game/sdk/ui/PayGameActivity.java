/*
 * Loads in a chain: pay info first, then vouchers for the money extra (0 when absent), and only
 * then hands the PayInfo to the view. A failed voucher query still shows the pay info. The
 * activity is listed in ActivityRegistry while it is alive and is removed in onDestroy.
 */
package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.pay.CardListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.pay.PayInfoListener;
import com.game.sdk.pay.PayRequestHelper;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.view.PayGameView;

/**
 * 道具购买界面: 先拉取支付信息, 再拉取代金券, 然后显示
 */
public class PayGameActivity extends BaseActivity implements PayInfoListener, CardListener {

    /** 支付结果回调, 由 showPay 设置 */
    public static OnPaymentListener paymentListener;

    private PayGameView payGameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().putActivity("PayGameActivity", this);
        payGameView = new PayGameView(this);
        setContentView(payGameView.getContentView());
        PayRequestHelper.requestPayInfo(this, "PayGameActivity", this);
    }

    @Override
    public void onPayInfo(PayInfo payInfo) {
        // Runs only after pay info has arrived, so the voucher query always has a PayInfo to fill.
        PayRequestHelper.queryCardList(this, payInfo, getIntent().getDoubleExtra("money", 0), this);
    }

    @Override
    public void onCardsLoaded(PayInfo payInfo) {
        payGameView.setPayInfo(payInfo);
    }

    @Override
    public void onCardsFailed(PayInfo payInfo) {
        payGameView.setPayInfo(payInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeAndUpdateFloatView(this, "PayGameActivity");
    }
}

/*
 * Declares only one callback, which delivers the fetched PayInfo.
 */
package com.game.sdk.pay;

/**
 * 支付信息拉取结果
 */
public interface PayInfoListener {

    void onPayInfo(PayInfo payInfo);
}

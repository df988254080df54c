/*
 * Both callbacks hand back the same PayInfo, with or without vouchers.
 */
package com.game.sdk.pay;

/**
 * 代金券列表拉取结果
 */
public interface CardListener {

    void onCardsLoaded(PayInfo payInfo);

    void onCardsFailed(PayInfo payInfo);
}

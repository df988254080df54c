/*
 * Public fields: the paid amount and a message for the game.
 */
package com.game.sdk.pay;

/**
 * 支付成功信息
 */
public class PaymentCallbackInfo {
    public double money;
    public String msg;
}

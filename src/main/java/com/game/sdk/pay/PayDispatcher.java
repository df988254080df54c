/*
 * Drives a game item purchase in two requests. startPay creates the order and, only if that
 * succeeds, sends the payment request with the coin and voucher deductions. dispatchPayment then
 * reads the order id and pay string from the reply and opens the H5 page, the Alipay task or the
 * Ipaynow SDK. A GamePayCallback reports failures, both from order creation and from a pay way
 * that matches no branch.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.ThreadPoolManager;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import org.json.JSONObject;

/**
 * 游戏道具支付: 下单、支付请求, 再按支付方式分发 (平台币充值见 RechargeManager)
 */
public final class PayDispatcher {

    private PayDispatcher() {
    }

    /**
     * 去支付: 创建道具订单, 成功后带上平台币/代金券抵扣信息发起支付请求
     */
    public static void startPay(final Activity activity, PayParams payParams) {
        // Returns silently, with no callback, when there are no params or no logged-in user.
        if (payParams == null || YTAppService.userInfo == null) {
            return;
        }
        final String memId = YTAppService.userInfo.mem_id;
        final String payWay = payParams.getPayWay();
        // Gives the amount left to pay after deductions, passed through calaulateProfit: money 30,
        // coins 10 and voucher 5 give 15 before that call.
        final double freeAmount = CommonUtil.calaulateProfit(payParams.getMoney() - payParams.getPtbMoney() - payParams.getCardMoney());
        // Both deduction entries are built here, before the first request, so the payment request
        // uses the values read at this moment.
        final String sendCode = PayRequestHelper.mergeJsonParams(
                PayRequestHelper.buildOrderJson("card", payParams.getCardId(), payParams.getCardMoney(), 0),
                PayRequestHelper.buildOrderJson("", "", payParams.getPtbMoney(), payParams.getPtbCount()));
        final GamePayCallback payCallback = new GamePayCallback(freeAmount, activity, payWay);
        PayRequestHelper.createGameProps(activity, memId, YTAppService.userInfo.user_token, String.valueOf(payParams.getMoney()),
                payParams.getServerId(), payParams.getProductName(), payParams.getProductDesc(), payParams.getAttach(),
                payParams.getRoleId(), new NetCallBack() {
                    @Override
                    public void onNetSuccess(NetResult result) {
                        // The channel sent is the one getFirstPayWay picks for payWay, the same
                        // one dispatchPayment later matches.
                        PayRequestHelper.payGameProps(activity, memId, freeAmount, PayRequestHelper.getFirstPayWay(payWay), sendCode, payCallback);
                    }

                    @Override
                    public void onNetFail(NetResult result) {
                        payCallback.onNetFail(result);
                    }
                });
    }

    /**
     * 支付请求成功后按支付方式拉起支付 (data: a 订单号, b 支付串或H5地址)
     */
    static void dispatchPayment(Activity activity, NetResult netResult, String payWay, double amount) {
        ProgressDialogHelper.cancelProgress();
        String orderId;
        String payData;
        try {
            JSONObject obj = new JSONObject(netResult.data);
            orderId = obj.optString("a");
            payData = obj.optString("b");
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            new GamePayCallback(amount, activity, payWay).onNetFail(netResult);
            return;
        }
        String firstPayChannel = PayRequestHelper.getFirstPayWay(payWay);
        // The H5 check comes first, so an h5 channel wins even for alipay or weixin.
        if ("h5".equals(PayRequestHelper.getPayWayValue(payWay, firstPayChannel))) {
            RechargeManager.openPayH5Activity(activity, payWay, orderId, amount, payData, "game");
        } else if ("alipay".equals(payWay) && "3".equals(firstPayChannel)) {
            // Alipay runs on the thread pool, and its result goes to AlipayResultHandler.
            ThreadPoolManager.getInstance().addTask(new AlipayRunnable(activity, payData, new AlipayResultHandler(activity, amount, (byte) 0)));
        } else if ("weixin".equals(payWay) && "10".equals(firstPayChannel)) {
            PayRequestHelper.startIpaynowPay(activity, payData, new IpaynowResultListener(activity, amount));
        } else {
            // Any other pay way and channel pair is reported as a failure with the original
            // result.
            new GamePayCallback(amount, activity, payWay).onNetFail(netResult);
        }
    }
}

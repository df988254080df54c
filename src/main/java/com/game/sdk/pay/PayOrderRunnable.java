/*
 * Defers a coin-recharge order so it can be posted and run later. run() forwards the stored
 * callback, amount, count, pay way and order type to RechargeManager.startPtbRecharge, together
 * with the owner's activity and web view.
 */
package com.game.sdk.pay;

import com.game.sdk.YTAppService;

final class PayOrderRunnable implements Runnable {
	private WindowJavaScriptInterface owner;
	private String callback;
	private double amount;
	private double count;
	private String payWay;
	private String orderType;
	
	PayOrderRunnable(WindowJavaScriptInterface owner, String callback, double amount, double count, String payWay, String orderType) {
		this.owner = owner;
		this.callback = callback;
		this.amount = amount;
		this.count = count;
		this.payWay = payWay;
		this.orderType = orderType;
	}
	
	@Override
	public final void run() {
		// YTAppService.userInfo is read when run() fires, not when the runnable is built, so it
		// must be set by then. String.valueOf turns 10 into "10.0".
		RechargeManager.startPtbRecharge(owner.activity, owner.webView, callback, YTAppService.userInfo.mem_id, String.valueOf(amount), String.valueOf(count), payWay, orderType);
	}
}

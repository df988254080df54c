package com.game.sdk.pay;

import com.game.sdk.YTAppService;

final class PayOrderRunnable implements Runnable {
	private WindowJavaScriptInterface owner;
	private String type;
	private double amount;
	private double count;
	private String productName;
	private String productDesc;
	
	PayOrderRunnable(WindowJavaScriptInterface owner, String type, double amount, double count, String productName, String productDesc) {
		this.owner = owner;
		this.type = type;
		this.amount = amount;
		this.count = count;
		this.productName = productName;
		this.productDesc = productDesc;
	}
	
	@Override
	public final void run() {
		RechargeManager.startPtbRecharge(owner.activity, owner.webView, type, YTAppService.userInfo.mem_id, String.valueOf(amount), String.valueOf(count), productName, productDesc);
	}
}

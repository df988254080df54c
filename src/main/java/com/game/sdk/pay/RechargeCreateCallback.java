/*
 * Second step of the WebView recharge flow. Once the create request returns non-empty data, it
 * submits the pay request through PayRequestHelper.payPtbRecharge, using the first channel for the
 * pay way and a PayOrderCallback for the next reply. The reply's content is only checked for being
 * non-empty.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.view.dialog.ProgressDialogHelper;

final class RechargeCreateCallback implements NetCallBack{

	private Activity activity;
	private String memId;
	private String payMoney;
	private String payWay;
	private String orderType;

	RechargeCreateCallback(Activity activity,String memId,String payMoney,String payWay,String orderType){
		this.activity = activity;
		this.memId = memId;
		this.payMoney = payMoney;
		this.payWay = payWay;
		this.orderType = orderType;
	}

	@Override
	public final void onNetSuccess(NetResult netResult) {
		if(!TextUtils.isEmpty(netResult.data)){
			try {
				if (TextUtils.isEmpty(memId)) {
					Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
					ProgressDialogHelper.cancelProgress();
					return;
				}
				// The progress dialog is left open here; PayOrderCallback closes it when the pay
				// request answers.
				PayRequestHelper.payPtbRecharge(activity, memId, payMoney, PayRequestHelper.getFirstPayWay(payWay), orderType,
						new PayOrderCallback(payMoney, activity, payWay));
				return;
			}catch (Exception e) {
				Log.e("catch", "err: ", e);
			}
		}
		ProgressDialogHelper.cancelProgress();
	}

	@Override
	public final void onNetFail(NetResult netResult) {
		// A null result skips the toast but still closes the dialog.
		if (netResult != null) {
			Toast.makeText(activity, netResult.message, Toast.LENGTH_SHORT).show();
		}
		ProgressDialogHelper.cancelProgress();
	}
}

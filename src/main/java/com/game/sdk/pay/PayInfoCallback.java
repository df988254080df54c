/*
 * Parses the pay-info response into a new PayInfo and hands it to the PayInfoListener. It then
 * publishes its pay ways in the shared YTAppService.payWays map, which
 * PayRequestHelper.getFirstPayWay and getPayWayValue read later. A field is copied only when its
 * key is present, so absent keys leave PayInfo's defaults. The progress dialog is closed on a null
 * result, a JSON error or a network failure; the success path does not close it here.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PayInfoCallback implements NetCallBack {
	private Activity activity;
	private PayInfoListener listener;

	PayInfoCallback(Activity activity, PayInfoListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public final void onNetSuccess(NetResult netResult) {
		// A null result counts as a failure: the dialog is dismissed and the error tip is shown
		// with no result object.
		if (netResult == null) {
			ProgressDialogHelper.cancelProgress();
			NetErrorTips.show(activity, "", null);
		} else {
			PayInfo payInfo = new PayInfo();
			String result = netResult.data;
			// An empty body skips the whole parse, so neither the listener nor the payWays update
			// runs.
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// has() guards only presence; a present value of the wrong type makes
					// getString or getDouble throw. That aborts the rest of the parse, including
					// the listener call.
					if (json.has("ptb_remain"))
						payInfo.setPtbRemain(json.getString("ptb_remain"));
					if (json.has("per"))
						payInfo.setPer(json.getDouble("per"));
					if (json.has("gmb_remain"))
						payInfo.setGmbRemain(json.getString("gmb_remain"));
					if (json.has(""))
						payInfo.setGmbRate(json.getDouble(""));
					if (json.has("integral_rebate_rate"))
						payInfo.setIntegralRebateRate(json.getDouble("integral_rebate_rate"));
					if (json.has("gmversion")){
						JSONObject jsonObject = json.optJSONObject("gmversion");
						payInfo.setGmVersion(new GmVersionBean(jsonObject));
					}

					// TreeMap keyed by channel name ("alipay", "weixin"). Each value is a
					// one-entry map from a number read from the channel object, turned into a
					// string by String.valueOf, to its "type" string. optInt yields 0 when that
					// number is missing, so the key is then "0".
					TreeMap<String, HashMap<String, String>> paramMap = new TreeMap<>();
					if (json.has("payway20190507")) {
						JSONObject jsonObjectParams = json.getJSONObject("payway20190507");
						if (jsonObjectParams.has("and")) {
							JSONObject jsonObjectAnd = jsonObjectParams.getJSONObject("and");
							if (jsonObjectAnd.has("")) {
								JSONObject alipay = jsonObjectAnd.getJSONObject("");
								HashMap<String, String> map = new HashMap<>();
								String type = alipay.optString("type");
								map.put(String.valueOf(alipay.optInt("")), type);
								paramMap.put("alipay", map);
							}
							if (jsonObjectAnd.has("")) {
								JSONObject wechat = jsonObjectAnd.getJSONObject("");
								HashMap<String, String> map = new HashMap<>();
								String type = wechat.optString("type");
								map.put(String.valueOf(wechat.optInt("")), type);
								paramMap.put("weixin", map);
							}
						}
						// setPayWays runs only when the payway object exists. Otherwise PayInfo
						// keeps its default, and that default is what gets copied into
						// YTAppService.payWays below.
						payInfo.setPayWays(paramMap);
					}
					if (listener != null)
						listener.onPayInfo(payInfo);
					// This runs after the listener, so code inside onPayInfo that reads
					// YTAppService.payWays still sees the previous map.
					YTAppService.payWays = payInfo.getPayWays();
				} catch (JSONException e) {
					Log.e("catch", "err: ", e);
					ProgressDialogHelper.cancelProgress();
					Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public final void onNetFail(NetResult netResult) {
		ProgressDialogHelper.cancelProgress();
		// A null result on failure only dismisses the dialog; no tip is shown.
		if (netResult != null) {
			NetErrorTips.show(activity, "", netResult);
		}
	}
}

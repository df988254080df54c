/*
 * Turns the card-list response into CardBean objects, stores them on the PayInfo given to
 * PayRequestHelper.queryCardList and reports to the CardListener. On both the success and failure
 * paths the shared progress dialog is closed last.
 */
package com.game.sdk.pay;

import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户代金券卡片信息接口回调
 */
final class CardListCallback implements NetCallBack {
	private PayInfo payInfo;
	private CardListener listener;
	
	CardListCallback(PayInfo payInfo,CardListener listener) {
		this.payInfo = payInfo;
		this.listener = listener;
	}
	
	@Override
	public final void onNetSuccess(NetResult netResult) {
		String result = netResult.data;
		ArrayList<CardBean> cardBeans = new ArrayList<>();
		// An empty body or a JSON error still leaves a list, never null, for setCards. A parse
		// error partway keeps the beans already added before it.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				for(int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					cardBeans.add(new CardBean(json));
				}
			} catch (JSONException e) {
				Log.e("catch", "err: ", e);
			}
		}
		if (payInfo != null) {
			payInfo.setCards(cardBeans);
		}
		if (listener != null)
			listener.onCardsLoaded(payInfo);
		ProgressDialogHelper.cancelProgress();
	}
	
	@Override
	public final void onNetFail(NetResult netResult) {
		// On failure the PayInfo is passed back untouched, so its cards keep whatever they held
		// before.
		if (listener != null)
			listener.onCardsFailed(payInfo);
		ProgressDialogHelper.cancelProgress();
	}
}

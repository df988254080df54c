/*
 * Handles the response of an initialization request on the UI thread. The raw string from
 * BaseNetTask is parsed as JSON, any data.announce text is stored in the shared
 * YTAppService.announce, and the whole object is turned into a NetResult whose code picks the
 * callback. Code 1 calls onNetSuccess. Any other code calls onNetFail with that result; an empty
 * body or unparseable JSON calls onNetFail with null.
 */
package com.game.sdk.domain;

import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.BaseNetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 解析初始化请求返回的字符串，保存公告并回调结果
 */
public class InitTask extends BaseNetTask {

    private NetCallBack callback;

    public InitTask(NetCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        String result1 = (String) result;
        super.onPostExecute(result1);

        // An empty or null body reports failure with a null result, so callback implementations
        // must accept a null NetResult.
        if (TextUtils.isEmpty(result1)) {
            callback.onNetFail(null);
        } else {
            try {
                JSONObject obj = new JSONObject(result1);

				// Announcement extraction has its own try, so a malformed data or announce field
				// resets the notice to an empty string without stopping the result parsing below.
				try {
					if (obj.has("data")) {
						JSONObject data = obj.getJSONObject("data");
						if (data.has("announce")) {
							// Stored in static shared state, so a later response without an
							// announce key leaves the previous notice in place.
							YTAppService.announce = data.getString("announce");

						}

					}
				} catch (Exception e) {
					YTAppService.announce = "";
				}

                NetResult mResult = new NetResult();
                mResult.parse(obj);
                // Only code 1, as set by NetResult.parse from the same object, counts as success.
                if (mResult.code == 1) {
                    callback.onNetSuccess(mResult);
                } else {
                    callback.onNetFail(mResult);
                }
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
                callback.onNetFail(null);
            }
        }

    }

    /**
     * Performs the same steps as onPostExecute for a string argument: announcement first, then the
     * success or failure callback.
     */
    private void handleResult(String result1) {
        super.onPostExecute(result1);

        if (TextUtils.isEmpty(result1)) {
            callback.onNetFail(null);
        } else {
            try {
                JSONObject obj = new JSONObject(result1);

				try {
					if (obj.has("data")) {
						JSONObject data = obj.getJSONObject("data");
						if (data.has("announce")) {
							YTAppService.announce = data.getString("announce");
						}
					}
				} catch (Exception e) {
					YTAppService.announce = "";
				}

                NetResult mResult = new NetResult();
                mResult.parse(obj);
                if (mResult.code == 1) {
                    callback.onNetSuccess(mResult);
                } else {
                    callback.onNetFail(mResult);
                }
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
                callback.onNetFail(null);
            }
        }
    }


}

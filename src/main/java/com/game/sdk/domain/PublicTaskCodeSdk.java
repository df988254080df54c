/*
 * Finishes a generic SDK network request on the UI thread. It drops the result if the owning
 * BaseActivity is finishing or destroyed, closes the shared progress dialog when the task was
 * created with isDialog, then parses the body into a NetResult through NetResult.parse. Code 1
 * goes to onNetSuccess and any other code to onNetFail. Code -240 additionally asks YTSDKManager
 * to show the login again with this task's tag. The Context is held weakly so a pending request
 * does not keep the Activity reachable.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.BaseNetTask;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicTaskCodeSdk  extends BaseNetTask {

	private NetCallBack callback;
	/**
	 * Passed to reshowLogin when the response code is -240; the constructor always overwrites the
	 * sdk default.
	 */
	private String tag = "sdk";
	private boolean isDialog = false;
	private  WeakReference contextRef = null;
	public PublicTaskCodeSdk(Context context, String tag,boolean isDialog, NetCallBack callback) {
		contextRef = new WeakReference(context);
		this.tag = tag;
		this.isDialog = isDialog;
		this.callback = callback;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPostExecute(Object result) {
		String result1 = (String) result;
		super.onPostExecute(result1);
		Context context = (Context) contextRef.get();
		if(context!= null &&context instanceof BaseActivity){
			BaseActivity activity = (BaseActivity) context;
			// When the Activity is gone, no callback fires at all, neither success nor failure,
			// and the progress dialog is left untouched.
			if (activity.isFinishing() ||activity.isDestroyed()) {
				Logger.msg(activity.getLocalClassName() + "activity没了");
				return;
			}
		}
		// Dismissal happens before any callback runs, and a failure while dismissing is only
		// logged, so delivery continues.
		if (isDialog) {
			if (ProgressDialogHelper.isProgressShowing())
				try {
					ProgressDialogHelper.dismissProgress();
				} catch (Exception e) {
					Log.e("catch","err: ",e);
				}
		}

		if (TextUtils.isEmpty(result1)) {
			callback.onNetFail(null);
		} else {
			try {
				JSONObject obj = new JSONObject(result1);

				NetResult mResult = new NetResult();
				mResult.parse(obj);
				if (mResult.code == 1) {
					callback.onNetSuccess(mResult);
				} else {
					// onNetFail runs first and the login is reshown afterwards. The cast means
					// this path expects the constructor's context to be an Activity.
					callback.onNetFail(mResult);
					if (mResult.code == -240) {
						YTSDKManager.getInstance((Activity) context).reshowLogin(context, tag, true);
					}
				}
			} catch (JSONException e) {
					Log.e("catch","err: ",e);
					callback.onNetFail(null);
			}
		}

	}

	@SuppressLint("NewApi")
	private void handleResult(String result1) {
		super.onPostExecute(result1);
		Context context = (Context) contextRef.get();
		if(context!= null &&context instanceof BaseActivity){
			BaseActivity activity = (BaseActivity) context;
			if (activity.isFinishing() ||activity.isDestroyed()) {
				Logger.msg(activity.getLocalClassName() + "activity没了");
				return;
			}
		}
		String mtag =tag;
		Boolean misDialog = isDialog;
		NetCallBack mcallback= callback;
		if (misDialog) {
			if (ProgressDialogHelper.isProgressShowing())
				try {
					ProgressDialogHelper.dismissProgress();
				} catch (Exception e) {
					Log.e("catch","err: ",e);
				}
		}

		if (TextUtils.isEmpty(result1)) {
			mcallback.onNetFail(null);
		} else {
			try {
				JSONObject obj = new JSONObject(result1);
				NetResult mResult = new NetResult();
				mResult.parse(obj);
				if (mResult.code == 1) {
					mcallback.onNetSuccess(mResult);
				} else {
					mcallback.onNetFail(mResult);
					if (mResult.code == -240) {
						YTSDKManager.getInstance((Activity) context).reshowLogin(context, mtag, true);
					}
				}
			} catch (JSONException e) {
					Log.e("catch","err: ",e);
					mcallback.onNetFail(null);
			}
		}
	}
}

/*
 * Finishes SDK network requests on the UI thread and normalises several response shapes into one
 * NetResult. It first applies the same guards as the other public task: the weakly held
 * BaseActivity must still be alive, and the progress dialog is closed when isDialog is set. An
 * empty body or the text null then fails with a null result. The addlog tag passes the raw body
 * through as data on success. Every other tag reads code, data and message from whichever
 * alternative key names are present. Code 1 calls onNetSuccess; other codes call onNetFail, and
 * -240 also reshows login with the tag.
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

public class PublicTaskSDK extends BaseNetTask {

    private NetCallBack callback;
    /**
     * Selects the parsing path (addlog skips JSON) and is the tag passed to reshowLogin on code
     * -240.
     */
    private String tag = "sdk";
    private boolean isDialog = false;
    /**
     * Held weakly so the pending request does not keep the Activity reachable; it may read null by
     * the time onPostExecute runs.
     */
    private  WeakReference contextRef = null;
    public PublicTaskSDK (Context activity, String tag, boolean isDialog, NetCallBack callback) {
        contextRef = new WeakReference(activity);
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
            // If the Activity is finishing or destroyed, the method returns before the dialog and
            // the callback, so the caller hears nothing.
            if (activity.isFinishing() ||activity.isDestroyed()) {
                Logger.msg(activity.getLocalClassName() + "activity没了");
                return;
            }
        }
        // The dialog is closed before any callback, and a failure while dismissing it is only
        // logged.
        if (isDialog) {
            if (ProgressDialogHelper.isProgressShowing())
                try {
                    ProgressDialogHelper.dismissProgress();
                } catch (Exception e) {
                    Log.e("catch","err: ",e);
                }
        }
        // Besides null or empty input, a body equal to the four characters null also fails with a
        // null result.
        if (TextUtils.isEmpty(result1)||"null".equals(result1)) {
            callback.onNetFail(null);
        } else {

            // For addlog the body is not parsed: any non-empty text, JSON or not, is reported as
            // success, with data holding the raw string and code left at NetResult's default.
            if ("addlog".equals(tag)){
                NetResult mResult = new NetResult();
                mResult.data = result1;
                callback.onNetSuccess(mResult);
            }else {
                try {

                    JSONObject obj = new JSONObject(result1);
                    NetResult mResult = new NetResult();
                    try {
                        // Key precedence for the code is status, then _Status, then code, and a
                        // JSON null in the chosen key gives 0. Example:
                        // {"_Status":1,"_RESULT":"x","_Message":"ok"} yields code 1, data x and
                        // message ok. {"code":-240,"msg":"m"} yields code -240, an empty data and
                        // message m.
                        if (obj.has("status")){
                            mResult.code = obj.isNull("status") ? 0 : obj.getInt("status");
                        }else if (obj.has("_Status")){
                            mResult.code = obj.isNull("_Status") ? 0 : obj.getInt("_Status");
                        }else {
                            // When none of the three keys exists, isNull reports the missing code
                            // as null, so the code becomes 0 and the response is treated as
                            // failure.
                            mResult.code = obj.isNull("code") ? 0 : obj.getInt("code");
                        }
                        // getString on a nested object or array returns its JSON text, so data
                        // always holds a string that the callback parses further.
                        if (obj.has("_RESULT")){
                            mResult.data = obj.isNull("_RESULT") ? "" : obj.getString("_RESULT");
                        }else {
                            mResult.data = obj.isNull("data") ? "" : obj.getString("data");
                        }
                        if (obj.has("_Message")){
                            mResult.message = obj.isNull("_Message") ? "" : obj.getString("_Message");
                        }else {
                            mResult.message = obj.isNull("msg") ? "" : obj.getString("msg");
                        }
                    } catch (JSONException e) {
                        Log.e("catch","err: ",e);
                    }
                    if (mResult.code == 1) {
                        callback.onNetSuccess(mResult);
                    } else {
                        callback.onNetFail(mResult);
                        // Runs after onNetFail. The cast expects the constructor's context to be
                        // an Activity.
                        if (mResult.code == -240) {
                            YTSDKManager.getInstance((Activity) context).reshowLogin(context, tag, true);
                        }
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON object reports failure with a null result.
                    Log.e("catch","err: ",e);
                    callback.onNetFail(null);
                }catch (Exception e){
                    Logger.msg("Exception");
                }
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
        if (TextUtils.isEmpty(result1)||"null".equals(result1)) {
            mcallback.onNetFail(null);
        } else {

            if ("addlog".equals(mtag)){
                NetResult mResult = new NetResult();
                mResult.data = result1;
                mcallback.onNetSuccess(mResult);
            }else {
                try {

                    JSONObject obj = new JSONObject(result1);
                    NetResult mResult = new NetResult();
                    try {
                        if (obj.has("status")){
                            mResult.code = obj.isNull("status") ? 0 : obj.getInt("status");
                        }else if (obj.has("_Status")){
                            mResult.code = obj.isNull("_Status") ? 0 : obj.getInt("_Status");
                        }else {
                            mResult.code = obj.isNull("code") ? 0 : obj.getInt("code");
                        }
                        if (obj.has("_RESULT")){
                            mResult.data = obj.isNull("_RESULT") ? "" : obj.getString("_RESULT");
                        }else {
                            mResult.data = obj.isNull("data") ? "" : obj.getString("data");
                        }
                        if (obj.has("_Message")){
                            mResult.message = obj.isNull("_Message") ? "" : obj.getString("_Message");
                        }else {
                            mResult.message = obj.isNull("msg") ? "" : obj.getString("msg");
                        }
                    } catch (JSONException e) {
                        Log.e("catch","err: ",e);
                    }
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
                }catch (Exception e){
                    Logger.msg("Exception");
                }
            }

        }
    }
}

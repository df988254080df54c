/*
 * Runs a quick-registration screen whose form is a web page in a WebView. Construction inflates
 * the layout, sets up the WebView with a qfsdk JavaScript bridge, shows a progress dialog and asks
 * RegisterApi.registerOne for a generated account; FetchAccountCallBack reads that account and
 * LoadRegisterPageTask loads the page with it on the UI thread. The page answers through
 * jsCallBack, which can open a captcha activity, go back through FastCallBack, show an error, or
 * store the credentials and call submitRegister. submitRegister validates the shared userName and
 * password fields and sends them with registerNew, whose RegisterResultCallBack passes success on
 * to OneRegisterCallBack.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.FastCallBack;
import com.game.sdk.callback.FastRegisterCallBack;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.login.FastRegisterWindowJavaScriptInterface;
import com.game.sdk.login.RegisterApi;
import com.game.sdk.ui.ImageVerificationCodeActivity;
import com.game.sdk.ui.OneRegisterCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class FastRegisterView extends BaseView implements FastRegisterCallBack {
    /**
     * Receives the page's goBack request; while it is null, GoBackTask does nothing.
     */
    FastCallBack callBack;
    Activity activity;
    WebView webView;
    OneRegisterCallBack oneRegisterCallBack;
    /**
     * Credentials last sent by the page: jsCallBack writes them and submitRegister reads them, so
     * they must be set before submitRegister runs.
     */
    private String userName;
    private String password;

    public void setCallBack(FastCallBack callBack) {
        this.callBack = callBack;
    }

    public FastRegisterView(Activity activity, String UserName, OneRegisterCallBack oneRegisterCallBack) {
        this.oneRegisterCallBack = oneRegisterCallBack;
        this.activity = activity;
        // rootView has to be inflated first, because setViewsize and initWebView both look up
        // child views inside it.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_user_fast_register"), null);
        setViewsize(activity, true, true);
        initWebView();
        // The progress dialog covers the request for a generated account; FetchAccountCallBack
        // receives the reply and loads the page.
        ProgressDialogHelper.showProgress(activity, "");
        RegisterApi.registerOne(activity, new FetchAccountCallBack(this));

    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    private void initWebView(){
        webView = (WebView) rootView.findViewById(MResource.getIdByName(activity, "id", "webview"));
        webView.setVisibility(View.VISIBLE);
        // The register page relies on JavaScript and DOM storage, and its script reports back
        // through the qfsdk bridge added below, which routes to jsCallBack.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "tranparent")));
        webView.addJavascriptInterface(new FastRegisterWindowJavaScriptInterface(activity, this), "qfsdk");
    }

    // Loads the register page prefilled with the account fetched from the server
    void loadRegisterPage(String name, String password) {
        // WebView methods must be called on the UI thread, so the load is posted there instead of
        // running in the caller's thread.
        activity.runOnUiThread(new LoadRegisterPageTask(this, name, password));
    }

    /**
     * Dispatches on the action string sent by the page. imgCodeVendor stores the credentials and
     * opens the captcha screen, and fastRegister stores them and submits only when both are
     * non-empty. goBack forwards to callBack, and codeError shows message as a toast if it is
     * non-empty; any other string is ignored.
     */
    @Override
    public void jsCallBack(String switchs,String name, String password, String message) {
        if ("imgCodeVendor".equals(switchs)) {
            userName = name;
            this.password = password;
            activity.runOnUiThread(new OpenCaptchaTask(this));

        } else if ("fastRegister".equals(switchs)) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                userName = name;
                this.password = password;
                submitRegister();
            }
        } else if ("goBack".equals(switchs)) {
            activity.runOnUiThread(new GoBackTask(this));
        }
        else if("codeError".equals(switchs)){
            if (!TextUtils.isEmpty(message)){
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same as the imgCodeVendor branch of jsCallBack.
     */
    private void openCaptcha(String name, String password) {
        userName = name;
        this.password = password;
        activity.runOnUiThread(new OpenCaptchaTask(this));
    }

    /**
     * Same as the fastRegister branch of jsCallBack.
     */
    private void registerWithCredentials(String name, String password) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            userName = name;
            this.password = password;
            submitRegister();
        }
    }

    private void notifyGoBack(){
        activity.runOnUiThread(new GoBackTask(this));
    }

    private void showError(String message){
        if (!TextUtils.isEmpty(message)){
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Repeats the constructor's account fetch, showing the progress dialog first.
     */
    private void startRegister(){
        ProgressDialogHelper.showProgress(activity, "");
        RegisterApi.registerOne(activity, new FetchAccountCallBack(this));
    }

    /**
     * Checks the stored account, then the password, and shows a toast for the first rule broken
     * and stops there. Only when both pass does it call registerNew, with a RegisterResultCallBack
     * holding the same credentials.
     */
    public void submitRegister() {
        String account = userName;
        String password = this.password;
        boolean go = true;
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
            go = false;
        } else if (account.length() < 6) {
            Toast.makeText(activity, "账号太短，至少6位", Toast.LENGTH_SHORT).show();
            go = false;
        } else if (account.length() > 16) {
            Toast.makeText(activity, "账号太长，最多16位", Toast.LENGTH_SHORT).show();
            go = false;
        }else if (!Pattern.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]").matcher(account).matches()){
            Toast.makeText(activity, "账号必须包含英文跟数字", Toast.LENGTH_SHORT).show();
            go = false;
        }
        if (go) {
            go = false;
            // The literal text null is refused like an empty password, and the length must be 6 to
            // 16.
            if (TextUtils.isEmpty(password) || "null".equals(password)) {
                Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (password.length() < 6) {
                Toast.makeText(activity, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
            } else if (password.length() > 16) {
                Toast.makeText(activity, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
            } else {
                go = true;
            }
            if (go) {
                final String name = userName;
                final String psw = this.password;
                ProgressDialogHelper.showProgress(activity, "");
                RegisterApi.registerNew(activity, name, psw, new RegisterResultCallBack(this, name, psw));
            }
        }
    }
    /**
     * Sends the registration directly, skipping the account and password checks.
     */
    private void registerAccount(String name, final String psw) {
        ProgressDialogHelper.showProgress(activity, "");
        RegisterApi.registerNew(activity, name, psw, new RegisterResultCallBack(this, name, psw));
    }

    /**
     * Same password rules as submitRegister, returning true when they pass and showing a toast
     * otherwise.
     */
    private boolean isValidPassword(String password){
        boolean go = false;
        if (TextUtils.isEmpty(password) || "null".equals(password)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(activity, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
        } else if (password.length() > 16) {
            Toast.makeText(activity, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
        } else {
            go = true;
        }
        return go;
    }

    /**
     * Same account rules as submitRegister, including the letter-and-digit pattern.
     */
    private boolean isValidAccount(String account){
        boolean go = false;
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (account.length() < 6) {
            Toast.makeText(activity, "账号太短，至少6位", Toast.LENGTH_SHORT).show();
        } else if (account.length() > 16) {
            Toast.makeText(activity, "账号太长，最多16位", Toast.LENGTH_SHORT).show();
        }else if (!Pattern.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]").matcher(account).matches()){
            Toast.makeText(activity, "账号必须包含英文跟数字", Toast.LENGTH_SHORT).show();
        }else {
            go = true;
        }
        return go;
    }

    /**
     * Carries the fetched account into the page; the load is skipped if the WebView is missing.
     */
    private static class LoadRegisterPageTask implements Runnable {
        private final FastRegisterView owner;
        
    		private String userName;
    		private String password;

        LoadRegisterPageTask(FastRegisterView fastRegisterView, String name, String password) {
            owner = fastRegisterView;
    		this.userName = name;
            this.password = password;
        }

        @Override
        public void run() {
            if (this.owner.webView != null) {
            	int vendor = PreferencesUtil.getcaptcha_vendor(owner.activity);
                // The page receives the account, the password, the captcha vendor number saved in
                // preferences and the YTAppService.openPicCaptcha flag as query parameters,
                // concatenated as given.
                this.owner.webView.loadUrl("https://sdk.example/public/dist/sdk_register/fast_register.html?uname="+userName+"&upassword="+password+"&pic_captcha_vendor="+vendor+"&open_pic_captcha="+YTAppService.openPicCaptcha);
            }
        }
    }

    private static class OpenCaptchaTask implements Runnable {
        private final FastRegisterView owner;
        OpenCaptchaTask(FastRegisterView fastRegisterView) {
            owner = fastRegisterView;
        }
        @Override
        public void run() {
            // Starts the captcha screen with request code 8001 and from set to fastregister, so
            // its result goes to the activity's onActivityResult rather than to this view.
            Intent intent = new Intent(owner.activity, ImageVerificationCodeActivity.class);
            intent.putExtra("from", "fastregister");
            owner.activity.startActivityForResult(intent, 8001);
        }
    }

    private static class GoBackTask implements Runnable {
        private final FastRegisterView owner;
        GoBackTask(FastRegisterView fastRegisterView) {
            owner = fastRegisterView;
        }
        @Override
        public void run() {
            if (owner.callBack != null) {
                owner.callBack.goBack();
            }
        }
    }

    private static class FetchAccountCallBack implements NetCallBack {
        private final FastRegisterView owner;
        FetchAccountCallBack(FastRegisterView fastRegisterView) {
            owner = fastRegisterView;
        }
        @Override
        public void onNetSuccess(NetResult data) {
            // Only status 1 counts as success; other statuses show a server-error toast. A null
            // body, a missing a or b key (which makes getString throw) or an empty value all fall
            // into the catch and show an unknown-error toast.
            if (data != null && data.status == 1) {
                try {
                    if (data.content == null) {
                        throw new Exception();
                    }
                    JSONObject object = new JSONObject(data.content);
                    String name = object.getString("a");
                    String password = object.getString("b");
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                        throw new Exception();
                    }
                    owner.loadRegisterPage(name, password);
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                    Toast.makeText(owner.activity, "未知错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner.activity, "服务器错误", Toast.LENGTH_SHORT).show();
            }
        }

    	@Override
    	public void onNetFail(NetResult data)
    	{
            // Failures are handed to NetErrorTips with a maintenance message and the failed
            // result.
            NetErrorTips.show(owner.activity, "服务器维护中...", data);
    	}

    }

    private static class RegisterResultCallBack implements NetCallBack {
        private final FastRegisterView owner;
    	/**
    	 * Copies of the credentials taken at submit time, so later changes to the owner's fields
    	 * do not change what is reported on success.
    	 */
    	private String userName;
    	private String password;
        RegisterResultCallBack(FastRegisterView fastRegisterView, String name, String password) {
            owner = fastRegisterView;
    	   	this.userName = name;
            this.password = password;
        }
        @Override
        public void onNetSuccess(NetResult data) {
            // The success event is reported before the reply is checked, so even an empty reply is
            // reported as a successful registration.
            TouTiaoUtil.reportRegister("mobile" ,true);
            // A null reply, an empty body or a missing OneRegisterCallBack all end in the same
            // no-data tip. Otherwise the submitted name, the password and the reply go to
            // onRegisterSuccess.
            if (data == null || TextUtils.isEmpty(data.content) || owner.oneRegisterCallBack== null) {
                NetErrorTips.show(owner.activity, "服务器没有数据给我们", null);
            } else {
                owner.oneRegisterCallBack.onRegisterSuccess(userName, password, data);
            }
        }
        @Override
        public void onNetFail(NetResult data) {
            // Reports a failed registration and shows the server message when the result is
            // non-null; a null result gives no toast.
            TouTiaoUtil.reportRegister("mobile" ,false);
            if (data != null) {
                Toast.makeText(owner.activity, data.message, Toast.LENGTH_LONG).show();
            }
        }
    }
}

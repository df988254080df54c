package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.callback.FastCallBack;
import com.game.sdk.callback.FastRegisterCallBack;
import com.game.sdk.login.FastRegisterWindowJavaScriptInterface;
import com.game.sdk.login.RegisterApi;
import com.game.sdk.ui.OneRegisterCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.regex.Pattern;

public class FastRegisterView extends BaseView implements FastRegisterCallBack {
    FastCallBack callBack;
    Activity activity;
    WebView webView;
    OneRegisterCallBack oneRegisterCallBack;
    private String userName;
    private String password;

    public void setCallBack(FastCallBack callBack) {
        this.callBack = callBack;
    }

    public FastRegisterView(Activity activity, String UserName, OneRegisterCallBack oneRegisterCallBack) {
        this.oneRegisterCallBack = oneRegisterCallBack;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_user_fast_register"), null);
        setViewsize(activity, true, true);
        initWebView();
        ProgressDialogHelper.showProgress(activity, "");
        RegisterApi.registerOne(activity, new FastRegisterView$4(this));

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
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "tranparent")));
        webView.addJavascriptInterface(new FastRegisterWindowJavaScriptInterface(activity, this), "qfsdk");
    }

    // Loads the register page prefilled with the account fetched from the server
    void loadRegisterPage(String number, String requestData) {
        activity.runOnUiThread(new FastRegisterView$1(this, number, requestData));
    }

    @Override
    public void jsCallBack(String switchs,String name, String password, String message) {
        if ("imgCodeVendor".equals(switchs)) {
            userName = name;
            this.password = password;
            activity.runOnUiThread(new FastRegisterView$2(this));

        } else if ("fastRegister".equals(switchs)) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                userName = name;
                this.password = password;
                submitRegister();
            }
        } else if ("goBack".equals(switchs)) {
            activity.runOnUiThread(new FastRegisterView$3(this));
        }
        else if("codeError".equals(switchs)){
            if (!TextUtils.isEmpty(message)){
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openCaptcha(String name, String password) {
        userName = name;
        this.password = password;
        activity.runOnUiThread(new FastRegisterView$2(this));
    }

    private void registerWithCredentials(String name, String password) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            userName = name;
            this.password = password;
            submitRegister();
        }
    }

    private void notifyGoBack(){
        activity.runOnUiThread(new FastRegisterView$3(this));
    }

    private void showError(String message){
        if (!TextUtils.isEmpty(message)){
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void startRegister(){
        ProgressDialogHelper.showProgress(activity, "");
        RegisterApi.registerOne(activity, new FastRegisterView$4(this));
    }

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
                RegisterApi.registerNew(activity, name, psw, new FastRegisterView$5(this, name, psw));
            }
        }
    }
    private void registerAccount(String name, final String psw) {
        ProgressDialogHelper.showProgress(activity, "");
        RegisterApi.registerNew(activity, name, psw, new FastRegisterView$5(this, name, psw));
    }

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
}

/*
 * Hosts the login view and swaps in a fast-register view when the register link is tapped. Both
 * views share the static loginListener, which must be set before launch. After registration
 * succeeds, the new credentials are stored and the user info is fetched in login mode with that
 * listener.
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.FastCallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.FastRegisterView;
import com.game.sdk.view.LoginView;

/**
 * 登录界面：账号登录，一键注册（FastCallBack.goBack 由 BaseActivity.goBack 实现）
 */
public class LoginActivity extends BaseActivity implements OneRegisterCallBack, FastCallBack, View.OnClickListener {
    public static OnLoginListener loginListener;

    private LoginView loginView;
    private FastRegisterView fastRegisterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginView = new LoginView(this, loginListener);
        loginView.setRegisterOnClick(this);
        showView(loginView.getContentView());
    }

    /**
     * 保存的账号没有密码（短信登录的账号）：显示账号登录并填入账号
     */
    public void showUsernameLogin(String username) {
        EditText usernameEdit = (EditText) loginView.getContentView()
                .findViewById(MResource.getIdByName(this, "id", "et_username"));
        usernameEdit.setText(username);
        loginView.showlogin();
    }

    @Override
    public void onClick(View v) {
        // Any other click is ignored; each tap on the register link builds a new FastRegisterView.
        if (v.getId() == MResource.getIdByName(this, "id", "tv_fast_register")) {
            fastRegisterView = new FastRegisterView(this, "", this);
            fastRegisterView.setCallBack(this);
            showView(fastRegisterView.getContentView());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-submits the pending registration only when the captcha screen returns 8001 for
        // request 8001 and a register form exists; other results, such as 8002, leave the form as
        // it is.
        if (requestCode == 8001 && resultCode == 8001 && fastRegisterView != null) {
            fastRegisterView.submitRegister();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to BaseActivity.goBack.
        goBack();
    }

    @Override
    public void onRegisterSuccess(String userName, String password, NetResult data) {
        LoginView.setUserData(this, data, userName, password);
        // Called after setUserData, so the saved account is in place first.
        LoginView.getsdkUserInfo(this, loginListener, "login");
    }
}

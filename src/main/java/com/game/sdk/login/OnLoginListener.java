/*
 * Two callbacks: success with LogincallBack, failure with LoginErrorMsg.
 */
package com.game.sdk.login;

/**
 * 登录结果回调
 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}

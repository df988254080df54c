/*
 * Passes the new account's name, password and server result after registration.
 */
package com.game.sdk.ui;

import com.game.sdk.bean.NetResult;

/**
 * 一键注册成功回调
 */
public interface OneRegisterCallBack {

    void onRegisterSuccess(String userName, String password, NetResult data);
}

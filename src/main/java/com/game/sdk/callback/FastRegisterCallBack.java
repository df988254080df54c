/*
 * Receives the account id, password, token and bound mobile number that the registration page's
 * script hands back.
 */
package com.game.sdk.callback;

/**
 * 快速注册，列表中相应的js回调的接口
 */
public interface FastRegisterCallBack {

    public void jsCallBack(String userID, String userPass, String viptoken, String bindmobile);
}

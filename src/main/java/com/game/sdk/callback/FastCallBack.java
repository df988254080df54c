/*
 * Callback with a single method, goBack, for leaving the quick-registration flow.
 */
package com.game.sdk.callback;

/**
 * 快速注册回调
 */
public interface FastCallBack {

    public void goBack();
}

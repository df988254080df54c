/*
 * Delivers the UserInfo and list position of the account row whose delete button was tapped.
 */
package com.game.sdk.callback;

/**
 * Description 用户帐号adapter回调
 */


public interface AdapterCallback {

    void onAdapterResult(Object result, int position);

}

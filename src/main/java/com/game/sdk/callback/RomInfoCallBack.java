package com.game.sdk.callback;

/**
 * Device info collected by RomInfoTask, as one JSON string.
 */
public interface RomInfoCallBack {

    void onSuccess(String deviceJson);
}

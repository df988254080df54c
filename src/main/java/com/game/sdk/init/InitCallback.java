package com.game.sdk.init;

/**
 * Result of SDK init, reported to the game.
 */
public interface InitCallback {

    /**
     * Called when init succeeds; msg is handed to the game.
     */
    void onInitSuccess(String msg);

    /**
     * Called when init fails; msg describes the failure.
     */
    void onInitFail(String msg);
}

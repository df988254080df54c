package com.game.sdk.domain;

/**
 * Holds the key of the request encoding; the key comes from the native library duojiao_sdk, which
 * YTSDKManager loads.
 */
public class DesDeclaration {

    /**
     * Throws UnsatisfiedLinkError if called before duojiao_sdk has been loaded.
     */
    public native char[] getK();
}

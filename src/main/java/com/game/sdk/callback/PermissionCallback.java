/*
 * One abstract method only, so a lambda can serve as the callback.
 */
package com.game.sdk.callback;

/**
 * 权限已授予时回调
 */
public interface PermissionCallback {

    void hasPermission();
}

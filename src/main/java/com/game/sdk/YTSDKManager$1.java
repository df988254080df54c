package com.game.sdk;

import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.init.InitUtil;

/**
 * Permission callback that runs SDK init with whatever context and callback are current when it
 * fires.
 */
class YTSDKManager$1 implements PermissionCallback {

    @Override
    public void hasPermission() {

        InitUtil.sdkInit(YTSDKManager.gameContext, YTSDKManager.mainHandler, YTSDKManager.initCallback);
    }
}

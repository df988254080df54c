package com.game.sdk;

import android.content.Intent;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;

/**
 * Logout result handler used by recycle. Success and failure tear down the same way and both end
 * the process.
 */
class YTSDKManager$4 implements NetCallBack {


    @Override
    public void onNetSuccess(NetResult bean) {
        TouTiaoUtil.setUserUniqueId(null);
        YTSDKManager.closeFloatView();
        YTAppService.isDebugMode = false;
        if (YTSDKManager.instance != null) {
            YTSDKManager.instance = null;
        }
        // gameContext must still be set here. Otherwise building the Intent or stopping the
        // service fails before exit.
        Intent intent = new Intent(YTSDKManager.gameContext,
                YTAppService.class);
        YTSDKManager.gameContext.stopService(intent);
        YTSDKManager.stopAlarmManage();
        // The process exits with status 1 even after a successful logout.
        System.exit(1);

    }

    @Override
    public void onNetFail(NetResult bean) {
        TouTiaoUtil.setUserUniqueId(null);
        YTSDKManager.closeFloatView();
        YTAppService.isDebugMode = false;
        if (YTSDKManager.instance != null) {
            YTSDKManager.instance = null;
        }
        Intent intent = new Intent(YTSDKManager.gameContext,
                YTAppService.class);
        YTSDKManager.gameContext.stopService(intent);
        YTSDKManager.stopAlarmManage();
        System.exit(1);

    }
}

package com.game.sdk;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;

/**
 * Passes network results to the role callback, which must be non-null.
 */
class YTSDKManager$3 implements NetCallBack {
    private RolekCallback callback;

    YTSDKManager$3(RolekCallback callback) {
        
        this.callback  =callback;
    }


    @Override
    public void onNetSuccess(NetResult bean) {
        // The result is passed through unchanged.
        callback.onSuccess(bean);
    }

    @Override
    public void onNetFail(NetResult bean) {
        callback.onFailure(bean);
    }
}

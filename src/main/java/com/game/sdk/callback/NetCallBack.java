package com.game.sdk.callback;

import com.game.sdk.bean.NetResult;

/**
 * Description 网络请求结果回调
 */


public interface NetCallBack {

    /**
     * 请求数据错误回调
     *
     * @param result
     */
    public void onNetFail(NetResult result);

    /**
     * 请求成功时进行的
     *
     * @param result
     */
    public void onNetSuccess(NetResult result);

}

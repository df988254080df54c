package com.game.sdk.view;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.Logger;

/**
 * Result of marking a notice read; both outcomes are only logged.
 */
class NoticeView$2 implements NetCallBack {


	@Override
	public void onNetSuccess(NetResult netResult) {
		Logger.msg("不再提示");
	}

	@Override
	public void onNetFail(NetResult netResult) {
		Logger.msg("不再提示失败");
	}
}

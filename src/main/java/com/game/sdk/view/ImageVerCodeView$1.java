package com.game.sdk.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;

/**
 * 验证码验证结果回调
 * 
 */
class ImageVerCodeView$1 implements NetCallBack {
	private ImageVerCodeView owner;

	ImageVerCodeView$1(ImageVerCodeView view) {
		this.owner = view;
	}

	@Override
	public void onNetSuccess(NetResult netResult) {
		// Only status 1 counts as success; any other status is ignored silently, leaving the
		// screen open.
		if (netResult != null && netResult.status == 1) {
			// "fastregister" maps to result 8001 and "register" to 8002; any other or missing
			// "from" finishes with no result set.
			if (!TextUtils.isEmpty(owner.from) && "fastregister".equals(owner.from)) {
				owner.activity.setResult(8001, null);
			} else if (!TextUtils.isEmpty(owner.from) && "register".equals(owner.from)) {
				owner.activity.setResult(8002, null);
			}
			owner.activity.finish();
		}
	}

	@Override
	public void onNetFail(NetResult netResult) {
		// A null result shows nothing, so the user gets no feedback.
		if (netResult != null) {
			Toast.makeText(owner.activity, netResult.message, Toast.LENGTH_SHORT)
					.show();

		}
	}
}

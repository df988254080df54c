package com.game.sdk.view;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;

import org.json.JSONObject;

class FastRegisterView$4 implements NetCallBack {
    private final FastRegisterView this$0;
    FastRegisterView$4(FastRegisterView fastRegisterView) {
        this$0 = fastRegisterView;
    }
    @Override
    public void onNetSuccess(NetResult data) {
        if (data != null && data.status == 1) {
            try {
                if (data.content == null) {
                    throw new Exception();
                }
                JSONObject object = new JSONObject(data.content);
                String number = object.getString("a");
                String requestData = object.getString("b");
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(requestData)) {
                    throw new Exception();
                }
                this$0.loadRegisterPage(number, requestData);
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
                Toast.makeText(this$0.activity, "未知错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this$0.activity, "服务器错误", Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	public void onNetFail(NetResult data)
	{
        NetErrorTips.show(this$0.activity, "服务器维护中...", data);
	}

}

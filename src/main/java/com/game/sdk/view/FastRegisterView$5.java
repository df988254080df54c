package com.game.sdk.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;

class FastRegisterView$5 implements NetCallBack {
    private final FastRegisterView this$0;
	private String userName;
	private String password;
    FastRegisterView$5(FastRegisterView fastRegisterView, String name, String password) {
        this$0 = fastRegisterView;
	   	this.userName = name;
        this.password = password;
    }
    @Override
    public void onNetSuccess(NetResult data) {
        TouTiaoUtil.reportRegister("mobile" ,true);
        if (data == null || TextUtils.isEmpty(data.content) || this$0.oneRegisterCallBack== null) {
            NetErrorTips.show(this$0.activity, "服务器没有数据给我们", null);
        } else {
            this$0.oneRegisterCallBack.onRegisterSuccess(userName, password, data);
        }
    }
    @Override
    public void onNetFail(NetResult data) {
        TouTiaoUtil.reportRegister("mobile" ,false);
        if (data != null) {
            Toast.makeText(this$0.activity, data.message, Toast.LENGTH_LONG).show();
        }
    }
}

package com.game.sdk.view;

import com.game.sdk.YTAppService;
import com.game.sdk.utils.PreferencesUtil;

class FastRegisterView$1 implements Runnable {
    private final FastRegisterView this$0;
    
		private String userName;
		private String password;

    FastRegisterView$1(FastRegisterView fastRegisterView, String name, String password) {
        this$0 = fastRegisterView;
		this.userName = name;
        this.password = password;
    }

    @Override
    public void run() {
        if (this.this$0.webView != null) {
        	int vendor = PreferencesUtil.getcaptcha_vendor(this$0.activity);
            this.this$0.webView.loadUrl("https://sdk.example/public/dist/sdk_register/fast_register.html?uname="+userName+"&upassword="+password+"&pic_captcha_vendor="+vendor+"&open_pic_captcha="+YTAppService.retryCount);
        }
    }
}

/*
 * Only hosts the ImageVerCodeView content; the check and the result code come from that view.
 */
package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.view.ImageVerCodeView;

/**
 * 图片验证码界面，验证成功后以 8001/8002 结束
 */
public class ImageVerificationCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showView(new ImageVerCodeView(this).getContentView());
    }
}

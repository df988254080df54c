package com.game.sdk.view;

import android.content.Intent;

import com.game.sdk.ui.ImageVerificationCodeActivity;

class FastRegisterView$2 implements Runnable {
    private final FastRegisterView this$0;
    FastRegisterView$2(FastRegisterView fastRegisterView) {
        this$0 = fastRegisterView;
    }
    @Override
    public void run() {
        Intent intent = new Intent(this$0.activity, ImageVerificationCodeActivity.class);
        intent.putExtra("from", "fastregister");
        this$0.activity.startActivityForResult(intent, 8001);
    }
}

package com.game.sdk.view;

class FastRegisterView$3 implements Runnable {
    private final FastRegisterView this$0;
    FastRegisterView$3(FastRegisterView fastRegisterView) {
        this$0 = fastRegisterView;
    }
    @Override
    public void run() {
        if (this$0.callBack != null) {
            this$0.callBack.goBack();
        }
    }
}

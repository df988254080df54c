/*
 * Click handler that closes the main menu panel by calling dismiss on the FloatMainView it was
 * built with.
 */
package com.game.sdk.floatview;

import android.view.View;

/**
 * 关闭按钮点击事件
 */
final class CloseClickListener implements View.OnClickListener {
    private FloatMainView mainView;
    CloseClickListener(FloatMainView mainView){
        this.mainView = mainView;
    }

    @Override
    public final void onClick(View v) {
        mainView.dismiss();
    }
}

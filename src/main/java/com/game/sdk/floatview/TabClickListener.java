/*
 * Click handler for one bottom tab: it stores the tab's position and, on click, highlights that
 * tab and then shows its web view.
 */
package com.game.sdk.floatview;

import android.view.View;

/**
 * 底部tab点击事件
 */
final class TabClickListener implements View.OnClickListener {
    private FloatMainView mainView;
    private int index;
    TabClickListener(FloatMainView mainView,int index){
        this.mainView = mainView;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        mainView.highlightTab(index);
        mainView.selectWebView(index);
    }
}

/*
 * Registers itself as NoticeActivity in ActivityRegistry so other code can look it up, then shows
 * the notice view.
 */
package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.view.NoticeView;

/**
 * 公告界面，每页一条公告
 */
public class NoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().putActivity("NoticeActivity", this);
        showView(new NoticeView(this).getContentView());
    }
}

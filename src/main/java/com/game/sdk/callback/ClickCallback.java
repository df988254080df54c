/*
 * Implementers handle the confirm and cancel outcomes separately.
 */
package com.game.sdk.callback;

/**
 * 对话框按钮回调：确认 / 取消
 */
public interface ClickCallback {

    void confirm();

    void cancel();
}

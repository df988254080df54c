/*
 * Click handler for the update dialog: confirm only logs, while cancel reports initialization
 * success through the owner's initCallback when one is set, then starts YTSDKManager's alarm
 * manager with the owner's context.
 */
package com.game.sdk.view.dialog;

import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.utils.Logger;

final class UpdateClickCallback implements ClickCallback{
	private ProgressDialogHelper owner;
	UpdateClickCallback(ProgressDialogHelper owner) {
		this.owner = owner;
	}
	@Override
    public final void confirm() {
        Logger.msg("点击下载");
    }

    @Override
    public final void cancel() {
        Logger.msg("点击取消");
        if (owner.initCallback != null) {
        	owner.initCallback.onInitSuccess("初始化成功");
        }
        // 开启包体定时器
        YTSDKManager.startalarmManager(owner.context);
    }
}

/*
 * Cancel handler for the update dialog: dismisses and clears UpdateDialog's static dialog so
 * isUpdateDialogShowing turns false, then reports cancel to the callback.
 */
package com.game.sdk.view.dialog;

import android.view.View;

import com.game.sdk.callback.ClickCallback;

final class UpdateCancelListener implements View.OnClickListener{
    private ClickCallback callback = null;

    UpdateCancelListener(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (null != UpdateDialog.updateDialog) {
            UpdateDialog.updateDialog.dismiss();
            UpdateDialog.updateDialog = null;
        }
        callback.cancel();
    }
}

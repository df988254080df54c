/*
 * Click handler for the exit dialog's cancel button: closes OutAppDialog's shared dialog if one
 * exists, then reports cancel to the supplied callback.
 */
package com.game.sdk.view.dialog;

import android.view.View;

import com.game.sdk.callback.ClickCallback;

final class CancelClickListener implements View.OnClickListener {
    private ClickCallback callback = null;

    CancelClickListener(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (null != OutAppDialog.dialog) {
            OutAppDialog.dialog.dismiss();
        }
        callback.cancel();
    }
}

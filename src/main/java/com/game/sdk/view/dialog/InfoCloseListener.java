/*
 * Closes the shared info dialog when it is showing and clears the static reference, so a later
 * show builds a new one.
 */
package com.game.sdk.view.dialog;

import android.view.View;

final class InfoCloseListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (null != InfoDialog.dialog && InfoDialog.dialog.isShowing()) {
            InfoDialog.dialog.dismiss();
            InfoDialog.dialog = null;
        }

    }
}

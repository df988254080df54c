/*
 * Confirm handler for the update dialog that switches the dialog from its version description to
 * its download progress views. It then starts a DownloadThread fed with a DownHandler bound to
 * those views. It reads the version and dialog from UpdateDialog's static fields at click time, so
 * both must still be set then.
 */
package com.game.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.utils.DownHandler;
import com.game.sdk.utils.Logger;

final class UpdateConfirmListener implements View.OnClickListener{
    private FrameLayout layout;
    private ClickCallback callback = null;
    private LinearLayout downloadLayout;
    private Context context;
    private TextView max;
    private TextView min;
    private TextView progressText;
    private TextView dialogTitle;
    private ProgressBar progressBar;
    private String mode;

    /**
     * All views come from the same inflated update layout; layout is the description frame to hide
     * and downloadLayout is the progress section to show.
     */
    UpdateConfirmListener(FrameLayout layout, LinearLayout downloadLayout, Context context, TextView max, TextView min, TextView progressText, TextView dialogTitle, ProgressBar progressBar, String mode, ClickCallback callback) {
        this.layout = layout;
        this.downloadLayout = downloadLayout;
        this.context = context;
        this.max = max;
        this.min = min;
        this.progressText = progressText;
        this.dialogTitle = dialogTitle;
        this.progressBar = progressBar;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {

        // With no version stored the click does nothing, not even the callback.
        if (null != UpdateDialog.version) {
            layout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(UpdateDialog.version.getUrl())) {

                DownHandler handler = new DownHandler(context, UpdateDialog.updateDialog, max, min, progressText, dialogTitle, progressBar);
                DownloadThread thread = new DownloadThread(context, handler, UpdateDialog.version.getUrl(), mode, UpdateDialog.updateDialog);
                thread.start();

            } else {
                Logger.msg("url为空");
            }
            // Runs whenever a version exists, including when the URL is empty and no download
            // starts.
            callback.confirm();
        }
    }
}

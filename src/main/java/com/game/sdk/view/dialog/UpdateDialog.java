/*
 * Shows the version update prompt and carries out the download and install steps it triggers.
 * showUpdateDialog stores the version and dialog in static fields, fills in the version number,
 * HTML tip and cancel visibility, and attaches UpdateCancelListener and UpdateConfirmListener; the
 * confirm path reads those statics to start a DownloadThread. downloadApk streams the file from a
 * URL into a cache file while posting size and progress messages to a Handler. installApk hands
 * the saved file to the system package installer through a view intent.
 */
package com.game.sdk.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.utils.DownHandler;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UpdateDialog {

    /**
     * Public and read by both listeners; the cancel listener nulls it, while showUpdateDialog
     * replaces it on each call made with a non-null context.
     */
    public static Dialog updateDialog = null;
    /**
     * Set only by showUpdateDialog; the confirm listener needs it non-null to act.
     */
    static Version version = null;

    /**
     * Builds the same dialog as showUpdateDialog without storing a version, setting the shown flag
     * or showing it, so it reflects whatever version an earlier call left behind.
     */
    private static void createUpdateDialog(Context context, ClickCallback callback, String mode) {
        updateDialog = new Dialog(context, MResource.getIdByName(context, "style", "MyDialog"));
        Window window = updateDialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setAttributes(params);
        }

        View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_version_layout"), null);
        TextView cacel = (TextView) v.findViewById(MResource.getIdByName(context, "id", "cacel"));
        TextView confirm = (TextView) v.findViewById(MResource.getIdByName(context, "id", "confirm"));
        TextView versionNb = (TextView) v.findViewById(MResource.getIdByName(context, "id", "version_nb"));
        TextView versionDes = (TextView) v.findViewById(MResource.getIdByName(context, "id", "version_des"));
        FrameLayout versionLayout = (FrameLayout) v.findViewById(MResource.getIdByName(context, "id", "versionFrameLayout"));
        LinearLayout progressBar = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "downloadProgressbar"));
        TextView progressText = (TextView) v.findViewById(MResource.getIdByName(context, "id", "file_progress"));

        TextView title = (TextView) v.findViewById(MResource.getIdByName(context, "id", "dialog_title"));
        TextView progressTextMax = (TextView) v.findViewById(MResource.getIdByName(context, "id", "file_max"));
        TextView progressTextMin = (TextView) v.findViewById(MResource.getIdByName(context, "id", "file_min"));
        ProgressBar progress = (ProgressBar) v.findViewById(MResource.getIdByName(context, "id", "download_progressbar"));

        // Skipped when no version is stored, leaving the layout's default texts and cancel
        // visibility.
        if (null != version) {
            versionNb.setText("新版本 V" + version.getGame_version());
            versionDes.setText(Html.fromHtml(version.getTip()));
            // Only the value "1" hides the cancel button and forces the update; null or any other
            // value keeps it visible.
            if (null != version.getForceupdate() && "1".equals(version.getForceupdate())) {
                cacel.setVisibility(View.GONE);
            } else {
                cacel.setVisibility(View.VISIBLE);
            }
        }

        updateDialog.setCancelable(true);
        updateDialog.setCanceledOnTouchOutside(true);
        updateDialog.setContentView(v);
        cacel.setOnClickListener(new UpdateCancelListener(callback));
        // The confirm listener receives the views it toggles and updates during the download, plus
        // mode and callback to pass on.
        confirm.setOnClickListener(new UpdateConfirmListener(versionLayout, progressBar, context, progressTextMax, progressTextMin,
                progressText, title, progress, mode, callback));
    }

    public static void showUpdateDialog(Context context, Version versionEntity, String mode, ClickCallback callback) {

        // A null context only logs; no dialog is built and the stored version is left unchanged.
        if (context == null) {
            Logger.msg("上下文路径为空");
        } else {
            // Stored before building so the listeners, which read the static field at click time,
            // see this version.
            version = versionEntity;

            updateDialog = new Dialog(context, MResource.getIdByName(context, "style", "MyDialog"));
            Window window = updateDialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setAttributes(params);
            }

            View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_version_layout"), null);
            TextView cacel = (TextView) v.findViewById(MResource.getIdByName(context, "id", "cacel"));
            TextView confirm = (TextView) v.findViewById(MResource.getIdByName(context, "id", "confirm"));
            TextView versionNb = (TextView) v.findViewById(MResource.getIdByName(context, "id", "version_nb"));
            TextView versionDes = (TextView) v.findViewById(MResource.getIdByName(context, "id", "version_des"));
            FrameLayout versionLayout = (FrameLayout) v.findViewById(MResource.getIdByName(context, "id", "versionFrameLayout"));
            LinearLayout progressBar = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "downloadProgressbar"));
            TextView progressText = (TextView) v.findViewById(MResource.getIdByName(context, "id", "file_progress"));

            TextView title = (TextView) v.findViewById(MResource.getIdByName(context, "id", "dialog_title"));
            TextView progressTextMax = (TextView) v.findViewById(MResource.getIdByName(context, "id", "file_max"));
            TextView progressTextMin = (TextView) v.findViewById(MResource.getIdByName(context, "id", "file_min"));
            ProgressBar progress = (ProgressBar) v.findViewById(MResource.getIdByName(context, "id", "download_progressbar"));

            if (null != version) {
                versionNb.setText("新版本 V" + version.getGame_version());
                versionDes.setText(Html.fromHtml(version.getTip()));
                if (null != version.getForceupdate() && "1".equals(version.getForceupdate())) {
                    cacel.setVisibility(View.GONE);
                } else {
                    cacel.setVisibility(View.VISIBLE);
                }
            }

            // This cancelable setting is overridden by the setCancelable(false) call just before
            // show.
            updateDialog.setCancelable(true);
            updateDialog.setCanceledOnTouchOutside(true);
            updateDialog.setContentView(v);
            cacel.setOnClickListener(new UpdateCancelListener(callback));
            confirm.setOnClickListener(new UpdateConfirmListener(versionLayout, progressBar, context, progressTextMax, progressTextMin,
                    progressText, title, progress, mode, callback));

            // Sets YTAppService.updateDialogShown just before showing; the dialog was created
            // above, so this runs on every call that has a context.
            if (null != updateDialog && !updateDialog.isShowing()) {
                YTAppService.updateDialogShown = true;
                updateDialog.setCancelable(false);//设置为强制升级，点击back键不关闭弹框
                updateDialog.show();
            }
        }
    }

    /**
     * False when no dialog exists, including after the cancel listener has nulled it.
     */
    public static boolean isUpdateDialogShowing() {
        boolean isShow = false;
        if (null != updateDialog) {
            isShow = updateDialog.isShowing();
        }
        return isShow;
    }

    /**
     * Starts the download the same way as the confirm listener, with the dialog, URL and views
     * passed in rather than read from static fields.
     */
    private static void startDownload(Context context, Dialog dialog, String url, final TextView progressTextMax, final TextView progressTextMin, final TextView progressText,
                                      final TextView title, final ProgressBar progress, String mode) {
        DownHandler handler = new DownHandler(context, dialog, progressTextMax, progressTextMin, progressText, title, progress);
        DownloadThread thread = new DownloadThread(context, handler, url, mode, dialog);
        thread.start();
    }

    /**
     * @param mContext 上下文
     * @param handler  下载进度handler
     * @param url      下载链接
     * @return downloadApk 返回文件指针
     * @throws IOException
     */
    static File downloadApk(Context mContext, Handler handler, String url) throws IOException {
        // Returns null without any network access when no cache file location is available, and
        // null after any I/O error during the transfer.
        File downloadApk = null;
        downloadApk = FilesUtil.getDiskCacheDir(mContext, "djgame.apk");
        if (null != downloadApk) {
            int size = 1024;
            byte[] buffer = new byte[size];

            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            InputStream inputStream = null;

            try {
                URL downUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
                // Only the connect phase has a 5000 ms limit; no read timeout is set here.
                conn.setConnectTimeout(5000);

                // Message 1000 carries the total byte count. Otherwise message 3000 carries a text
                // note, which also happens when the server reports no length (-1), yet the
                // download still proceeds.
                if (conn.getContentLength() > 0) {
                    Message msg = new Message();
                    msg.obj = conn.getContentLength();
                    msg.what = 1000;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = "文件大小：file size is 0";
                    msg.what = 3000;
                    handler.sendMessage(msg);
                }

                inputStream = conn.getInputStream();

                fos = new FileOutputStream(downloadApk);
                bis = new BufferedInputStream(inputStream);

                // Message 2000 carries the running total after each chunk of up to 1024 bytes; for
                // a 2500-byte file the handler gets 1000 with 2500, then 2000 with totals such as
                // 1024, 2048 and 2500.
                int total = 0;
                for (int offset; (offset = bis.read(buffer)) != -1; ) {
                    fos.write(buffer, 0, offset);
                    total += offset;
                    Message msg = new Message();
                    msg.obj = total;
                    msg.what = 2000;
                    handler.sendMessage(msg);
                }

            } catch (IOException e) {
                // Any I/O failure while connecting or copying is logged and turns the result into
                // null.
                Log.e("catch", "err: ", e);
                downloadApk = null;
            } finally {
                // Errors from close are not caught and reach the caller through the declared
                // IOException, even after a successful copy.
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        return downloadApk;
    }

    /**
     * 启动安装
     *
     * @param context     上下文
     * @param downloadApk 文件指针
     */
    static void installApk(Context context, File downloadApk) {

        // Nothing happens for a null context or when FilesUtil gives no URI for the file.
        if (context != null) {
            Uri uri = FilesUtil.getFileUri(context, downloadApk, "");
            if (uri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // The new-task flag is needed because the context may not be an Activity, and the
                // read-permission grant lets the installer open the file through the given URI.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }
    }

}

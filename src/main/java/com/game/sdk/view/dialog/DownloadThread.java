/*
 * Runs an APK download off the main thread: it calls UpdateDialog.downloadApk with the shared
 * handler, reports failures to that handler as messages with what code 3000, waits three seconds,
 * then passes an .apk file to UpdateDialog.installApk. The dialog passed in is dismissed on both
 * the normal path and the exception paths.
 */
package com.game.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.utils.DownHandler;
import com.game.sdk.utils.Logger;

import java.io.File;
import java.net.SocketException;

final class DownloadThread extends Thread {
	private Context context;
	private DownHandler handler;
	private String url;
	private Dialog dialog;
	private String mode;
	DownloadThread(Context context, DownHandler handler, String url, String mode, Dialog dialog) {
		super();
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.mode = mode;
		this.dialog = dialog;
	}
	 
	@Override
	public final void run() {
		try {
			File apkFile = UpdateDialog.downloadApk(context, handler, url);
			// A null file is reported, but execution continues; the later null checks then skip
			// installation.
			if (apkFile == null) {
				Message message = new Message();
				message.obj = "下载文件失败：FILE IS NULL";
				message.what = 3000;
				handler.sendMessage(message);
			}
			sleep(3000);
			if (context != null) {
				if(apkFile != null && apkFile.getName().endsWith(".apk")) {
					// Only the "init" mode sets YTAppService.initUpdateInstalled before
					// installing.
					if(!TextUtils.isEmpty(mode) && "init".equals(mode)) {
						YTAppService.initUpdateInstalled = true;
					}
					UpdateDialog.installApk(context, apkFile);
				} else if (apkFile != null) {
					Message message = new Message();
					message.obj = "下载文件格式不对： NOT IS .APK FILE";
					message.what = 3000;
					handler.sendMessage(message);
				}
			}
			dialog.dismiss();
		} catch (SocketException e) {
			Logger.msg("下载文件出错");
			dialog.dismiss();
		} catch (Exception e) {
			Log.e("catch", "err: " , e);
			Logger.msg("下载文件出错");
			dialog.dismiss();
		}
	}
}

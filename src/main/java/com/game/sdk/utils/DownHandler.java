/*
 * Updates a download progress dialog from messages posted to this handler. A what value of 1000
 * carries the total size in bytes, 2000 the bytes received so far, and 3000 an error text that is
 * only logged. The total is kept in maxValue so later progress messages can show a percentage.
 * Both numbers come as msg.obj and are read through String.valueOf, so an Integer and a numeric
 * String both work.
 */
package com.game.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class DownHandler extends Handler {

	private Context context;
	private Dialog dialog;
	private TextView maxText;
	private TextView minText;
	private TextView progressText;
	private TextView titleText;

	/**
	 * Total size from the latest 1000 message; it stays 0 until one arrives.
	 */
	private int maxValue = 0;
	private ProgressBar progressBar;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public DownHandler(Context context, Dialog dialog, TextView file_max, TextView file_min,
			TextView file_progress, TextView dialog_title, ProgressBar download_progressbar) {
		this.maxText = file_max;
		this.minText = file_min;
		this.progressBar = download_progressbar;
		this.progressText = file_progress;
		this.titleText = dialog_title;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1000:
			// 设置最大值
			int max = 0;
			if(msg.obj!=null){
				max = Integer.parseInt(String.valueOf(msg.obj));
			}
			titleText.setText("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0");
			progressBar.setMax(max);
			// Example: 5242880 bytes gives 5.00, shown as " / 5.00Mb".
			float maxMb= ((float) max) / 1024 / 1024;
			maxText.setText(" / "+decimalFormat.format(maxMb) + "Mb");
			Logger.msg("\u4e0b\u8f7d\u8bbe\u7f6e\u6700\u5927\u503c = "+max +"b == ="+maxMb+"m");
			maxValue = max;
			break;
		case 2000:
			int progress = 0;
			if(msg.obj!=null){
				progress = Integer.parseInt(String.valueOf(msg.obj));
			}
			progressBar.setProgress(progress);
			int percent = 0;
			// The percentage is skipped until a 1000 message sets a non-zero total; the cast
			// truncates, so 2621440 of 5242880 shows 50% and 99.9% shows 99%.
			if(maxValue!=0){
				// 设置百分比
				percent = (int) ((progress / (float) maxValue) * 100);
				progressText.setText(percent+"%");
			}
			float minMb= ((float) progress) / 1024 / 1024;
			minText.setText(decimalFormat.format(minMb)+"Mb");
			
			Logger.msg("\u4e0b\u8f7d\u8fdb\u5ea6 = "+progress +"b == ="+minMb+"m");
			break;
		case 3000:
			String errorMsg = (String) msg.obj;
			Logger.msg(errorMsg);
			break;
		default:
			break;
		}

	}

}

/*
 * Downloads one image off the UI thread and hands the decoded Bitmap back through an
 * ImageLoadCallback. The static loadImage builds a task and starts it. onPreExecute signals
 * loadStart, doInBackground delegates to loadBitmap, and onPostExecute passes the result, which
 * may be null, to loadFinish. The Context is held weakly so a pending download does not keep an
 * Activity reachable, and loadBitmap gives up early when that Activity is finishing or destroyed.
 * getThumbnailPath is a separate string helper that rewrites an image address to carry a
 * width-by-height suffix.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 下载图片
 */
public class ImageTask extends AsyncTask {

	private String url;
	private ImageLoadCallback callback;
	/**
	 * Held weakly so the task does not keep the caller's Activity reachable while the download
	 * runs; loadBitmap may therefore read null from it.
	 */
	private  WeakReference contextRef = null;
	/**
	 * Private, so tasks are only created through loadImage, which also starts them.
	 */
	private ImageTask(Context activity, String url, ImageLoadCallback imgaCallBack) {
		contextRef = new WeakReference(activity);
		this.url = url;
		this.callback = imgaCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.loadStart();
		}
	}

	@SuppressLint("NewApi")
	private Bitmap loadBitmap() {
		Bitmap bitmap = null;
		Context context = (Context) contextRef.get();
		// A null or non-BaseActivity context skips the lifecycle check and the download still
		// proceeds; only a BaseActivity that is finishing or destroyed stops it.
		if(context!= null &&context instanceof BaseActivity){
			BaseActivity activity = (BaseActivity) context;
			// isDestroyed needs API level 17, which is why the method carries the NewApi
			// suppression.
			if (activity.isFinishing() || activity.isDestroyed()) {
			
				Logger.msg(activity.getLocalClassName() + "activity没了");
				return null;
			}
		}
		InputStream is = null;
		try {
			// An empty or null url yields a null bitmap, which onPostExecute still hands to
			// loadFinish.
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			RequestHelper.init(context);
			is = RequestHelper.getInputStream(url);
			if(is !=null){
				// decodeStream returns null when the bytes are not a decodable image, so
				// loadFinish can receive null even after a successful download.
				bitmap = BitmapFactory.decodeStream(is);	
			}
		} catch (IllegalStateException e) {
			Log.e("catch","err: ",e);
		} catch (Exception e) {
			Log.e("catch","err: ",e);
		} finally {
			// Runs on every path, including after an exception, so the stream is always closed
			// once opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("catch","err: ",e);
				}
			}
		}
		return bitmap;
	}

	@Override
	@SuppressLint("NewApi")
	protected Object doInBackground(Object[] params) {
		return loadBitmap();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (callback != null) {
			// Runs on the UI thread with whatever doInBackground returned, so a skipped or failed
			// load arrives here as null.
			callback.loadFinish((Bitmap) result);
		}
	}

	public static void loadImage(Context mContext,String url, ImageLoadCallback imgaCallBack) {
		// The empty String array only fills the params argument; doInBackground does not read it.
		new ImageTask(mContext,url, imgaCallBack).execute(new String[0]);
	}

	/**
	 * 在图片地址的扩展名前插入（或替换已有的）"_宽x高" 尺寸后缀，保留原有的查询参数
	 * @param iconPath 原图片地址
	 * @return 缩略图地址，地址为空时返回空串
	 */
	public static String getThumbnailPath(String iconPath, int width, int height) {
		String thumbPath = "";
		if (TextUtils.isEmpty(iconPath)) {
			return thumbPath;
		} else {
			String query = "";
			// Example: for icon_100x100.png?v=2 at width and height 64, query becomes ?v=2 and is
			// appended again at the end.
			if (iconPath.indexOf("?") > 0) {
				query = iconPath.substring(iconPath.indexOf("?"));
				iconPath = iconPath.substring(0, iconPath.indexOf("?"));
			}

			// A fragment after the path is dropped and not restored; a fragment that follows the
			// query stays inside query.
			if (iconPath.indexOf("#") > 0) {
				iconPath = iconPath.substring(0, iconPath.indexOf("#"));
			}
			int pLine = iconPath.lastIndexOf("_");
			int pX = iconPath.lastIndexOf("x", iconPath.lastIndexOf("."));
			String extend = iconPath.substring(iconPath.lastIndexOf("."));
			// An existing size suffix is recognised when an x lies after the last underscore and
			// before the extension dot: icon_100x100.png becomes icon_64x64.png. Otherwise, as for
			// icon.png, the suffix is inserted before the dot, giving icon_64x64.png.
			if (pX > 0 && pLine > 0 && pX > pLine) {
				Log.i("缩略图1", iconPath.substring(0, pLine) + "_" + width + "x" + height + extend + query);
				thumbPath = iconPath.substring(0, pLine) + "_" + width + "x" + height + extend + query;
			} else {
				Log.i("缩略图2", iconPath.substring(0, iconPath.lastIndexOf(".")) + "_" + width + "x" + height + extend + query);
				thumbPath = iconPath.substring(0, iconPath.lastIndexOf(".")) + "_" + width + "x" + height + extend + query;
			}
		}
		return thumbPath;
	}
	private void deliverBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (callback != null) {
			callback.loadFinish(bitmap);
		}
	}


}

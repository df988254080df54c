package com.game.sdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.domain.base.RequestHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Raw AsyncTask: the image download runs off the main thread and the result is applied on it.
 */
class ImageVerCodeView$MyAsync extends AsyncTask {

	private ImageVerCodeView owner;

	ImageVerCodeView$MyAsync(ImageVerCodeView view) {
		this.owner = view;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((Bitmap) result);
		final Bitmap bitmap = (Bitmap) result;
		// The string comparison is always unequal for a Bitmap, so only the null check has effect.
		if (bitmap != null && !"".equals(bitmap)) {
			owner.codeImage.setImageBitmap(bitmap);
		}
	}

	private Bitmap loadBitmap() {
		Bitmap bitmap = null;
		InputStream urlStream = null;
		try {
			// The helper is initialised before every download.
			RequestHelper.init(owner.activity);

			urlStream = RequestHelper
					.getInputStream("https://sdk.example/index.php/Web/Register/verify");
			if (urlStream != null) {
				// decodeStream returns null for data that is not an image, which leaves the old
				// image in place.
				bitmap = BitmapFactory.decodeStream(urlStream);
			}

		} catch (IllegalStateException e) {
			Log.e("catch", "err: ", e);
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		} finally {
			// The stream is closed on every path, including after a decode failure.
			if (urlStream != null) {
				try {
					urlStream.close();
				} catch (IOException e) {
					Log.e("catch", "err: ", e);
				}
			}
		}
		// Null means no image was shown; errors are only logged.
		return bitmap;
	}

	private void showBitmap(Bitmap result) {
		super.onPostExecute(result);
		Bitmap bitmap = result;
		if (bitmap != null && !"".equals(bitmap)) {
			owner.codeImage.setImageBitmap(bitmap);
		}
	}

}

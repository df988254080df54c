/*
 * Shows an image captcha and checks the code the user types against the server. The constructor
 * inflates the layout, reads the "from" extra from the hosting activity's intent, binds the
 * widgets and starts a background download of the captcha image. Tapping the image downloads a
 * fresh one, cancel finishes the activity, and submit sends the typed code to the server check. On
 * a status of 1 the activity result is set to 8001 for "fastregister" or 8002 for "register", and
 * then the activity finishes. The nested task and callback keep a reference to this view and reach
 * its fields directly.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.utils.MResource;

import java.io.IOException;
import java.io.InputStream;

public class ImageVerCodeView extends BaseView {

	public Activity activity; // 上下文对象
	/**
	 * Tells which registration flow opened the captcha, and so which result code is returned after
	 * a successful check.
	 */
	String from;

	private EditText codeInput;
	ImageView codeImage;
	private TextView cancelButton;
	private TextView submitButton;

	public ImageVerCodeView(Activity activity) {

		this.activity = activity;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"sdk_user_image_code_layout"), null);

		if (activity != null) {
			from = activity.getIntent().getStringExtra("from");
		}
		// Must run before loadCaptcha, because the task's onPostExecute writes into codeImage.
		bindViews();
		loadCaptcha();
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	private void readFromIntent() {
		if (activity != null) {
			from = activity.getIntent().getStringExtra("from");
		}
	}

	private void bindViews() {
		codeInput = (EditText) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_editxt_img"));
		codeImage = (ImageView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_image"));
		cancelButton = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_cacel"));
		submitButton = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_submit"));

		// This view is the listener for all three widgets, and onClick tells them apart by view
		// id.
		codeImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == codeImage.getId()) {
			loadCaptcha();
		} else if (v.getId() == cancelButton.getId()) {
			activity.finish();
		} else if (v.getId() == submitButton.getId()) {
			submitCode();
		}
	}

	/**
	 * 加载图片
	 */
	private void loadCaptcha() {
		// Each call starts a new task. An empty parameter array is passed because loadBitmap takes
		// no input.
		new LoadCaptchaTask(this).execute(new String[0]);
	}

	/**
	 * 提交验证码
	 */
	private void submitCode() {
		String code = codeInput.getText().toString();
		// Empty input only shows a toast and sends no request.
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(activity, "请输入图片验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		SdkNetData.checkImageCode(activity, code, new CheckCodeCallBack(this));
	}

	/**
	 * 验证码验证结果回调
	 * 
	 */
	private static class CheckCodeCallBack implements NetCallBack {
		private ImageVerCodeView owner;

		CheckCodeCallBack(ImageVerCodeView view) {
			this.owner = view;
		}

		@Override
		public void onNetSuccess(NetResult netResult) {
			// Only status 1 counts as a pass. Any other status leaves the dialog open for another
			// try.
			if (netResult != null && netResult.status == 1) {
				// For example, from = "register" gives result code 8002. A missing or other value
				// finishes without setting a result.
				if (!TextUtils.isEmpty(owner.from) && "fastregister".equals(owner.from)) {
					owner.activity.setResult(8001, null);
				} else if (!TextUtils.isEmpty(owner.from) && "register".equals(owner.from)) {
					owner.activity.setResult(8002, null);
				}
				owner.activity.finish();
			}
		}

		@Override
		public void onNetFail(NetResult netResult) {
			if (netResult != null) {
				// Shows the server's message text for the failed check.
				Toast.makeText(owner.activity, netResult.message, Toast.LENGTH_SHORT)
						.show();

			}
		}
	}

	/**
	 * The download runs on a worker thread, and the decoded bitmap is handed to onPostExecute on
	 * the UI thread.
	 */
	private static class LoadCaptchaTask extends AsyncTask {

		private ImageVerCodeView owner;

		LoadCaptchaTask(ImageVerCodeView view) {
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
			// A null bitmap, from a failed download or a stream that is not an image, leaves the
			// current image in place.
			if (bitmap != null && !"".equals(bitmap)) {
				owner.codeImage.setImageBitmap(bitmap);
			}
		}

		private Bitmap loadBitmap() {
			Bitmap bitmap = null;
			InputStream urlStream = null;
			try {
				// RequestHelper is initialised with the activity before the stream is opened.
				RequestHelper.init(owner.activity);

				urlStream = RequestHelper
						.getInputStream("https://sdk.example/index.php/Web/Register/verify");
				if (urlStream != null) {
					// decodeStream returns null when the bytes cannot be decoded as an image.
					bitmap = BitmapFactory.decodeStream(urlStream);
				}

			} catch (IllegalStateException e) {
				Log.e("catch", "err: ", e);
			} catch (Exception e) {
				// Any exception is logged, and null is returned so that no image is set.
				Log.e("catch", "err: ", e);
			} finally {
				// The stream is closed in every case, including after a decode failure.
				if (urlStream != null) {
					try {
						urlStream.close();
					} catch (IOException e) {
						Log.e("catch", "err: ", e);
					}
				}
			}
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
}

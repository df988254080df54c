package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.domain.SdkNetData;
import com.game.sdk.utils.MResource;

/**
 * Screen that shows a server-supplied image code and checks what the user types; on success it
 * finishes the host activity with a result code chosen by the "from" extra.
 */
public class ImageVerCodeView extends BaseView {

	public Activity activity; // 上下文对象
	String from;

	private EditText codeInput;
	ImageView codeImage;
	private TextView cancelButton;
	private TextView submitButton;

	public ImageVerCodeView(Activity activity) {

		this.activity = activity;

		// The activity is dereferenced here, so the null check below never guards anything; a null
		// activity fails at this line.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"sdk_user_image_code_layout"), null);

		if (activity != null) {
			from = activity.getIntent().getStringExtra("from");
		}
		// Views must be bound before loading, because the async result writes into codeImage.
		bindViews();
		// Each call starts a new download; tapping the image repeats it and the newest finished
		// task wins.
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

		codeImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == codeImage.getId()) {
			loadCaptcha();
		} else if (v.getId() == cancelButton.getId()) {
			// Cancel finishes without setting a result, so the caller sees the default result
			// code.
			activity.finish();
		} else if (v.getId() == submitButton.getId()) {
			submitCode();
		}
	}

	/**
	 * 加载图片
	 */
	private void loadCaptcha() {
		ImageVerCodeView$MyAsync myAsync = new ImageVerCodeView$MyAsync(this);
		myAsync.execute(new String[0]);
	}

	/**
	 * 提交验证码
	 */
	private void submitCode() {
		String code = codeInput.getText().toString();
		// An empty input is rejected locally and no request is sent.
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(activity, "请输入图片验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The code is sent as typed, with no trimming.
		SdkNetData.checkImageCode(activity, code, new ImageVerCodeView$1(this));
	}

}

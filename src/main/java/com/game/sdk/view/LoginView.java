/*
 * Runs the SDK's account login screen, from reading saved credentials through the login request to
 * recording the account afterwards. The constructor inflates the layout, wires the widgets, then
 * starts LoadUserInfoTask, whose callback either fills the fields and auto-logs-in through the
 * quick-login panel or shows the normal form. A manual login is validated in onClick and then goes
 * through performLogin and sendLoginRequest, which posts the parameters with PublicTaskCodeSdk and
 * the static LoginCallback. The static helpers setUserData, getsdkUserInfo and the notice request
 * share the static userInfo and loginNetCallBack, which only initUserInfo assigns, so a LoginView
 * must have been constructed first. The account dropdown reads saved accounts from
 * UserLoginInfoFile, and deletions made in its adapter come back through onAdapterResult.
 */
package com.game.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.bean.NetResult;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.bean.adapter.UserInfoAdapter;
import com.game.sdk.callback.AdapterCallback;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.db.LoginRecordDb;
import com.game.sdk.db.UserLoginInfoFile;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.floatview.FloatWindow;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.DelayedCallbackTask;
import com.game.sdk.login.LoadUserInfoTask;
import com.game.sdk.login.UserInfoCallback;
import com.game.sdk.ui.IdentityActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.JsonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.view.dialog.InfoDialog;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, passed as this in initViews, and as the
 * AdapterCallback of the account list adapter.
 */
public class LoginView extends BaseView implements AdapterCallback {

	private LinearLayout passwordListLayout;
	private UserInfoAdapter userListAdapter;
	private ImageView cutLoginButton;
	private TextView forgetPswTV;
	private ImageView userSelectButton;
	private Button loginButton;

	private ListView passwordListView;
	private ImageView closeButton;
	/**
	 * Static and shared by every instance; each initUserInfo call replaces it, and setUserData
	 * later publishes it as YTAppService.userInfo.
	 */
	static UserInfo userInfo;
	/**
	 * Static callback reused for the login, user-info and notice requests; each caller sets its
	 * tag before sending, and it stays null until a LoginView has run initUserInfo.
	 */
	public static LoginCallback loginNetCallBack;
	
	/**
	 * Reloaded each time the dropdown opens; its positions must match the adapter rows, because
	 * onAdapterResult removes entries by index.
	 */
	List<UserInfo> savedUsers;
	UserInfo selectedUser;

	LinearLayout quickLoginLayout;
	TextView quickUsernameText;
	ImageView loadingImage;

	private TextView fastRegisterText, telRegisterText, telLoginText;
	RelativeLayout rootLayout;
	/**
	 * Read from the "isShowQuikLogin" intent extra with a default of true; false stops
	 * loadSavedUserInfo from auto-logging-in even when the saved credentials match.
	 */
	boolean showQuickLogin;

	EditText usernameEdit, passwordEdit;
	Activity activity;
	private OnLoginListener loginListener;

	/**
	 * The order matters: rootView must be inflated before initViews looks up widgets, and the
	 * widgets must exist before the saved-user callback writes into the edit fields.
	 */
	public LoginView(Activity context, OnLoginListener onLoginLis) {
		Intent intentShowQuikLogin = context.getIntent();
		activity = context;
		showQuickLogin = intentShowQuikLogin.getBooleanExtra("isShowQuikLogin",true);
		this.loginListener = onLoginLis;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(context, "layout",
				"sdk_user_login"), null);
		this.setViewsize(activity,true,true);
		
		// 初始化UI组件
		initViews();
		loadSavedUserInfo();
		initUserInfo();
	}         	
	
	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		bindLogoClick();
		rootLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "root_relative"));
		// Tapping empty space on the root layout hides the soft keyboard.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击空白处收起软键盘
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
				}
			}
		});
		TextView titleText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_title"));
		ImageView logoImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
		// When YTAppService.showTitle is set, the text title replaces the logo image.
		if (YTAppService.showTitle) {
			titleText.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.GONE);
		}
		quickLoginLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "linearlayout_quicklogin"));
		// Kept hidden until loadSavedUserInfo decides to auto-login.
		quickLoginLayout.setVisibility(View.GONE);
		cutLoginButton = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_cut_login"));
		quickUsernameText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_quick_username"));
		loadingImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_loadingtu"));
		fastRegisterText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_fast_register"));
		usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "et_username"));
		// Any change to the username text collapses the account dropdown, including the
		// programmatic setText calls made when an account is picked.
		usernameEdit.addTextChangedListener(new UsernameWatcher());
		linearLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "linearlayout"));
		passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "et_pwd"));
		// Only when the RomUtils check passes and the API level is at least O_MR1 is the password
		// field set to plain text input with a password transformation.
		if (RomUtils.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && passwordEdit != null) {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			passwordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		userSelectButton = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_userselect"));
		loginButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_login"));
		telRegisterText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_telregister"));
		telLoginText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_tellogin"));
		forgetPswTV = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_forget"));
		passwordListLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "ll_pw"));
		// The account dropdown starts collapsed; showPasswordList toggles it.
		passwordListLayout.setVisibility(View.GONE);
		passwordListView = (ListView) rootView.findViewById(MResource.getIdByName(activity, "id", "lv_pw"));
		closeButton = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
		passwordListView.setCacheColorHint(Color.TRANSPARENT);
		forgetPswTV.setOnClickListener(this);
		userSelectButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		cutLoginButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// An openRegisterOne value of 0 hides the fast-register entry.
		if (YTAppService.openRegisterOne == 0 && fastRegisterText != null) {
			fastRegisterText.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定Logo点击事件
	 */
	private void bindLogoClick() {
		if (rootView != null) {
			LinearLayout logoLayout = (LinearLayout) rootView
					.findViewById(MResource.getIdByName(activity, "id", "ll_logo"));
			logoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The developer info dialog opens only when PublicUtil.isDubClick(5) returns
					// true and YTAppService.canDevMode is enabled.
					if (PublicUtil.isDubClick(5) && YTAppService.canDevMode) {
						Logger.msg("开发者模式开启");
						InfoDialog.showInfoDialog(activity);
					}
				}
			});
		}
	}

	/**
	 * 自动登录：显示快速登录界面并发起登录
	 */
	private void quickLogin() {
		// Reads the credentials that the saved-user callback has just written into the fields,
		// then hides the form and starts an auto login.
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		showQuickLoginLayout();
		performLogin(username, password, true);
	}

	/**
	 * 显示登录界面
	 */
	public void showlogin() {
		// 隐藏背景layout，显示登陆 layout
		linearLayout.setVisibility(View.VISIBLE);
		// Making the form visible also cancels a pending auto login, because the delayed callback
		// in performLogin only sends while the form is GONE.
		quickLoginLayout.setVisibility(View.GONE);
	}

	public void hideQuickLogin() {
		quickLoginLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏登录界面，显示快速登录界面及加载动画
	 */
	private void showQuickLoginLayout() {
		// Hiding the form is what lets the delayed auto-login request go out later.
		linearLayout.setVisibility(View.GONE);
		quickLoginLayout.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(ProgressDialogHelper.createRotateAnimation());
	}

	/**
	 * Builds a fresh static UserInfo from the device data, initialising YTAppService.deviceMsg
	 * first if it is null, and from the current field text, storing empty strings as null. It also
	 * replaces the static LoginCallback with one bound to this view.
	 */
	private void initUserInfo() {
		userInfo = new UserInfo();
		if (YTAppService.deviceMsg == null) {
			RomUtils.initDeviceMsg(activity);
		}
		userInfo.setImeil(YTAppService.deviceMsg.imeil);
		userInfo.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
		userInfo.setAgent(YTAppService.agent);

		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		userInfo.setUsername(TextUtils.isEmpty(username) ? null : username);
		userInfo.setPassword(TextUtils.isEmpty(password) ? null : password);

		loginNetCallBack = new LoginCallback(activity, this);
	}

	@Override
	public View getContentView() {
		return rootView;
	}


	/**
	 * Replaces the listener that initViews set on the forget-password text, so that tap goes to
	 * the supplied listener from then on.
	 */
	public void setRegisterOnClick(View.OnClickListener onclik) {
		telRegisterText.setOnClickListener(onclik);
		telLoginText.setOnClickListener(onclik);
		fastRegisterText.setOnClickListener(onclik);
		forgetPswTV.setOnClickListener(onclik);
	}

	@Override
	public void onClick(View v) {
		// The network check comes first for every button, so without a network even the
		// clear-input button only shows the toast.
		if (!MenuItem.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络连接错误，请检查当前网络状态！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 登录按钮
		if (loginButton != null && v.getId() == loginButton.getId()) {
			String usernameStr = usernameEdit.getText().toString().trim();
			String passwordStr = passwordEdit.getText().toString().trim();
			boolean inputFlag = false;

			if (TextUtils.isEmpty(usernameStr)) {
				Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(passwordStr)) {
				Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				Pattern compile = Pattern.compile("[\\u4e00-\\u9fa5]");
				// The length must be 6 to 16 after trimming. For example, "abc12" (5 characters)
				// is rejected, while "player01" (8 characters, no CJK) goes on to the password
				// check.
				if (usernameStr.length() < 6 || usernameStr.length() > 16
						|| compile.matcher(usernameStr).find()) {

					Toast.makeText(activity, "账号只能由6至16位英文或数字组成",
							Toast.LENGTH_SHORT).show();
				} else {
					if (passwordStr.length() < 6 || passwordStr.length() > 16
							|| compile.matcher(passwordStr).find()) {
						Toast.makeText(activity, "密码只能由6至16位英文或数字组成",
								Toast.LENGTH_SHORT).show();
					} else {
						// Connectivity is checked again just before inputFlag is set, so the
						// request is sent only if the network is still available.
						if (MenuItem.isNetworkAvailable(activity)) {
							inputFlag = true;
						} else {
							Toast.makeText(activity, "网络连接错误，请检查当前网络状态！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			if (inputFlag) {
				// 检查是否需要初始化用户信息
				if (userInfo == null) {
					initUserInfo();
				}
				performLogin(usernameStr, passwordStr, false);
			}
		}
		//切换帐号
		else if (cutLoginButton != null && v.getId() == cutLoginButton.getId()) {
			// Switching accounts hides the floating view and brings back the form; this also stops
			// a pending auto login.
			FloatWindow.hideFloatView();
			showlogin();
		}
		//帐号下拉
		else if (userSelectButton != null &&  v.getId() == userSelectButton.getId()) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
			}
			
			// The previous list is emptied before the accounts are read again, and the dropdown
			// opens only when at least one account exists.
			if(savedUsers != null){
				savedUsers.clear();
			}
			LoginRecordDb.getInstance();
			savedUsers = UserLoginInfoFile.getInstance(activity).getAccounts();
			if(savedUsers != null && savedUsers.size()>0){
				showPasswordList();
			}
		}
		// 清空输入
		else if (closeButton != null && v.getId() == closeButton.getId()) {
			// Clears both fields; the username change also collapses the dropdown through
			// UsernameWatcher.
			if (usernameEdit != null) {
				usernameEdit.setText("");
			}
			if (passwordEdit != null) {
				passwordEdit.setText("");
			}
			
		}
	}

	/**
	 * 验证输入，包含网络检查
	 */
	private boolean validateInput(String username, String password) {
		// Applies the same rules as the login branch of onClick, but returns false at the first
		// failing check after showing that check's toast.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (TextUtils.isEmpty(password)) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}

		Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
		if (username.length() < 6 || username.length() > 16 || pattern.matcher(username).find()) {
			Toast.makeText(activity, "账号只能由6至16位英文或数字组成", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (password.length() < 6 || password.length() > 16 || pattern.matcher(password).find()) {
			Toast.makeText(activity, "密码只能由6至16位英文或数字组成", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 检查网络连接
		if (!MenuItem.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * 读取已保存的账号信息，决定自动登录或显示登录界面
	 */
	private void loadSavedUserInfo() {
		// Decides what the screen shows first. A null result shows the form. Otherwise the fields
		// are filled from the current pair, or from the last pair if the current pair is
		// incomplete. A username without a password goes to LoginActivity.showUsernameLogin. If
		// both pairs are equal and showQuickLogin is true, the auto login runs, for example
		// current and last both being "player01"/"abc123". In every other case the form is shown.
		new LoadUserInfoTask(activity, new UserInfoCallback() {
			@Override
			public void onSuccess(UserInfo result) {
				if (result == null) {
					showlogin();
					return;
				}
				// The current username/password pair takes priority over the last-used pair when
				// filling the fields.
				if (!TextUtils.isEmpty(result.getUsername()) && !TextUtils.isEmpty(result.getPassword())) {
					usernameEdit.setText(result.getUsername());
					passwordEdit.setText(result.getPassword());
					quickUsernameText.setText(result.getUsername() + "， 欢迎回来");
				} else if (!TextUtils.isEmpty(result.getLastusername()) && !TextUtils.isEmpty(result.getLastpassword())) {
					usernameEdit.setText(result.getLastusername());
					passwordEdit.setText(result.getLastpassword());
					quickUsernameText.setText(result.getLastusername() + "，欢迎回来");
				}
				if (!TextUtils.isEmpty(result.getUsername()) && TextUtils.isEmpty(result.getPassword()) && activity != null) {
					// The activity is cast to LoginActivity; if that fails, the exception is
					// logged and the quick-login panel stays hidden.
					try {
						((LoginActivity) activity).showUsernameLogin(result.getUsername());
					} catch (Exception e) {
						Log.e("err", "catch", e);
					}
				} else if (result.getLastusername().equals(result.getUsername())
						&& result.getLastpassword().equals(result.getPassword()) && showQuickLogin) {
					quickLogin();
				} else {
					showlogin();
				}
			}
		}).execute();
	}

	/**
	 * 执行登录
	 */
	private void performLogin(final String username, final String password, boolean isAutoLogin) {
		// 设置用户信息
		if (userInfo != null) {
			// The shared userInfo is updated in place so that LoginCallback, which holds the same
			// object, sees the credentials being sent.
			userInfo.setUsername(username);
			userInfo.setPassword(password);
		}

		// A manual login shows the progress dialog and sends at once. An auto login waits for
		// DelayedCallbackTask, and sendLoginRequest cancels the progress dialog if the network is
		// unavailable.
		if (!isAutoLogin) {
			ProgressDialogHelper.showProgress(activity, "加载中...");
			sendLoginRequest(username, password);
		} else {
			// 自动登录：仅在登录界面仍隐藏时发起请求
			new DelayedCallbackTask(new UserInfoCallback() {
				@Override
				public void onSuccess(UserInfo info) {
					// If the user tapped switch-account during the delay, the form is visible
					// again and the request is skipped.
					if (linearLayout.getVisibility() == View.GONE) {
						sendLoginRequest(username, password);
					}
				}
			}).execute();
		}
	}

	/**
	 * 发送登录请求
	 */
	final void sendLoginRequest(String username, String password) {
		// Configures the shared callback before sending: the "sdkLogin" tag, the listener for this
		// screen and the current userInfo.
		loginNetCallBack.setTag("sdkLogin");
		loginNetCallBack.setLoginListener(loginListener);
		loginNetCallBack.setUserInfo(userInfo);

		Activity context = activity;
		LoginCallback callback = loginNetCallBack;
		if (MenuItem.isNetworkAvailable(context)) {
			// 构建登录参数
			ParamJson paramJson = new ParamJson();
			paramJson.setUsername(username);
			paramJson.setPassword(password);
			// ParamsObjUtil.setPublicParams is given the "login" action before buildParams, so
			// whatever it adds is included in paramsStr.
			ParamsObjUtil.setPublicParams(paramJson, "login");
			String paramsStr = paramJson.buildParams().toString();
			// 发送登录请求
			PublicTaskCodeSdk loginTask = new PublicTaskCodeSdk(context, "LoginActivity", true, callback);
			// Runs on YTAppService.threadPool rather than the default serial executor.
			loginTask.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gameservice.example/sdk/login.php", paramsStr, true, true, true, true);
		} else {
			// 取消进度条显示
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Works only when the response JSON has a non-null "a", read as mem_id, with "b" read as
	 * user_token. The account record is written, after deleting any existing record for the
	 * username, so a repeat login rewrites it. The "username,password" last-account file is then
	 * written in mode 0, and also in mode 1 when storage write permission is granted. Finally the
	 * global login state is set. A JSONException, from a bad body or a missing "b", is logged and
	 * skips every step after it.
	 */
	public static void setUserData(Context mContext, NetResult result,
			String username, String password) {
		try{
			JSONObject data = new JSONObject(result.body);
			if (!JsonUtil.isNull(data, "a")) {
				String mem_id = data.getString("a");
				String user_token = data.getString("b");
				LoginRecordDb.getInstance();
				if (!UserLoginInfoFile
						.getInstance(mContext)
						.hasAccount(username)) {
					LoginRecordDb.getInstance();
					LoginRecordDb.saveAccount(mContext, username,
							password);
				} else {
					LoginRecordDb.getInstance();
					LoginRecordDb.deleteAccount(mContext,
							username);
					LoginRecordDb.getInstance();
					LoginRecordDb.saveAccount(mContext, username,
							password);
				}

				// Marks the first install as done once a login succeeds.
				PreferencesUtil.saveISFIRST_INSTALL(
						mContext, false);
				if (PermissionUtils.checkPermissions(
						mContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					FilesUtil.saveLastAccountFile(
							mContext, username
									+ ","
									+ password,
							1);
				}
				FilesUtil.saveLastAccountFile(
						mContext, username + ","
								+ password, 0);

				YTAppService.isLogin = true;
				// Publishes the static userInfo from the last initUserInfo; if it is null, the
				// token and mem_id are not stored.
				YTAppService.userInfo = userInfo;
				if (YTAppService.userInfo != null) {
					YTAppService.userInfo.user_token = user_token;
					YTAppService.userInfo.mem_id = mem_id;
				}

				{
					// Starts YTAppService with the login_success extra.
					Intent intentSer = new Intent(
							mContext,
							YTAppService.class);
					intentSer.putExtra("login_success",
							"login_success");
					mContext.startService(intentSer);
				}
			}

		} catch (JSONException e) {
			Log.e("catch","err: ",e);
		}


	}

	/**
	 * 保存账号记录
	 */
	private static void saveAccount(Context mContext, String username, String password) {
		// Performs the same two last-account file writes as setUserData: mode 1 only with write
		// permission, and mode 0 always.
		if (PermissionUtils.checkPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			FilesUtil.saveLastAccountFile(mContext, username + "," + password, 1);
		}
		FilesUtil.saveLastAccountFile(mContext, username + "," + password, 0);
	}

	public static void getsdkUserInfo(Activity mcontext, OnLoginListener onLoginListener, String type) {
		// Returns early when no LoginView has created the callback yet.
		if (loginNetCallBack == null) {
			Logger.msg("登录页面接口请求回调为null");
			return;
		}
		loginNetCallBack.setTag("sdkUserInfo");
		loginNetCallBack.setAction(type);
		loginNetCallBack.setLoginListener(onLoginListener);
		SdkNetData.sdkUserInfoNet(mcontext, loginNetCallBack);
	}

	/**
	 * Shows the float view, reports mem_id and user_token from YTAppService.userInfo to the
	 * listener (both left unset if there is no user), finishes mcontext and requests the notice
	 * through the game activity. It may then open identity verification.
	 */
	public void loginAction(Activity mcontext, OnLoginListener onLoginListener,UserInfoBean userInfoBean) {
		YTSDKManager.getInstance(mcontext).showFloatView();

		LogincallBack callBack = new LogincallBack();
		if (YTAppService.userInfo != null) {
			callBack.mem_id = YTAppService.userInfo.mem_id;
			callBack.user_token = YTAppService.userInfo.user_token;
		}

		if (onLoginListener != null) {
			onLoginListener.loginSuccess(callBack);
		}
		// The login activity finishes before the notice request and the identity check run.
		mcontext.finish();

		// 获取公告
		Activity activity = YTSDKManager.getGameContext();
		if (null != activity) {
			loginNetCallBack.setTag("sdkNotice");
			SdkNetCodeData.getNoticeData(activity,
					YTAppService.appId, loginNetCallBack);
		}

		//游戏登录判断是否需要开启实名认证
		//isIdentity_switch_cp_control为true SDK内部不自动弹窗
		if(userInfoBean.isIdentity_switch_cp_control()){
			Logger.msg("CP弹窗,SDK内部不自动弹窗");
			return;
		}
		// Identity verification opens only when realID is empty and identity_switch is nonzero.
		// For example, "" with 1 opens it, while "" with 0 does not.
		if(TextUtils.isEmpty(userInfoBean.getRealID()) && userInfoBean.getIdentity_switch() != 0 ){
			if(YTSDKManager.getGameContext() != null && !YTSDKManager.getGameContext().isFinishing()){
				// The game activity is preferred while it is alive, because mcontext was finished
				// above.
				mcontext = YTSDKManager.getGameContext();
			}

			Intent mIntent = new Intent(mcontext,IdentityActivity.class);
			mIntent.putExtra("userInfo",userInfoBean);
			mcontext.startActivity(mIntent);
			return;
		}
	}

	/**
	 * 获取公告
	 */
	private static void requestNotice( Context activity) {
		// Sends the same notice request as loginAction, using the shared callback tagged
		// "sdkNotice".
		if (null != activity) {
			loginNetCallBack.setTag("sdkNotice");
			SdkNetCodeData.getNoticeData(activity,
					YTAppService.appId, loginNetCallBack);
		}
	}

	/**
	 * 切换账号列表的显示状态
	 */
	private void showPasswordList() {
		// Toggles the dropdown. Each time it opens, a new adapter is built over savedUsers with
		// this view as its callback.
		if (passwordListLayout != null	&& passwordListLayout.isShown()) {
			hidePasswordList();
		} else if (passwordListLayout != null) {
			showPasswordListViews();
			if (userListAdapter != null) {
				userListAdapter = null;
			}
			
			userListAdapter = new UserInfoAdapter(activity, savedUsers, this);
			passwordListView.setAdapter(userListAdapter);
			passwordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking an account collapses the list and copies its credentials into both
					// the fields and the shared userInfo.
					hidePasswordList();
					selectedUser = savedUsers.get(position);
					usernameEdit.setText(selectedUser.getUsername());
					passwordEdit.setText(selectedUser.getPassword());
					usernameEdit.setEnabled(true);
					userInfo.setUsername(selectedUser.getUsername());
					userInfo.setPassword(selectedUser.getPassword());
				}
			});
		}
	}

	/**
	 * 隐藏密码列表
	 */
	final void hidePasswordList() {
		// Collapses the list, hides the clear button and sets the down arrow; each view is
		// null-checked.
		if (passwordListLayout != null) {
			passwordListLayout.setVisibility(View.GONE);
		}
		
		if (closeButton != null) {
			closeButton.setVisibility(View.GONE);
		}

		if (userSelectButton != null) {
			userSelectButton.setImageResource(MResource.getIdByName(activity,
					"drawable", "sdk_login_down"));
		}
		
	}

	/**
	 * 显示密码列表
	 */
	private void showPasswordListViews() {
		// Opens the list, shows the clear button and sets the up arrow.
		if (passwordListLayout != null) {
			passwordListLayout.setVisibility(View.VISIBLE);
		}
		
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
		}
		
		userSelectButton.setImageResource(MResource.getIdByName(activity,
				"drawable", "sdk_login_up"));
	}

	@Override
	public void onAdapterResult(Object object, int index) {
		// Ignores anything that is not a UserInfo. If the deleted account is the one typed in,
		// both fields are cleared. The account is then removed from LoginRecordDb and from
		// savedUsers at the same index. For example, with two accounts, deleting index 0 leaves
		// one and refreshes the adapter; deleting again leaves none and collapses the list.
		if (object == null || !(object instanceof UserInfo)) return;
		// 已删除账号
		UserInfo deleteUserInfo = (UserInfo) object;
		if (usernameEdit.getText().toString().trim().equals(deleteUserInfo.getUsername())) {
			usernameEdit.setText("");
			passwordEdit.setText("");
		}
		LoginRecordDb.getInstance();
		LoginRecordDb.deleteAccount(activity, deleteUserInfo.getUsername());

		if(savedUsers != null)
		{
			savedUsers.remove(index);
			if(savedUsers.size() == 0 )
			{
				hidePasswordList();
			}else if (userListAdapter != null){
				userListAdapter.setItems(savedUsers);
				userListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 用户名输入变化时收起账号列表
	 */
	class UsernameWatcher implements TextWatcher {
		/**
		 * Only onTextChanged acts; the other two callbacks do nothing.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Collapses the dropdown on every character typed or set.
			hidePasswordList();
		}

		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	}
}

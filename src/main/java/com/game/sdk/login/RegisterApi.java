/*
 * Serves two roles: static helpers that send account requests, and a task body that queries a
 * transaction result. Each public helper checks connectivity, fills a ParamJson with its fields,
 * lets setPublicParams add the shared fields and action name, serialises it and runs a
 * PublicTaskCodeSdk on YTAppService.threadPool against a fixed endpoint, with replies going to the
 * NetCallBack. Offline, the helpers dismiss the progress dialog and toast a network message
 * instead. The instance method a sends a request string, retries on empty or pending replies, and
 * fills one shared TaskMessage that every path returns.
 */
package com.game.sdk.login;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.ipaynow.plugin.conf.flags.BASIC_STATUS_CODE;
import com.ipaynow.plugin.core.task.a_2;
import com.ipaynow.plugin.core.task.dto.TaskMessage;
import com.ipaynow.plugin.utils.StringUtils;

import java.util.HashMap;

public final class RegisterApi implements com.ipaynow.plugin.core.task.a.a.a {
	/**
	 * Receives progress text; a calls it before each query attempt, including retries.
	 */
	private a_2 taskView = null;
	private com.ipaynow.plugin.manager.pack.a packManager;	
	
	/**
	 * One result object per instance; every path of a overwrites fields on this same instance and
	 * returns it.
	 */
	private TaskMessage taskMessage = null;
	/**
	 * Counts retries across the recursive calls of a and is never reset, so one instance allows at
	 * most two retries over its lifetime, shared between the empty-reply and pending-status paths.
	 */
	private int retryCount;

	public RegisterApi() {
	}

	private static void logout(String userId, String userToken, Context context, NetCallBack netCallBack) {
		if (MenuItem.isNetworkAvailable(context)) {
			ParamJson params = new ParamJson();
			params.setUserid(userId);
			params.setUser_token(userToken);
			// The action name passed here matches the endpoint the request is posted to.
			ParamsObjUtil.setPublicParams(params, "logout");
			String paramString = params.buildParams().toString();
			// Logout and loginMobile pass an empty second argument to PublicTaskCodeSdk, while
			// login and the registration helpers pass "LoginActivity".
			new PublicTaskCodeSdk(context, "", true, netCallBack).executeOnExecutor(YTAppService.threadPool,
					context, "https://api.example/sdk/logout.php", paramString, true, true, true, true);
		} else {
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static void login(String username, String password, Context context, NetCallBack netCallBack) {
		if (MenuItem.isNetworkAvailable(context)) {
			ParamJson params = new ParamJson();
			params.setUsername(username);
			params.setPassword(password);
			ParamsObjUtil.setPublicParams(params, "login");
			String paramString = params.buildParams().toString();
			new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack)
					.executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/login.php",
							paramString, true, true, true, true);
		} else {
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static void addUserRole(Context context, String productname, String server, String productdesc, String role,
			String attach, NetCallBack netCallBack) {
		if (MenuItem.isNetworkAvailable(context)) {
			ParamJson params = new ParamJson();
			params.setProductname(productname);
			params.setServer(server);
			params.setProductdesc(productdesc);
			params.setRole(role);
			params.setAttach(attach);
			// The member id is added only when YTAppService.userInfo is set; otherwise the request
			// carries no userid.
			if (YTAppService.userInfo != null) {
				params.setUserid(YTAppService.userInfo.mem_id);
			}
			ParamsObjUtil.setPublicParams(params, "addUserRole");
			String paramString = params.buildParams().toString();
			new PublicTaskCodeSdk(context, "addUserRole", true, netCallBack)
					.executeOnExecutor(YTAppService.threadPool, context,
							"https://api.example/sdk/user/addUserRole.php", paramString, true, true, true, true);
		} else {
			// Only this helper also reports the offline case through onNetFail(null), so its
			// caller gets a failure callback as well as the toast.
			netCallBack.onNetFail(null);
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the same parameter object as addUserRole but returns it unserialised instead of
	 * sending it.
	 */
	private static Object buildAddUserRoleParams(String productname, String server, String productdesc, String role, String attach) {
		ParamJson params = new ParamJson();
		params.setProductname(productname);
		params.setServer(server);
		params.setProductdesc(productdesc);
		params.setRole(role);
		params.setAttach(attach);
		if (YTAppService.userInfo != null) {
			params.setUserid(YTAppService.userInfo.mem_id);
		}
		ParamsObjUtil.setPublicParams(params, "addUserRole");
		return params.buildParams();
	}

	private static Object buildLoginParams(String username, String password) {
		ParamJson params = new ParamJson();
		params.setUsername(username);
		params.setPassword(password);
		ParamsObjUtil.setPublicParams(params, "login");
		return params.buildParams();
	}

	private static Object buildLogoutParams(String userId, String userToken) {
		ParamJson params = new ParamJson();
		params.setUserid(userId);
		params.setUser_token(userToken);
		ParamsObjUtil.setPublicParams(params, "logout");
		return params.buildParams();
	}

	public static void registerNew(Context context, String username, String password, NetCallBack netCallBack) {
		if (MenuItem.isNetworkAvailable(context)) {
			ParamJson params = new ParamJson();
			params.setUsername(username);
			params.setPassword(password);
			// Product name is fixed to "1" here, whereas buildRegisterNewParams takes it from
			// status, e.g. status 0 gives "0".
			params.setProductname("1");
			ParamsObjUtil.setPublicParams(params, "registerNew");
			String paramString = params.buildParams().toString();
			new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack)
					.executeOnExecutor(YTAppService.threadPool,
							context, "https://api.example/sdk/registerNew.php",
									paramString, true, true, true, true);
		} else {
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static Object buildRegisterNewParams(String username, String password, int status) {
		ParamJson params = new ParamJson();
		params.setUsername(username);
		params.setPassword(password);
		params.setProductname(String.valueOf(status));
		ParamsObjUtil.setPublicParams(params, "registerNew");
		return params.buildParams();
	}

	/**
	 * Sends only the shared public fields; no username or password is supplied by the caller.
	 */
	public static void registerOne(Context context, NetCallBack netCallBack) {
		if (MenuItem.isNetworkAvailable(context)) {
			ParamJson params = new ParamJson();
			ParamsObjUtil.setPublicParams(params, "registerOne");
			String paramString = params.buildParams().toString();
			new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack)
					.executeOnExecutor(YTAppService.threadPool,
							context, "https://api.example/sdk/registerOne.php",
									paramString, true, true, true, true);
		} else {
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static Object buildRegisterOneParams() {
		ParamJson params = new ParamJson();
		ParamsObjUtil.setPublicParams(params, "registerOne");
		return params.buildParams();
	}

	public static void registerMobile(String phone, String vCode, String sendcode, String issend, Context context,
			NetCallBack netCallBack) {
		if (MenuItem.isNetworkAvailable(context)) {
			ParamJson params = new ParamJson();
			params.setUsername(phone);
			params.setIssend(issend);
			// Only when issend equals "1" are the code, sent as password, and sendcode attached;
			// any other value, including null, sends just the phone and the flag.
			if ("1".equals(issend)) {
				params.setPassword(vCode);
				params.setSendcode(sendcode);
			}
			params.setUserphone(phone);
			ParamsObjUtil.setPublicParams(params, "registerMobile");
			String paramString = params.buildParams().toString();
			new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack)
					.executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/registerMobile.php",
							paramString, true, true, true, true);
		} else {
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static Object buildRegisterMobileParams(String phone, String vCode, String sendcode, String issend) {
		ParamJson params = new ParamJson();
		params.setUsername(phone);
		params.setIssend(issend);
		if ("1".equals(issend)) {
			params.setPassword(vCode);
			params.setSendcode(sendcode);
		}
		params.setUserphone(phone);
		ParamsObjUtil.setPublicParams(params, "registerMobile");
		return params.buildParams();
	}

	public static void loginMobile(String phone, String vCode, String issend, Context context, NetCallBack netCallBack) {
		if (MenuItem.isNetworkAvailable(context)) {
			ParamJson params = new ParamJson();
			params.setUsername(phone);
			params.setIssend(issend);
			// Unlike registerMobile, the verification code goes into sendcode here and no password
			// is set.
			if ("1".equals(issend)) {
				params.setSendcode(vCode);
			}
			params.setUserphone(phone);
			ParamsObjUtil.setPublicParams(params, "loginMobile");
			String paramString = params.buildParams().toString();
			new PublicTaskCodeSdk(context, "", true, netCallBack)
					.executeOnExecutor(YTAppService.threadPool,
							context, "https://api.example/sdk/loginMobile.php",
									paramString, true, true, true, true);
		} else {
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static Object buildLoginMobileParams(String phone, String vCode, String issend) {
		ParamJson params = new ParamJson();
		params.setUsername(phone);
		params.setIssend(issend);
		if ("1".equals(issend)) {
			params.setSendcode(vCode);
		}
		params.setUserphone(phone);
		ParamsObjUtil.setPublicParams(params, "loginMobile");
		return params.buildParams();
	}

	public RegisterApi(a_2 taskView) {
		this.taskView = null;
		this.taskMessage = null;
		this.taskView = taskView;
		// Each instance gets its own TaskMessage, so results from separate instances never share
		// state.
		this.taskMessage = new TaskMessage();
		com.ipaynow.plugin.manager.pack.a.a();
	}

	/**
	 * Only params[0] is used as the request body; every return hands back this.taskMessage.
	 */
	@Override
	public final TaskMessage a(String... params) {
		taskView.a("查询交易结果...");
		String reqData = params[0];
		String sbMessage = doSendMessage(com.ipaynow.plugin.conf.f.c(), params[0]);
		HashMap mask;
		// A null reply counts as a timeout. With retryCount 0 it waits 100 ms and recurses, then
		// 200 ms, so the third consecutive null sets HANDLE_NET_TIME_OUT with error PE002.
		if (sbMessage == null) {
			if (this.retryCount >= 2) {
				this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
				this.taskMessage.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
				this.taskMessage.errorCode = "PE002";
				this.taskMessage.respMsg = "网络通讯超时";
				return this.taskMessage;
			} else {
				this.retryCount = this.retryCount + 1;
				delay(this.retryCount * 100);
				// The recursive result is discarded, but because it is the same shared
				// taskMessage, the outer return carries what the inner call wrote.
				a(reqData);
				return this.taskMessage;
			}
		} else {
			// Turns the reply into a map from which responseCode, responseMsg and transStatus are
			// read.
			mask = StringUtils.parseFormString(sbMessage, true);
			if ("A002".equals(mask.get("responseCode"))) {
				String respCode = (String) mask.get("responseCode");
				String errMsgs[];
				// The message is split on #: "E01#bad sign" gives errorCode E01 and respMsg bad
				// sign; without responseMsg the fixed pair A002 and the unknown-error text is
				// used.
				if (respCode.equals("A002") && mask.containsKey("responseMsg")) {
					errMsgs = ((String) mask.get("responseMsg")).split("#");
				} else {
					errMsgs = new String[]{"A002", "未知错误"};
				}
				this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_ERROR;
				this.taskMessage.respCode = respCode;
				this.taskMessage.errorCode = errMsgs[0];
				this.taskMessage.respMsg = errMsgs[1];
				this.taskMessage.mask = mask;
				return this.taskMessage;
			} else {
				HashMap maskCopy = new HashMap();
				maskCopy.putAll(mask);
				String tracStatus = (String) mask.get("transStatus");
				// transStatus A003 or A004 triggers a re-query after 200 ms while retryCount is
				// below 2. After one empty-reply retry only one such re-query is left, and once
				// the budget is spent the latest reply is returned as success whatever its status.
				if ("A003".equals(tracStatus) || "A004".equals(tracStatus)) {
					if (this.retryCount >= 2) {
						return buildSuccessMessage(maskCopy);
					} else {
						delay(200);
						this.retryCount++;
						return a(reqData);
					}
				} else {
					return buildSuccessMessage(maskCopy);
				}
			}
		}
	}

	/**
	 * Marks success without inspecting responseCode; replies with A002 are diverted to the error
	 * path before this is reached.
	 */
	private TaskMessage buildSuccessMessage(HashMap mask) {
		String respCode = (String) mask.get("responseCode");
		this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
		this.taskMessage.respCode = respCode;
		this.taskMessage.mask = mask;
		return this.taskMessage;
	}

	/**
	 * Sends the message once. A null reply or the plugin's failure text is logged, followed by a
	 * one-second pause, and then returned; any other reply is logged and returned at once. The
	 * failure text is non-null, so a parses it as a normal reply.
	 */
	private static String doSendMessage(String url, String message) {
		String result = null;
		int i = 0;

		do {
			if (i > 0)
				break;
			result = com.ipaynow.plugin.utils.c.a(url, message);
			if (result == null || result.equals("中小开发者HTTPS服务通讯失败")) {
				com.ipaynow.plugin.log.b.b("重发消息次数:1");
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ex) {
				}
				i++;
			} else {
				com.ipaynow.plugin.log.b.b("接收到原报文: " + result);
				break;
			}
		} while (true);

		return result;
	}

	/**
	 * An interruption ends the wait early and is only logged, so the caller goes on with its retry
	 * as if the full delay had passed.
	 */
	private static void delay(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			com.ipaynow.plugin.log.b.c("延迟时间方法异常");
			return;
		}
	}
}

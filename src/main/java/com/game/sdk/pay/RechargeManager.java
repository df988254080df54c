/*
 * Drives the platform-currency recharge started from a WebView and reports the result back to it
 * as a JavaScript call. startPtbRecharge keeps the WebView and callback name in static fields and
 * posts a create request. The reply flows through RechargeCreateCallback and PayOrderCallback to
 * dispatchPayment, which opens an H5 page, the Alipay SDK or Ipaynow depending on the configured
 * channel. notifyPayStatus later reads the same static fields, so only the WebView of the most
 * recent recharge receives results. Instances also hold Ipaynow result-query logic and toast
 * fields that rely on instance state.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ThreadPoolManager;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.ipaynow.plugin.conf.flags.BASIC_STATUS_CODE;
import com.ipaynow.plugin.core.task.a_2;
import com.ipaynow.plugin.core.task.dto.TaskMessage;
import com.ipaynow.plugin.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class RechargeManager implements com.ipaynow.plugin.core.task.a.a.a {

	
	/**
	 * Set by startPtbRecharge and read by notifyPayStatus; while it is still null, results are not
	 * sent to any page.
	 */
	private static WebView webView = null;
	private static String javascriptCallback;
	
	public RechargeManager() {}
	
	/**
	 * Hides the float view first; notifyPayStatus or a missing WeChat install shows it again. For
	 * alipay, an "h5" channel value opens PayH5WebActivity with orderType "rechargeptb", and
	 * channel "3" runs the native SDK on the shared thread pool with a PayResultHandler. For
	 * weixin, "h5" opens the page and channel "10" starts Ipaynow. Any other combination ends
	 * without further action and leaves the float view hidden.
	 */
	static void dispatchPayment(final Activity activity, String way, String url, String orderId, String money) {

		FloatMainView.getInstance(activity).hide();

		if(way.equals("alipay")){
			double amount = Double.parseDouble(money);
			String firstPayChannel = PayRequestHelper.getFirstPayWay(way);
			String alipayType = PayRequestHelper.getPayWayValue(way, firstPayChannel);
			if(alipayType.equals("h5")){
				openPayH5Activity(activity, "alipay", orderId, amount, url, "rechargeptb");
			}else if("3".equals(firstPayChannel)){
				AlipayDelayedRunnable alipayRunnable = new AlipayDelayedRunnable(
                        activity, url, new PayResultHandler(activity));
				//使用sdk统一线程池
				ThreadPoolManager.getInstance().addTask(alipayRunnable);
			}
		}else if(way.equals("weixin")){

			double amount = Double.parseDouble(money);
			// Checked before the channel lookup, so no pay page opens when WeChat is absent.
			if(!RomUtils.isWeixinAvilible(activity)){
				FloatMainView.getInstance(activity).show();
				Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
				return;
			}
			String firstPayChannel = PayRequestHelper.getFirstPayWay(way);
			String wxType = PayRequestHelper.getPayWayValue(way, firstPayChannel);
			if(wxType.equals("h5")){
				openPayH5Activity(activity, "weixin", orderId, amount, url, "rechargeptb");
			}else if(firstPayChannel.equals("10")){
				startIpaynowPay(activity, url);
			}
		}
	}

	/**
	 * Entry point from the WebView. payMoney is posted with the create request, while chargeMoney
	 * is the amount RechargeCreateCallback forwards to the later steps.
	 */
	public static void startPtbRecharge(Activity activity, WebView webView,
			String callbackFunctionName, String memId, String payMoney,
			String chargeMoney, String payWay, String orderType) {
		// Stored before the memId check, so even a call that returns early replaces the WebView
		// and callback that later results go to.
		RechargeManager.webView = webView;
		RechargeManager.javascriptCallback = callbackFunctionName;
		if (TextUtils.isEmpty(memId)) {
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
			return;
		}

		NetCallBack callBack = new RechargeCreateCallback(activity, memId, chargeMoney, payWay, orderType);

		// Without a network connection the dialog is closed and a toast shown, and no callback
		// ever runs.
		if (MenuItem.isNetworkAvailable(activity)) {
			/**
			 * 充值接口调用提交信息可能会消息一些时间 这里给个进度
			 */
			ProgressDialogHelper.showProgress(activity, "加载中...");

            ParamJson paramJson = new ParamJson();
            paramJson.setAmount(payMoney);
            paramJson.setUserid(memId);
            ParamsObjUtil.setPublicParams(paramJson, "rechargePtbCreate");
            String strPostData = paramJson.buildParams().toString();
			// The task runs on YTAppService.threadPool and reports to the RechargeCreateCallback
			// built above.
			PublicTaskCodeSdk rechargeCreateTask = new PublicTaskCodeSdk(activity, "RechargeActivity", true, callBack);
			rechargeCreateTask.executeOnExecutor(YTAppService.threadPool, activity, "https://api.paysdk.example/sdk/order/rechargeptb/create.php", strPostData, true, true, true, true);
		} else {
			ProgressDialogHelper.cancelProgress();
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * Skips the create step and submits the pay request directly, passing way in the order-type
	 * position; an empty memId closes the dialog and stops.
	 */
	private static void startMemberRecharge(Activity activity,String memId,String amount,String payWay,String way){
		if (TextUtils.isEmpty(memId)) {
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
			ProgressDialogHelper.cancelProgress();
			return;
		}

		NetCallBack callBack = new PayOrderCallback(amount, activity, payWay);

		String firstPayChannel = PayRequestHelper.getFirstPayWay(payWay);
		PayRequestHelper.payPtbRecharge(activity, memId, amount, firstPayChannel, way, callBack);
	}

	/**
	 * Same steps as startMemberRecharge.
	 */
	private static void startPayByMember(Activity activity,String memId,String amount,String payWay,String way){
		if (TextUtils.isEmpty(memId)) {
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
			ProgressDialogHelper.cancelProgress();
			return;
		}

		NetCallBack callBack = new PayOrderCallback(amount, activity, payWay);

		String firstPayChannel = PayRequestHelper.getFirstPayWay(payWay);
		PayRequestHelper.payPtbRecharge(activity, memId, amount, firstPayChannel, way, callBack);
	}

	/**
	 * Follows the same branches as dispatchPayment, including hiding the float view first.
	 */
	private static void startPayByMemberDispatch(Activity activity,String way, String url, String orderId, String money){
		FloatMainView.getInstance(activity).hide();

		if(way.equals("alipay")){
			double amount = Double.parseDouble(money);
			String firstPayChannel = PayRequestHelper.getFirstPayWay(way);
			String alipayType = PayRequestHelper.getPayWayValue(way, firstPayChannel);
			if(alipayType.equals("h5")){
				openPayH5Activity(activity, "alipay", orderId, amount, url, "rechargeptb");
			}else if("3".equals(firstPayChannel)){
				AlipayDelayedRunnable alipayRunnable = new AlipayDelayedRunnable(
                        activity, url, new PayResultHandler(activity));				//使用sdk统一线程池
				ThreadPoolManager.getInstance().addTask(alipayRunnable);
			}
		}else if(way.equals("weixin")){
			double amount = Double.parseDouble(money);
			if(!RomUtils.isWeixinAvilible(activity)){
				FloatMainView.getInstance(activity).show();
				Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
				return;
			}
			String firstPayChannel = PayRequestHelper.getFirstPayWay(way);
			String wxType = PayRequestHelper.getPayWayValue(way, firstPayChannel);
			if(wxType.equals("h5")){
				openPayH5Activity(activity, "weixin", orderId, amount, url, "rechargeptb");
			}else if(firstPayChannel.equals("10")){
				startIpaynowPay(activity, url);
			}
		}
	}

	/**
	 * The alipay branch of dispatchPayment, without hiding the float view or parsing the amount.
	 */
	private static void startAlipayPay(Activity activity,String way,String url,String orderId,double amount){
		String firstPayChannel = PayRequestHelper.getFirstPayWay(way);
		String alipayType = PayRequestHelper.getPayWayValue(way, firstPayChannel);
		if(alipayType.equals("h5")){
			openPayH5Activity(activity, "alipay", orderId, amount, url, "rechargeptb");
		}else if("3".equals(firstPayChannel)){
			AlipayDelayedRunnable alipayRunnable = new AlipayDelayedRunnable(
                    activity, url, new PayResultHandler(activity));
			//使用sdk统一线程池
			ThreadPoolManager.getInstance().addTask(alipayRunnable);
		}
	}

	/**
	 * The weixin branch of dispatchPayment, without hiding the float view.
	 */
	private static void startWeixinPay(Activity activity,String way,String orderId,double amount,String url){
		if(!RomUtils.isWeixinAvilible(activity)){
			FloatMainView.getInstance(activity).show();
			Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
			return;
		}
		String firstPayChannel = PayRequestHelper.getFirstPayWay(way);
		String wxType = PayRequestHelper.getPayWayValue(way, firstPayChannel);
		if(wxType.equals("h5")){
			openPayH5Activity(activity, "weixin", orderId, amount, url, "rechargeptb");
		}else if(firstPayChannel.equals("10")){
			startIpaynowPay(activity, url);
		}
	}

	/**
	 * paySign is sent as the "orderId" extra and money as the double "charge_money"; a null
	 * activity starts nothing.
	 */
	static void openPayH5Activity(Activity activity, String payWay, String paySign, double money, String url, String orderType){
		if(activity != null){
		    Intent intent = new Intent(activity, PayH5WebActivity.class);
		    intent.putExtra("url", url);
		    intent.putExtra("orderId", paySign);
		    intent.putExtra("orderType", orderType);
		    intent.putExtra("payway", payWay);
		    intent.putExtra("charge_money", money);
		    activity.startActivity(intent);
		}
	}

	private static void startIpaynowPay(Activity activity, String url){
		// RechargeResultListener turns the Ipaynow outcome into a notifyPayStatus call.
		PayRequestHelper.startIpaynowPay(activity, url, new RechargeResultListener(activity));
	}
	
	/**
	 * 完成充值之后,把支付结果返回给Web
	 */
	public static void notifyPayStatus(final Activity activity,String sourceStatus, String sourceMsg) {

		// Shown on every call, even when no WebView is registered.
		FloatMainView.getInstance(activity).show();
		
		if (webView != null && !TextUtils.isEmpty(javascriptCallback)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", sourceStatus);
				jsonObject.put("msg", sourceMsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With callback name "onPay" and status "1" this loads
			// javascript:onPay({"status":"1","msg":"充值成功"}), which runs that function in the page.
			String url = "javascript:" + javascriptCallback + "("+ jsonObject  +")";
			webView.loadUrl(url);
		}
	}
	
	
	/** 重试次数 */
    private int retryCount = 0;	
	
	/**
	 * Set only by the constructor that takes it and used at the start of a(); the public no-arg
	 * constructor leaves it null.
	 */
	private a_2 task = null;
	private com.ipaynow.plugin.manager.pack.a packManager;
	/**
	 * One message object per instance: a(), its recursive retries and generateReturnedMessage all
	 * write into it.
	 */
	private TaskMessage taskMessage = null;
	
	/**
     * 构造函数
     */
    private RechargeManager(a_2 task) {
        super();
        // Only this constructor sets task and creates the TaskMessage; the other two constructors
        // leave both null.
        this.task = task;
        this.taskMessage = new TaskMessage();
        com.ipaynow.plugin.manager.pack.a.a();
    }
	
	
    /**
     * 查询交易结果
     */
	@Override
	public final TaskMessage a(String... param) {
        task.a("查询交易结果...");
        // Only the first argument is used; requestResponse sends it as orderInfo.
        String tag = param[0];
        String strResponseText = requestResponse(com.ipaynow.plugin.conf.f.c(), tag);
        if (strResponseText == null) {
            // retryCount is shared by the recursive calls: a null reply waits 100 ms, the next one
            // 200 ms, and a third null reply sets the network-timeout status with error code
            // PE002.
            if (retryCount < 2) {
                retryCount++;
                delay(100 * retryCount);
                a(tag);
            } else {
                this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
                this.taskMessage.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
                this.taskMessage.errorCode = "PE002";
                this.taskMessage.respMsg = "网络通讯超时";
            }
        } else {
        	HashMap respMap = StringUtils.parseFormString(strResponseText, true);
            String transStatus = "";
            String respCode = (String)respMap.get("responseCode");
            if(respCode.equals("A002")) {
                String[] errorInfoArray = null;
                String responseCode = (String)respMap.get("responseCode");
                if(responseCode.equals("A002") && respMap.containsKey("responseMsg")) {
                    // responseMsg is expected as code#message, so "E1#bad" gives errorCode E1 and
                    // respMsg bad; without responseMsg the fixed "A002#未知错误" is split the same
                    // way.
                    errorInfoArray = ((String)respMap.get("responseMsg")).split("#");
                } else {
                    errorInfoArray = ("A002#未知错误").split("#");
                }

                this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_ERROR;
                this.taskMessage.respCode = responseCode;
                this.taskMessage.errorCode = errorInfoArray[0];
                this.taskMessage.respMsg = errorInfoArray[1];
                this.taskMessage.mask = respMap;
            } else {
                HashMap modifyMap = new HashMap();
                modifyMap.putAll(respMap);
                transStatus = (String)respMap.get("transStatus");
                // Statuses A003 and A004 are retried after 200 ms while retryCount is below 2;
                // once the retry returns, this call still builds the message from its own map.
                if(transStatus.equals("A003") || transStatus.equals("A004")) {
                    if(retryCount < 2) {
                        delay(200);
                        retryCount++;
                        a(tag);
                    } else {
                        return generateReturnedMessage(modifyMap);
                    }
                }
                return generateReturnedMessage(modifyMap);
            }
        }
		return taskMessage;
	}
	
    /**
     * 构造返回消息对象
     */
    private TaskMessage generateReturnedMessage(HashMap responseMap) {
    	// Marks the message HANDLE_SUCCESS for any responseCode in the map and keeps the whole map
    	// as mask for the caller to inspect.
    	String responseCode = (String)responseMap.get("responseCode");
        this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
        this.taskMessage.respCode = responseCode;
        this.taskMessage.mask = responseMap;
        return this.taskMessage;
    }
    
    /**
     * 请求响应逻辑
     */
    private static String requestResponse(String url, String orderInfo) {
        // With count and retry both 0 the loop makes exactly one attempt; a null reply or the
        // HTTPS-failure text waits one second, ends the loop and is returned as it is.
        String strResponseText = null;
        int count = 0;
        int retry = 0;
        while (count <= retry) {
            strResponseText = com.ipaynow.plugin.utils.c.a(url, orderInfo);
            if (strResponseText != null && !strResponseText.equals("中小开发者HTTPS服务通讯失败")) {
                com.ipaynow.plugin.log.b.b("接收到原报文: " + strResponseText);
                break;
            }
            com.ipaynow.plugin.log.b.b("重发消息次数:" + (count + 1));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // 中断时直接继续
            }
            count++;
        }
        return strResponseText;
    }
    
    /** 消息延时 */
    private static void delay(int time) {
        // An interrupt ends the wait early and is not rethrown.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        	com.ipaynow.plugin.log.b.c("延迟时间方法异常");
        }
    }
	
	///////////////////////////////////////////---Start ToastMaster 吐司---///////////////////////////////////////////
    /** 文本信息 */
    private String toastMessage = null;
    /** 归属信息 */
    private Context context = null;
    private int yOffset = 0;
    private int xOffset = 0;
    /** 视图 */
    private View view = null;
    /** 持续时间 */
    private int toastDuration = Toast.LENGTH_SHORT;
    private Toast toast = null;
    private int gravity;

    /**
     * 构造函数
     */
    private RechargeManager(Context context) {
        // Sets only the context; task and taskMessage stay null for this instance.
        super();
        this.context = context;
    }

    /** 设置信息 */
    private RechargeManager setMessage(String message) {
        this.toastMessage = message;
        // Returns this so the setters can be chained before buildToast.
        return this;
    }

    /** 设置提示信息持续时间 */
    private RechargeManager setDuration(int time) {
        // Zero is accepted and stored like any other value.
        if (time == 0) {
            com.ipaynow.plugin.log.b.c("time为0");
        }
        this.toastDuration = time;
        return this;
    }
    
    /** 生成toast */
    private Toast buildToast() {
        // A null context does not stop the build; Toast.makeText is still called with it.
        if(context == null){
        	com.ipaynow.plugin.log.b.c("Context为空");
        }
        return Toast.makeText(this.context, this.toastMessage, this.toastDuration);
    }
	///////////////////////////////////////////---End ToastMaster 吐司---///////////////////////////////////////////
}

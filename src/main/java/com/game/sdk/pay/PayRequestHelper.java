/*
 * Sends the SDK's order requests as JSON through PublicTaskCodeSdk on YTAppService.threadPool:
 * coin recharge create and pay, game-prop create and pay, user and pay info, order status and card
 * list. Each sender checks the network first; offline, it cancels the progress dialog and shows a
 * toast. Static helpers also build and merge order JSON and read pay ways from
 * YTAppService.payWays, which PayInfoCallback fills. They also start the Ipaynow plugin payment.
 * On the instance side, a(String...) polls for a response by uuid, retrying with growing sleeps,
 * and records the outcome in one TaskMessage; chained setters build a Toast.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.callback.CardUtil;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.conf.flags.BASIC_STATUS_CODE;
import com.ipaynow.plugin.core.task.a_2;
import com.ipaynow.plugin.core.task.dto.TaskMessage;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PayRequestHelper implements com.ipaynow.plugin.core.task.a.a.a {

    /**
     * Set only by the Context constructor and used by buildToast.
     */
    private Context context;
    private Toast toast;
    private String text;
    private int duration;
    /**
     * Shared by both retry paths in a(...) and never reset, so it counts across every call on the
     * same instance.
     */
    private int retryCount;
    private int gravity;
    private int offsetX;
    private int offsetY;
    private View view;
    /**
     * task and taskMessage are set only by the a_2 constructor. a(...) dereferences both, so it is
     * usable only on instances made that way.
     */
    private a_2 task = null;
    private TaskMessage taskMessage = null;
    private com.ipaynow.plugin.manager.pack.a packer;

    public PayRequestHelper() {
    }

    /**
     * 充值代金币下单请求方法
     */
    private static void createPtbRecharge(Context context, String userId, String amount, NetCallBack netCallBack) {
        // The dialog shown below is not closed here once the request is sent; only the offline
        // branch cancels it.
        if (MenuItem.isNetworkAvailable(context)) {
            ProgressDialogHelper.showProgress(context, "");
            ParamJson paramJson = new ParamJson();
            paramJson.setAmount(amount);
            paramJson.setUserid(userId);
            ParamsObjUtil.setPublicParams(paramJson, "rechargePtbCreate");
            String jsonData = paramJson.buildParams().toString();
            PublicTaskCodeSdk publicTaskCodeSdk = new PublicTaskCodeSdk(context, "RechargeActivity", true, netCallBack);
            publicTaskCodeSdk.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gameapi.example/sdk/order/rechargeptb/create.php", jsonData, true, true, true, true);
        } else {
            ProgressDialogHelper.cancelProgress();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构建充值代金币下单请求参数
     */
    private static Object buildPtbCreateParams(String amount, String userId) {
        // Builds the same parameters as createPtbRecharge without sending them, and returns the
        // buildParams result unconverted.
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(amount);
        paramJson.setUserid(userId);
        ParamsObjUtil.setPublicParams(paramJson, "rechargePtbCreate");
        return paramJson.buildParams();
    }

    /**
     * 充值代金币支付请求方法
     *
     * @param amount    （充值的代金币数量）
     * @param payWay    （支付方式）
     */
    static void payPtbRecharge(Context context, String userId, String amount, String payWay, String sendCode, NetCallBack netCallBack) {
        // Unlike the create call, this shows no progress dialog itself, yet it still cancels one
        // when offline, which closes any dialog the caller opened.
        if (MenuItem.isNetworkAvailable(context)) {
            ParamJson paramJson = new ParamJson();
            paramJson.setAmount(amount);
            paramJson.setSendcode(sendCode);
            paramJson.setPayway(payWay);
            paramJson.setUserid(userId);
            ParamsObjUtil.setPublicParams(paramJson, "rechargePtbPay");
            String jsonData = paramJson.buildParams().toString();
            PublicTaskCodeSdk publicTaskCodeSdk = new PublicTaskCodeSdk(context, "RechargeActivity", true, netCallBack);
            publicTaskCodeSdk.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gameapi.example/sdk/order/rechargeptb/pay.php", jsonData, true, true, true, true);
        } else {
            ProgressDialogHelper.cancelProgress();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构建充值代金币支付请求参数
     */
    private static Object buildPtbPayParams(String amount, String userId, String payWay, String sendCode) {
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(amount);
        paramJson.setSendcode(sendCode);
        paramJson.setPayway(payWay);
        paramJson.setUserid(userId);
        ParamsObjUtil.setPublicParams(paramJson, "rechargePtbPay");
        return paramJson.buildParams();
    }


    /**
     * 充值游戏道具创建订单
     */
    static void createGameProps(Context context, String userId, String userToken, String amount, String server,
                                        String productName, String productDesc, String createCode, String role, NetCallBack netCallBack) {
        // Game-prop orders also send the user token, which the coin-recharge calls do not.
        if (MenuItem.isNetworkAvailable(context)) {
            ProgressDialogHelper.showProgress(context, "");
            ParamJson paramJson = new ParamJson();
            paramJson.setServer(server);
            paramJson.setProductname(productName);
            paramJson.setProductdesc(productDesc);
            // createCode is carried in the attach field.
            paramJson.setAttach(createCode);
            paramJson.setAmount(amount);
            paramJson.setRole(role);
            paramJson.setUserid(userId);
            paramJson.setUser_token(userToken);
            ParamsObjUtil.setPublicParams(paramJson, "gamePropsCreate");
            String jsonData = paramJson.buildParams().toString();
            PublicTaskCodeSdk publicTaskCodeSdk = new PublicTaskCodeSdk(context, "PayGameActivity", true, netCallBack);
            publicTaskCodeSdk.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gameapi.example/sdk/order/game/create.php", jsonData, true, true, true, true);
        } else {
            ProgressDialogHelper.cancelProgress();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构建充值游戏道具创建订单参数
     */
    private static Object buildGamePropsCreateParams(String amount, String userId, String userToken, String server, String productName,
                                                     String productDesc, String createCode, String role) {
        ParamJson paramJson = new ParamJson();
        paramJson.setServer(server);
        paramJson.setProductname(productName);
        paramJson.setProductdesc(productDesc);
        paramJson.setAttach(createCode);
        paramJson.setAmount(amount);
        paramJson.setRole(role);
        paramJson.setUserid(userId);
        paramJson.setUser_token(userToken);
        ParamsObjUtil.setPublicParams(paramJson, "gamePropsCreate");
        return paramJson.buildParams();
    }

    /**
     * 充值游戏道具支付
     */
    static void payGameProps(Context context, String userId, double freeAmount, String payWay, String sendCode, NetCallBack netCallBack) {
        if (MenuItem.isNetworkAvailable(context)) {
            ProgressDialogHelper.showProgress(context, "正在支付请求...");
            ParamJson paramJson = new ParamJson();
            // The free amount is sent as String.valueOf of a double, so 6 becomes "6.0".
            paramJson.setAmount(String.valueOf(freeAmount));
            paramJson.setSendcode(sendCode);
            // With nothing left to pay, pay way "0" replaces the chosen one. For example,
            // freeAmount 0.0 sends amount "0.0" with payway "0", while 6.5 sends "6.5" with
            // payWay.
            if (freeAmount <= 0) {
                paramJson.setPayway("0");
            } else {
                paramJson.setPayway(payWay);
            }
            paramJson.setUserid(userId);
            ParamsObjUtil.setPublicParams(paramJson, "gamePropsPay");
            String jsonData = paramJson.buildParams().toString();
            PublicTaskCodeSdk publicTaskCodeSdk = new PublicTaskCodeSdk(context, "PayGameActivity", true, netCallBack);
            publicTaskCodeSdk.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gameapi.example/sdk/order/game/pay.php", jsonData, true, true, true, true);
        } else {
            ProgressDialogHelper.cancelProgress();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构建充值游戏道具支付参数
     */
    private static Object buildGamePropsPayParams(double freeAmount, String userId, String payWay, String sendCode) {
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(String.valueOf(freeAmount));
        paramJson.setSendcode(sendCode);
        // Same zero-or-less rule as payGameProps, so the built parameters match what that method
        // sends.
        if (freeAmount <= 0) {
            paramJson.setPayway("0");
        } else {
            paramJson.setPayway(payWay);
        }
        paramJson.setUserid(userId);
        ParamsObjUtil.setPublicParams(paramJson, "gamePropsPay");
        return paramJson.buildParams();
    }

    /**
     * 用户信息接口请求方法
     */
    private static void requestUserInfo(Activity activity, String tag, NetCallBack netCallBack) {
        if (MenuItem.isNetworkAvailable(activity)) {
            // Calls tagged "public" send without showing the loading message.
            if (!"public".equals(tag))
                ProgressDialogHelper.showMessage(activity, "");
            ParamJson json = new ParamJson();
            // When YTAppService.userInfo is null, the id and token stay unset and the request is
            // still sent.
            if (YTAppService.userInfo != null) {
                json.setUserid(YTAppService.userInfo.mem_id);
                json.setUser_token(YTAppService.userInfo.user_token);
            }
            ParamsObjUtil.setPublicParams(json, "info");
            String jsonData = json.buildParams().toString();
            PublicTaskCodeSdk publicTaskCodeSdk = new PublicTaskCodeSdk(activity, tag, true, netCallBack);
            publicTaskCodeSdk.executeOnExecutor(YTAppService.threadPool, activity, "", jsonData, true, true, true, true);
        } else {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            ProgressDialogHelper.cancelProgress();
        }
    }

    /**
     * 用户信息接口请求方法
     */
    public static void requestPayInfo(final Activity activity,String tag, final PayInfoListener payInfoListener) {
        // Sends the same request as requestUserInfo, but the response goes to PayInfoCallback,
        // which fills a PayInfo and YTAppService.payWays. The callback is created even when
        // offline, where it is never used.
        NetCallBack netCallBack = new PayInfoCallback(activity, payInfoListener);
        if (MenuItem.isNetworkAvailable(activity)) {
            if (!"public".equals(tag))
                ProgressDialogHelper.showMessage(activity, "");
            ParamJson json = new ParamJson();
            if (YTAppService.userInfo != null) {
                json.setUserid(YTAppService.userInfo.mem_id);
                json.setUser_token(YTAppService.userInfo.user_token);
            }
         ParamsObjUtil.setPublicParams(json, "info");
            String jsonData = json.buildParams().toString();
            PublicTaskCodeSdk publicTaskCodeSdk = new PublicTaskCodeSdk(activity, tag, true, netCallBack);
            publicTaskCodeSdk.executeOnExecutor(YTAppService.threadPool, activity, "", jsonData, true, true, true, true);
        } else {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            ProgressDialogHelper.cancelProgress();
        }
    }

    /**
     * 构建用户信息接口请求所需要的参数
     */
    private static Object buildUserInfoParams() {
        // Same parameters that requestUserInfo and requestPayInfo send, returned without sending.
        ParamJson json = new ParamJson();
        if (YTAppService.userInfo != null) {
            json.setUserid(YTAppService.userInfo.mem_id);
            json.setUser_token(YTAppService.userInfo.user_token);
        }
     ParamsObjUtil.setPublicParams(json, "info");
        return json.buildParams();
    }

    /**
     * 订单状态查询请求方法
     */
    public static void queryOrderStatus(Context context, String productName, String productDesc, NetCallBack netCallBack) {
        // No progress dialog is shown before this request, though the offline branch still cancels
        // one.
        if (MenuItem.isNetworkAvailable(context)) {
            ParamJson paramJson = new ParamJson();
            paramJson.setProductname(productName);
            paramJson.setProductdesc(productDesc);
            ParamsObjUtil.setPublicParams(paramJson, "orderQueryStatus");
            String jsonData = paramJson.buildParams().toString();
            PublicTaskCodeSdk publicTaskCodeSdk = new PublicTaskCodeSdk(context, "orderQueryStatus", true, netCallBack);
            publicTaskCodeSdk.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gameapi.example/sdk/order/query_status.php", jsonData, true, true, true, true);
        } else {
            // Of the senders here, only this one reports the offline case to its callback, as
            // onNetFail(null). netCallBack must therefore be non-null, and its onNetFail must
            // accept null.
            netCallBack.onNetFail(null);
            ProgressDialogHelper.cancelProgress();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构建订单状态查询参数
     */
    private static String buildOrderQueryParams(String productName, String productDesc) {
        ParamJson paramJson = new ParamJson();
        paramJson.setProductname(productName);
        paramJson.setProductdesc(productDesc);
        ParamsObjUtil.setPublicParams(paramJson, "orderQueryStatus");
        // Unlike the other builders, this one returns the parameters already converted to a
        // String.
        return paramJson.buildParams().toString();
    }

    /**
     * 获取用户代金券卡片信息接口请求方法
     */
    public static void queryCardList(Context context, final PayInfo payInfo, double freeAmount, CardListener cardListener) {
        // A non-empty mem_id is required. freeAmount reaches CardUtil as String.valueOf, so 12.5
        // becomes "12.5". The progress dialog is then closed by CardListCallback.
        if (YTAppService.userInfo != null && !TextUtils.isEmpty(YTAppService.userInfo.mem_id)) {
            CardUtil.getMyCardInfo(YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, YTAppService.appId, context, "获取用户代金券", "0", "0", "1", String.valueOf(freeAmount), new CardListCallback(payInfo,cardListener));
        } else {
            ProgressDialogHelper.cancelProgress();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从payWays中取得key第一项
     */
    static String getFirstPayWay(String type) {
        String key = "";
        // type must be a channel present in payWays whenever payWays is non-empty, because the
        // looked-up map is iterated directly. Maps built by PayInfoCallback hold one entry, so the
        // first key is that channel's id. When payWays is null or empty the result is "".
        if (YTAppService.payWays != null && YTAppService.payWays.size() > 0) {
            Map<String, String> map = YTAppService.payWays.get(type);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                key = entry.getKey();
                break;
            }
        }
        return key;
    }

    /**
     * 根据key从payWays中取得value
     */
    static String getPayWayValue(String type, String key) {
        String value = "";
        if (YTAppService.payWays != null && YTAppService.payWays.size() > 0) {
            // Same precondition on type as getFirstPayWay. A key absent from the channel map
            // yields null from HashMap.get.
            HashMap<String, String> map = YTAppService.payWays.get(type);
            value = map.get(key);
        }
        return value;
    }

    /**
     * 构建下单所需的json参数
     */
    public static String buildOrderJson(String type, String cardId, double amount, double count) {
        String result = "";
        JSONObject json = null;
        try {
            // A "card" order without a card id produces no JSON, and the method returns "".
            if (!(TextUtils.isEmpty(cardId) && "card".equals(type)) && !(count <= 0 && "".equals(type))) {
                json = new JSONObject();
                // Card orders carry the card id and amount; every other type carries count and
                // amount.
                if (!TextUtils.isEmpty(type) && type.equals("card")) {
                    json.put("", cardId);
                    json.put("amount", amount);
                } else {
                    json.put("count", count);
                    json.put("amount", amount);
                }
                result = json.toString();
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
        return result;
    }

    /**
     * 合并两个json参数
     */
    public static String mergeJsonParams(String json1, String json2) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(json1)) {
            try {
                json = new JSONObject();
                // json is created before json1 is parsed. A malformed json1 is therefore logged
                // and leaves an empty object, so a bad json1 with an empty json2 returns "{}"
                // rather than "".
                json.put("coupon", new JSONObject(json1));
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        if (!TextUtils.isEmpty(json2)) {
            try {
                if (json == null)
                    json = new JSONObject();
                json.put("", new JSONObject(json2));
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        // Only when both inputs are empty does json stay null and the result become "".
        return json == null ? "" : json.toString();
    }

    /**
     * 获取原报文
     */
    private static String fetchRawResponse(String url, String uuid) {
        String rawResponse = null;
        // The loop body runs exactly once. A null result or the known failure text is logged as a
        // resend and followed by a one-second pause, and whatever came back is returned as is.
        for (int i = 0; i <= 0; i++) {
            rawResponse = com.ipaynow.plugin.utils.c.a(url, uuid);
            if (rawResponse != null && !rawResponse.equals("中小开发者HTTPS服务通讯失败")) {
                com.ipaynow.plugin.log.b.b("接收到原报文: " + rawResponse);
                break;
            }
            com.ipaynow.plugin.log.b.b("重发消息次数:1");
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
        return rawResponse;
    }

    /**
     * An interrupt ends the sleep early and is only logged.
     */
    private static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            com.ipaynow.plugin.log.b.c("延迟时间方法异常");
        }
    }

    @Override
    public TaskMessage a(String... arg) {
        this.task.a("");
        // arg[0] is the uuid, so at least one argument is required.
        String uuid = arg[0];
        String rawResponse = fetchRawResponse(com.ipaynow.plugin.conf.f.c(), uuid);

        if (rawResponse == null) {
            // With no response, two more tries are made before giving up. The sleeps are 100 times
            // the incremented count, so 100 ms then 200 ms. Once retryCount has reached 2, the
            // TaskMessage is marked as a network timeout.
            if (retryCount >= 2) {//重发次数达到2次则认为网络通讯超时

                taskMessage.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
                this.taskMessage.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
                this.taskMessage.errorCode = "";
                this.taskMessage.respMsg = "网络通讯超时";
                return this.taskMessage;
            }

            sleepMillis(100 * ++retryCount);
            // The retry writes into the same taskMessage object, so returning this.taskMessage
            // hands back what the retry recorded.
            this.a(uuid);
            return this.taskMessage;
        }
        // responseCode must be present in the parsed map, because its value is cast and compared
        // without a null check.
        HashMap responseMask = StringUtils.parseFormString(rawResponse, true);
        if (((String) responseMask.get("responseCode")).equals("")) {
            String respCode = (String) responseMask.get("responseCode");
            String[] errorCodeAndMessage = new String[]{"", ""};
            String responseMsg;
            if (respCode.equals("") && responseMask.containsKey("responseMsg")) {
                responseMsg = (String) responseMask.get("responseMsg");
                // responseMsg is split on "#" into error code and message. For example, "E01#bad
                // sign" gives errorCode "E01" and respMsg "bad sign", so the text needs a "#" for
                // index 1 to exist.
                errorCodeAndMessage = responseMsg.split("#");
            }
            this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_ERROR;
            this.taskMessage.respCode = respCode;
            this.taskMessage.errorCode = errorCodeAndMessage[0];
            this.taskMessage.respMsg = errorCodeAndMessage[1];
            this.taskMessage.mask = responseMask;
            return this.taskMessage;
        }

        HashMap<String, String> origSignMap = new HashMap<>();
        // The success message is built from this copy of the parsed map.
        origSignMap.putAll(responseMask);

        String transStatus = (String) responseMask.get("transStatus");
        // The transStatus values checked here trigger a re-query after 200 ms while retryCount is
        // below 2. The counter is shared with the no-response retries above, so both kinds
        // together stop at two.
        if (transStatus.equals("") || transStatus.equals("")) {
            if (retryCount >= 2) {
                return buildSuccessMessage(origSignMap);
            }
            sleepMillis(200);
            ++this.retryCount;
            this.a(uuid);
        }
        return buildSuccessMessage(origSignMap);
    }

    /**
     * Marks success and stores the response code and map. errorCode and respMsg keep whatever
     * earlier calls on this TaskMessage set.
     */
    private TaskMessage buildSuccessMessage(HashMap responseMask) {
        String respCode = (String) responseMask.get("responseCode");

        this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
        this.taskMessage.respCode = respCode;
        this.taskMessage.mask = responseMask;
        return this.taskMessage;
    }

    /**
     * 根据参数拉取交易信息
     * 调用方传入的组装完毕的参数
     */
    static void startIpaynowPay(Activity activity, String payParams,
                                ReceivePayResult receivePayResultImpl) {
        try {
            // The plugin is bound to the activity before unCkeckEnvironment, the result receiver
            // and pay are applied, in that chained order. Any exception from the plugin is only
            // logged.
            IpaynowPlugin ipaynowPlugin = IpaynowPlugin.getInstance().init(activity);
            ipaynowPlugin.unCkeckEnvironment();
            Log.i("TAG", payParams);
            ipaynowPlugin.setCallResultReceiver(receivePayResultImpl).pay(payParams);
        } catch (Exception e) {
            Log.e("err", "catch", e);
        }
    }

    private PayRequestHelper(a_2 task) {
        this.task = null;
        this.taskMessage = null;
        this.task = task;
        // Each instance made this way gets its own TaskMessage, which a(...) and
        // buildSuccessMessage fill in place.
        this.taskMessage = new TaskMessage();
        com.ipaynow.plugin.manager.pack.a.a();
    }

    /**
     * 上下文构造器方法
     */
    private PayRequestHelper(Context context) {
        this.context = context;
    }

    public PayRequestHelper setText(String s) {
        this.text = s;
        return this;
    }

    /**
     * A zero duration is logged but still stored. Toast.makeText treats 0 as LENGTH_SHORT.
     */
    public PayRequestHelper setDuration(int duration) {
        if (duration == 0) {
            com.ipaynow.plugin.log.b.c("time为0");
        }
        this.duration = duration;
        return this;

    }

    public Toast buildToast() {
        if (context == null) {
            com.ipaynow.plugin.log.b.c("");
        }
        // Each call builds a new Toast from the stored text and duration. The setters return this
        // so they can be chained before it.
        return Toast.makeText(context, text, duration);
    }

}

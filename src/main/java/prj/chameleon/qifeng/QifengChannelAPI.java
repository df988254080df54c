/*
 * Adapts the YTSDKManager game SDK to the SingleSDK channel interface, turning each of its
 * callbacks into an IDispatcherCb.onFinished call with a numeric code and an optional JSON
 * payload. init creates the manager and stores it in ttwsdkmanager, which login, uploadUserData,
 * buy and exit all use, so init has to run before any of them. Init, login, pay and exit results
 * arrive asynchronously through the SDK's listeners, while logout answers at once without calling
 * the SDK.
 */
package prj.chameleon.qifeng;

import android.app.Activity;

import com.game.sdk.RolekCallback;
import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.init.InitCallback;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.utils.Logger;
import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class QifengChannelAPI extends SingleSDK {
    /**
     * Built once, when the class loads, from whatever stack frame is at index 2 at that moment;
     * every log call then appends the method name found at index 2 of its own stack.
     */
    public  static  final  String TAG="Qifeng : "+Thread.currentThread().getStackTrace()[2].getMethodName();
    /**
     * Null until init runs; getInstance assigns it.
     */
    private YTSDKManager ttwsdkmanager;
    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb cb) {
        Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());

        // config comes from the base class: landscape passes 0 to the SDK, anything else passes 1.
        if (config.landscape)
        {
            YTSDKManager.setScreenViewStatus(0,activity);
        }else
        {
            YTSDKManager.setScreenViewStatus(1,activity);
        }

        Logger.setLog(false);   // 设置是否开启sdk Logcat日志输出

        // getInstance returns the manager right away, but the init outcome only comes later
        // through this callback: success reports 0 and failure reports 4, both with no payload.
        ttwsdkmanager = YTSDKManager.getInstance(activity, new InitCallback() {

            public void onInitSuccess(String msg) {
                //初始化成功
                Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
                cb.onFinished(0,null);

            }

            public void onInitFail(String msg) { //初始化失败
                Log.d(TAG + Thread.currentThread().getStackTrace()[2].getMethodName() + " msg:"+msg);
                cb.onFinished(4,null);
            }
        });
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb, IAccountActionListener listener) {
        // The base login runs first, and then the SDK login UI is shown.
        super.login(activity, cb, listener);
        Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
        ttwsdkmanager.showLogin(activity, true, new OnLoginListener() {

            public void loginSuccess(LogincallBack logincallback) {

                Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());

                // With a null callback object, cb is never called, so the caller gets no result
                // for this login.
                if (logincallback != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = logincallback.mem_id;
                    // The name is always the fixed literal "name"; only the member id and token
                    // come from the SDK.
                    userInfo.name = "name";
                    userInfo.sessionID = logincallback.user_token;
                    // The SDK member id becomes the uid and its user token becomes the session id,
                    // and both are tagged with this channel's id.
                    JSONObject jsonObject= JsonMaker.makeLoginResponse(userInfo.uid,userInfo.name,userInfo.sessionID,mChannelId, false, "");
                    cb.onFinished(0,jsonObject);

                    Log.d("userInfo : "+userInfo);
                }
            }

            public void loginError(LoginErrorMsg loginerror) {
                Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName()+ " msg:"+loginerror.msg);
                cb.onFinished(4,null);
            }
        });
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        // The third-party SDK is not told about the logout; code 22 is reported straight away.
        super.logout(activity, cb);
        Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
        cb.onFinished(22,null);
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
        int actionType = jhUserParam.getActionType();
        String serverId = jhUserParam.getServerId();
        String serverName = jhUserParam.getServerName();
        String roleId = jhUserParam.getRoleId();
        String roleName = jhUserParam.getRoleName();
        int roleLevel = jhUserParam.getRoleLevel();
        // Action type 2 has no break, so it falls into case 3 and both register the role with the
        // SDK; every other action type does nothing.
        switch (actionType)
        {
            case 2:

            case 3:
            {
                // The level is sent as text, so 35 becomes "35"; the result callbacks only log and
                // never reach a dispatcher callback.
                ttwsdkmanager.addUserRole(activity, serverName, serverId, roleName, roleId, String.valueOf(roleLevel), new RolekCallback() {

                    @Override
                        public void onSuccess(Object result) {
                            Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
                        }

                        @Override
                        public void onFailure(Object result) {
                            Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName()+result);
                        }
                    });
                }
              break;
            default:
                break;
        }
    }

    @Override
    public void buy(Activity activity, PayParam jhPayParam, final IDispatcherCb cb) {
        super.buy(activity, jhPayParam, cb);
        Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
        String gbOrderId = jhPayParam.getOrderId();// 订单号
        String roleId = jhPayParam.getRoleId();
        String serverId = jhPayParam.getServerId();
        String product_name = jhPayParam.getProductName();//商品名称
        String product_code = jhPayParam.getPayInfo();//商品编码
        int realPayMoney = jhPayParam.getRealPayMoney();//真实支付价格
        String notifyUrl = jhPayParam.getNotifyUrl();
        // The amount is integer-divided by 100 before it is turned into text, so 600 becomes "6".
        // The pay info is passed as the product code, and the order id goes last.
        ttwsdkmanager.showPay(activity, roleId, String.valueOf(realPayMoney/100), serverId, product_name, product_code, notifyUrl, gbOrderId, new OnPaymentListener() {

            public void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo) {
                Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
                cb.onFinished(0,null);
            }

            public void paymentError(PaymentErrorMsg errormsg) {
                Log.d(TAG + Thread.currentThread().getStackTrace()[2].getMethodName() + " msg:"+errormsg.msg);
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public void exit(Activity activity,final IDispatcherCb cb) {
        super.exit(activity, cb);
        Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
        // Shows the SDK's exit dialog. Both choices report code 25 and differ only in the JSON
        // "content" value: 32 when exit is confirmed and 33 when the player cancels.
        ttwsdkmanager.doOutAdavert(activity, true, new ClickCallback() {
            public void confirm() {//退出游戏
                Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
                try {
                    JSONObject  cbJSon = new JSONObject();
                    cbJSon.put("msg", "退出游戏");
                    cbJSon.put("content", 32);
                    cbJSon.put("extra", "");
                    cb.onFinished(25, cbJSon);
                    // The SDK is recycled only on confirm, and only after the result has been
                    // delivered to cb.
                    ttwsdkmanager.recycle();//注销sdk
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            public void cancel() {//继续游戏
                Log.d(TAG+Thread.currentThread().getStackTrace()[2].getMethodName());
                try {
                    JSONObject  cbJSon = new JSONObject();
                    cbJSon.put("msg", "继续游戏");
                    cbJSon.put("content", 33);
                    cbJSon.put("extra", "");//留空
                    cb.onFinished(25, cbJSon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the SDK's static handler; the base class is not called
        // here.
        YTSDKManager.requestPermissionResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume only delegate to the base class and make no SDK calls.
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }
}

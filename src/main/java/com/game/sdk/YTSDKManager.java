/*
 * Binds the SDK to the game's Activity and routes the game's calls for login, role reporting,
 * payment, real-name checks, the float view and exit. getInstance creates the singleton, which
 * starts YTAppService, schedules a repeating broadcast heartbeat and requests permissions; both
 * the grant and the refusal lead to InitUtil.sdkInit with the stored InitCallback. The later calls
 * read shared static state: gameContext, the init status in preferences, RequestHelper.baseUrl and
 * YTAppService.isLogin, so getInstance has to run first. Listeners reach LoginActivity and
 * PayGameActivity through static fields set just before the Activity starts. recycle ends the
 * session, and with a network and a user it posts a logout whose callback tears everything down
 * and exits the process.
 */
package com.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.bean.NetResult;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.floatview.FloatBarManager;
import com.game.sdk.floatview.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitUtil;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.ui.IdentityActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.BitmapUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.ReadConfig;
import com.game.sdk.utils.ShareUtils;
import com.game.sdk.utils.crash.CrashHandler;
import com.game.sdk.view.SdkMainWebView;
import com.game.sdk.view.dialog.OutAppDialog;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.Arrays;

public class YTSDKManager {
    /**
     * Singleton, dropped when getInstance receives a new non-BaseActivity and on logout.
     */
    @SuppressLint("StaticFieldLeak")
    static YTSDKManager instance;
    /**
     * Activity the SDK is bound to; most methods use it instead of the Context they are passed.
     */
    @SuppressLint("StaticFieldLeak")
    static Activity gameContext;
    /**
     * Target of init results from the permission path; the one-argument getInstance sets it to
     * null for a new instance.
     */
    static InitCallback initCallback;
    /**
     * The no-argument Handler binds to the Looper of whichever thread initializes this class, and
     * it is then handed to every sdkInit call.
     */
    static final Handler mainHandler = new Handler();
    /**
     * Both alarm fields are cached so stopAlarmManage can cancel the same PendingIntent; both are
     * null again after a stop.
     */
    private static AlarmManager alarmManager;
    private static PendingIntent alarmIntent;

    static {
        // When the ROBOLECTRIC system property is set the native library is not loaded, so the
        // class can load in JVM tests without the .so.
        if (System.getProperty("ROBOLECTRIC") == null) {
            System.loadLibrary("duojiao_sdk");
        }
    }

    /**
     * Relies on getInstance assigning gameContext before this runs; mcontext itself is only passed
     * to startServiceIfNeeded. The DES key characters are stored on YTAppService before config is
     * read and init begins.
     */
    private YTSDKManager(Activity mcontext) {

        YTAppService.startServiceIfNeeded(mcontext);
        YTAppService.desDeclaration = new DesDeclaration();
        YTAppService.keyChars = YTAppService.desDeclaration.getK();

        // Starts YTAppService a second time by an explicit Intent on gameContext.
        Intent serIntent = new Intent(gameContext, YTAppService.class);
        gameContext.startService(serIntent);
        // 创建图片文件
        BitmapUtil.creatFile(gameContext);
        //获取游戏和appID
        ReadConfig.getGameAndAppId(gameContext);
        /**
         *  加载进度显示
         */
        ProgressDialogHelper.getInstance(gameContext);
        //开始心跳
        startalarmManager(gameContext);
        // The crash handler is registered on the Application, so it stays in place when the game's
        // Activity changes.
        CrashHandler.getInstance().init(gameContext.getApplication());

        // If the permissions are already held, SdkInitOnPermission runs sdkInit at once; otherwise
        // init continues in requestPermissionResult.
        PermissionUtils.requestPermissionsArray(gameContext, new SdkInitOnPermission());


    }

    /**
     * Used only by the ROBOLECTRIC branch of the two-argument getInstance, and it skips all setup.
     */
    private YTSDKManager() {
    }

    /**
     * Rebinding rule: a different Activity that is not a BaseActivity discards the singleton and
     * the float view, while a BaseActivity keeps the current binding. For example, game Activity
     * A, then SDK screen S (a BaseActivity), keeps A. A new game Activity B builds a fresh
     * instance with initCallback null.
     */
    public synchronized static YTSDKManager getInstance(Activity mcontext) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.msg("实例化失败,未在主线程调用");
        }

        if (gameContext != mcontext && !(mcontext instanceof BaseActivity)) {
            instance = null;
            FloatWindow.removeFloatView();

        }

        if (instance == null) {
            gameContext = mcontext;
            initCallback = null;
            instance = new YTSDKManager(mcontext);
            //数据对象实例化
            ShareUtils.initShare(gameContext);

        }

        if (gameContext == null) {
            gameContext = mcontext;
        }

        if (gameContext != null) {

            // Binds the float window to the current gameContext on every call.
            FloatWindow.getInstance(gameContext);

        }

        return instance;
    }

    /**
     * If the stored init status is true and baseUrl is non-empty, initback is stored and fires at
     * once with "已初始化". If an instance exists but init is not complete, initback is neither stored
     * nor called, and initCallback keeps its earlier value.
     */
    public synchronized static YTSDKManager getInstance(Activity mcontext, final InitCallback initback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.msg("实例化失败,未在主线程调用");
        }

        // Test path: creates a bare instance on every call, with no service, heartbeat or init.
        if (System.getProperty("ROBOLECTRIC") != null) {
            instance = new YTSDKManager();
            gameContext = mcontext;
            FloatWindow.getInstance(mcontext);
            return instance;
        }
        if (gameContext != mcontext && !(mcontext instanceof BaseActivity)) {
            instance = null;
            FloatWindow.removeFloatView();
        }

        if (instance == null) {
            gameContext = mcontext;
            initCallback = initback;
            instance = new YTSDKManager(mcontext);
        } else {
            //已初始化过，直接回调成功
            if (PreferencesUtil.getInitStatus(gameContext)
                    && !TextUtils.isEmpty(RequestHelper.baseUrl)) {
                initCallback = initback;
                initback.onInitSuccess("已初始化");

            }
        }

        if (gameContext == null) {
            gameContext = mcontext;
        }

        if (gameContext != null) {
            // Unlike the one-argument overload, this binds the float window to mcontext and not to
            // gameContext.
            FloatWindow.getInstance(mcontext);
        }

        /**数据对象实例化*/
        ShareUtils.initShare(gameContext);
        return instance;
    }

    /**
     * 设置屏幕方向
     */
    public void setScreenView(int type, Context gameContext) {

        // Same store as the static setScreenViewStatus, and it writes through the Context
        // argument, not gameContext.
        PreferencesUtil.savecreenView(gameContext, type);
    }

    /**
     * 设置屏幕方向
     */
    public static void setScreenViewStatus(int type, Context gameContext) {
        PreferencesUtil.savecreenView(gameContext, type);
    }

    /**
     * 获取屏幕方向
     */
    public int getScreenView() {
        // Reads through gameContext, so it needs getInstance to have run.
        return PreferencesUtil.readScreenView(gameContext);
    }

    /**
     * Sets YTAppService.noElement, which shows the float icon without its element.
     */
    public void setNoElement(boolean noElement) {
        YTAppService.noElement = noElement;
    }


    /**
     * Repeats the constructor's setup from the service start onward, without startServiceIfNeeded
     * or the DES key setup.
     */
    private static void initServices() {
        Intent serIntent = new Intent(gameContext, YTAppService.class);
        gameContext.startService(serIntent);
        // 创建图片文件
        BitmapUtil.creatFile(gameContext);
        //获取游戏和appID
        ReadConfig.getGameAndAppId(gameContext);

        /**
         * 进度显示
         */
        ProgressDialogHelper.getInstance(gameContext);
        //开始心跳
        startalarmManager(gameContext);
        CrashHandler.getInstance().init(gameContext.getApplication());

        PermissionUtils.requestPermissionsArray(gameContext, new SdkInitOnPermission());
    }


    /**
     * 权限回调处理
     */

    public static void requestPermissionResult(int requestCode,
                                               String[] permissions, int[] grantResults) {
        // Only the SDK's own request code is handled, and only grantResults[0] is checked. Grant
        // and refusal both run sdkInit, so a refusal only logs the permission names.
        Logger.msg("权限回调准备进入SDK逻辑 = " + requestCode);

        if (requestCode == PermissionUtils.REQUESTCODEPhONESTATEANDSTORAGE) {
            Logger.msg("权限回调进入SDK逻辑 = " + requestCode);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Logger.msg("权限申请成功");
                InitUtil.sdkInit(gameContext, mainHandler, initCallback);

            } else {
                Logger.msg("有权限被拒绝 :::"
                        + Arrays.toString(permissions));
                InitUtil.sdkInit(gameContext, mainHandler, initCallback);
            }
        }
    }


    /**
     * 显示登录界面
     */
    public void showLogin(Context mcontext, boolean showQuickLogin, OnLoginListener mloginlist) {
        // Without a completed init this reruns sdkInit with the stored initCallback and returns:
        // mloginlist is not registered and no login screen opens from this call.
        if (!PreferencesUtil.getInitStatus(gameContext)
                || TextUtils.isEmpty(RequestHelper.baseUrl)) {
            //未成功初始化过
            InitUtil.sdkInit(gameContext, mainHandler, initCallback);

            return;

        }

        // LoginActivity picks the listener up from this static field, so it has to be set before
        // startActivity.
        LoginActivity.loginListener = mloginlist;

        // With no network, quick login is forced off whatever showQuickLogin says.
        if (!MenuItem.isNetworkAvailable(mcontext)) {
            Toast.makeText(gameContext, "请检查网络", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mcontext, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", false);

            // NEW_TASK lets the login screen start even when mcontext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(intent);
        } else {


            Intent intent = new Intent(mcontext, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", showQuickLogin);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(intent);


        }

    }


    //重新初始化后显示登录界面
    public void reshowLogin(final Context context, final String initType, final boolean working) {

        // Any initType other than "init" finishes context, which must then be an Activity or the
        // cast throws. LoginAfterReinit opens the login screen only if the new init succeeds.
        if (!initType.equals("init")) {
            ((Activity) context).finish();
        }
        InitUtil.sdkInit(gameContext, mainHandler, new LoginAfterReinit(context));

    }


    /**
     * 上报游戏数据-------创建角色时
     */
    public void addUserRole(Context mcontext, String server_name,
                            String server_id, String role_name, String role_id,
                            String role_grade, RolekCallback roleCallBack) {


        // Role reporting is refused unless a player is logged in; the same flag is checked before
        // pay and the float view, and cleared on logout.
        if (!YTAppService.isLogin) {
            Toast.makeText(mcontext, "请先登录！", Toast.LENGTH_SHORT).show();
            roleCallBack.onFailure(null);
            return;

        }
        // A non-numeric grade is only logged, and it is still sent as the attach field.
        if (!TextUtils.isEmpty(role_grade)) {
            try {

                Integer.parseInt(role_grade);
            } catch (Exception e) {
                Log.i("dj_game", "角色等级不是纯数字");
            }
        }

        // Adapts the network result to the game's RolekCallback, forwarding the NetResult
        // unchanged.
        NetCallBack roleCall = new RoleResultForwarder(roleCallBack);
        if (MenuItem.isNetworkAvailable(mcontext)) {
            ParamJson param = new ParamJson();
            param.setProductname(server_name);
            param.setServer(server_id);
            param.setProductdesc(role_name);
            param.setRole(role_id);
            param.setAttach(role_grade);// 角色等级
            // The user id is omitted when no userInfo is held, and the request is still sent.
            if (YTAppService.userInfo != null)
                param.setUserid(YTAppService.userInfo.mem_id);
            ParamsObjUtil.setPublicParams(param, "addUserRole");
            String p = param.buildParams().toString();
            new PublicTaskCodeSdk(mcontext, "addUserRole", true,
                    roleCall).executeOnExecutor(YTAppService.threadPool,
                    mcontext, "https://sdk.gamehub.example/sdk/user/addUserRole.php", p, true,
                    true, true, true);

        } else {
            // Offline, the game's onFailure receives null, the same as the not-logged-in path.
            roleCall.onNetFail(null);
            ProgressDialogHelper.cancelProgress();
            Toast.makeText(mcontext, "请检查网络", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * 显示支付界面
     */

    public void showPay(Context mcontext, String role_id, String amount,
                        String server_id, String product_name, String product_desc,
                        String extraInfo, String attach, OnPaymentListener mpaylist) {

        // A null gameContext is only logged, yet the Toasts and startActivity below use
        // gameContext.
        if (gameContext == null) {
            Logger.msg("上下文为空，请重新初始化");
        }

        // Checks run in this order: network, login, empty amount, number format, positive value.
        // Each failure shows a Toast and returns without calling mpaylist.
        if (!MenuItem.isNetworkAvailable(mcontext)) {
            Toast.makeText(gameContext, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!YTAppService.isLogin) {

            Toast.makeText(gameContext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;

        }


        if (amount == null || "".equals(amount)) {
            Toast.makeText(gameContext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }
        double money;
        try {
            money = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            Toast.makeText(gameContext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }


        // For example, "12.5" passes, "abc" is stopped by the parse, and "0" or "-3" stop here.
        if (money <= 0) {
            Toast.makeText(gameContext, "充值金额要大于0", Toast.LENGTH_SHORT).show();
            return;
        }


        Intent intent = new Intent(gameContext, PayGameActivity.class);
        PayGameActivity.paymentListener = mpaylist;
        intent.putExtra("roleid", role_id);
        // Sent as a double; for 12.5 this gives 1250 / 100 = 12.5, and no rounding takes place.
        intent.putExtra("money", money * 100 / 100d);
        intent.putExtra("serverid", server_id);
        intent.putExtra("productname", product_name);
        intent.putExtra("productdesc", product_desc);
        intent.putExtra("fcallbackurl", "");

        intent.putExtra("attach", attach);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gameContext.startActivity(intent);
        // The float view is hidden while the payment screen is open, and nothing here shows it
        // again.
        FloatWindow.hideFloatView();
    }


    /**
     * 封装的实名认证 的SDK跳转方法
     */
    public void showRealName(Activity mcontext,
                             RealNameCallback realNameCallback) {
        // The user bean comes from preferences under "userInfobean". When the bean is missing or
        // the CP-control flag is true: no real ID with a nonzero switch opens IdentityActivity, a
        // present bean otherwise reports success with its ID, and a missing bean reports failure.
        // When CP control is off, the bean is non-null and the callback never opens a screen.
        UserInfoBean bean = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(mcontext, "userInfobean");
        if (bean == null || bean.isIdentity_switch_cp_control()) {
            if (bean != null && TextUtils.isEmpty(bean.getRealID()) && bean.getIdentity_switch() != 0) {
                IdentityActivity.setRealNameCallback(realNameCallback);
                Intent intent = new Intent(mcontext, IdentityActivity.class);
                intent.putExtra("userInfo", bean);
                mcontext.startActivity(intent);
            } else {
                if (realNameCallback != null && bean != null) {
                    realNameCallback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(bean.getRealID(), mcontext));
                } else {
                    if (realNameCallback != null) {
                        realNameCallback.onRealFail("用户信息获取失败,请重新登录");
                    }
                }
            }
        } else {
            // Unverified users with the switch on are reported as success with the ID "-1".
            if (realNameCallback != null && TextUtils.isEmpty(bean.getRealID()) && bean.getIdentity_switch() != 0) {
                realNameCallback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson("-1", mcontext));
            } else if (realNameCallback != null) {
                realNameCallback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(bean.getRealID(), mcontext));
            } else {
                Logger.msg("回调为空");
            }
        }

    }

    /**
     * 显示浮点
     */
    public void showFloatView() {
        // Does nothing before login, so the float view cannot appear before login through this
        // call.
        if (YTAppService.isLogin) {

            Logger.msg("浮点启动");
            FloatWindow.getInstance(gameContext);
            FloatWindow.showFloatView();
        }

    }

    /**
     * 隐藏浮点
     */
    public void hidFloatView() {
        // Unlike showFloatView, this has no login check.
        FloatWindow.getInstance(gameContext);
        FloatWindow.hideFloatView();
    }

    /**
     * 关闭浮点
     */
    static void closeFloatView() {
        FloatWindow.getInstance(gameContext);
        FloatWindow.removeFloatView();
    }


    /**
     * 设置通知栏
     */
    public void showNotificationBar() {
        FloatBarManager.getInstance(gameContext).show();
    }

    public void recycle() { //游戏退出时接入方回调
        /** 回收资源 **/
        Logger.msg("回收资源");
        // Cookies are cleared before either branch runs.
        SdkMainWebView.removeAllCookie();
        // With a network and a user, exit waits for the logout request and happens in
        // LogoutExitCallback. Otherwise teardown is local: the float view closes, the service
        // stops and the singleton is dropped, while the heartbeat alarm and the process keep
        // running.
        if (MenuItem.isNetworkAvailable(gameContext) && YTAppService.userInfo != null) {
            String mem_id = YTAppService.userInfo.mem_id;
            String user_token = YTAppService.userInfo.user_token;
            Activity act = gameContext;
            NetCallBack logoutCallback = new LogoutExitCallback();
            if (MenuItem.isNetworkAvailable(act)) {

                ParamJson param = new ParamJson();
                param.setUserid(mem_id);
                param.setUser_token(user_token);
                ParamsObjUtil.setPublicParams(param, "logout");
                String p = param.buildParams().toString();
                new PublicTaskCodeSdk(act, "", true, logoutCallback)
                        .executeOnExecutor(YTAppService.threadPool, act,
                                "https://sdk.gamehub.example/sdk/logout.php", p, true, true, true, true);
            } else {
                ProgressDialogHelper.cancelProgress();
                Toast.makeText(act, "请检查网络", Toast.LENGTH_SHORT).show();

            }

        } else {
            closeFloatView();
            YTAppService.isLogin = false;
            Intent intent = new Intent(gameContext,
                    YTAppService.class);
            gameContext.stopService(intent);
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * Passes straight to OutAppDialog.
     */
    public void doOutAdavert(Activity mact, boolean flow, ClickCallback clicCallback) {
        OutAppDialog.showDialog(mact, flow, clicCallback);
    }

    /**
     * 开启本地定时器
     */

    public static void startalarmManager(final Context cont) {

        Logger.msg("启动心跳1");

        // Repeating heartbeat every YTAppService.heartbeatCycle. For example, 30 gives a first
        // fire after 30 000 ms and then every 30 000 ms. ELAPSED_REALTIME does not wake the
        // device. Exceptions are swallowed, so a failure here leaves no heartbeat.
        try {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmIntent == null) {
                // FLAG_CANCEL_CURRENT with request code 0 replaces any matching PendingIntent, and
                // FLAG_IMMUTABLE is required for recent Android targets. The cached intent is
                // reused on later calls, so setRepeating replaces the earlier alarm and does not
                // add a second one.
                alarmIntent = PendingIntent.getBroadcast(cont, 0, new Intent(cont, MyBroadCastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            // heartbeatCycle is read at call time, so a changed cycle takes effect only on the
            // next start.
            alarmManager.setRepeating(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() +
                            YTAppService.heartbeatCycle * 1000,
                    YTAppService.heartbeatCycle * 1000, alarmIntent);
        } catch (Exception e) {

        }

    }

    /**
     * Clearing both fields makes the next startalarmManager build a new manager and PendingIntent.
     */
    public static void stopAlarmManage() {
        Logger.msg("停止心跳");
        try {
            if (alarmManager != null && alarmIntent != null) {
                alarmManager.cancel(alarmIntent);
                alarmManager = null;
                alarmIntent = null;
            }
        } catch (Exception e) {

        }


    }

    /**
     * Cancels the repeating alarm before exiting, because an alarm outlives the process that set
     * it.
     */
    private static void exitProcess() {  // 停止心跳并退出进程
        stopAlarmManage();
        System.exit(1);
    }


    /**
     * The view is detached from its parent before it is stopped, cleared and destroyed. A WebView
     * with no parent is only logged and is not destroyed.
     */
    public static void DestroyWebView(WebView myWebView) {
        if (myWebView != null) {

            ViewParent parent = myWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(myWebView);

                myWebView.stopLoading();
                myWebView.getSettings().setJavaScriptEnabled(false);
                myWebView.clearHistory();
                myWebView.clearView();
                myWebView.removeAllViews();
                try {
                    myWebView.destroy();
                } catch (Exception throwable) {
                    Log.e("catch", "err: ", throwable);
                }
            } else {
                Log.e("info", "DestroyWebView");
            }

        }
    }


    /**
     * 标记为真时回调初始化成功
     */
    public static void getUpdateStatus() {

        // One-shot flag: it is reset before the callback, so repeated calls report success at most
        // once per set.
        if (YTAppService.initUpdateInstalled) {
            YTAppService.initUpdateInstalled = false;


            if (initCallback != null) {
                initCallback.onInitSuccess("初始化成功");
            }


        }


    }


    public static Activity getGameContext() {
        return gameContext;
    }


    /**
     * Reads the static fields when the callback fires, so it uses the initCallback current at that
     * moment.
     */
    private static class SdkInitOnPermission implements PermissionCallback {

        @Override
        public void hasPermission() {

            InitUtil.sdkInit(YTSDKManager.gameContext, YTSDKManager.mainHandler, YTSDKManager.initCallback);
        }
    }

    /**
     * Keeps the Context from reshowLogin to start LoginActivity after a successful reinit, with
     * quick login off.
     */
    private static class LoginAfterReinit implements InitCallback {
        private Context context;
        LoginAfterReinit(Context context) {
        
            this.context = context;
        }



        @Override
        public void onInitSuccess(String msg) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }



        @Override
        public void onInitFail(String msg) {
            // A failed reinit is only logged; no login screen opens.
            Logger.msg("重新初始化失败");
        }
    }

    /**
     * Neither method checks callback for null.
     */
    private static class RoleResultForwarder implements NetCallBack {
        private RolekCallback callback;

        RoleResultForwarder(RolekCallback callback) {
        
            this.callback  =callback;
        }


        @Override
        public void onNetSuccess(NetResult bean) {
            callback.onSuccess(bean);
        }

        @Override
        public void onNetFail(NetResult bean) {
            callback.onFailure(bean);
        }
    }

    /**
     * Success and failure run the same teardown, so the logout result never changes the outcome:
     * the process always exits with status 1.
     */
    private static class LogoutExitCallback implements NetCallBack {


        @Override
        public void onNetSuccess(NetResult bean) {
            // Passes null to setUserUniqueId before anything else is torn down.
            TouTiaoUtil.setUserUniqueId(null);
            YTSDKManager.closeFloatView();
            YTAppService.isLogin = false;
            if (YTSDKManager.instance != null) {
                YTSDKManager.instance = null;
            }
            Intent intent = new Intent(YTSDKManager.gameContext,
                    YTAppService.class);
            YTSDKManager.gameContext.stopService(intent);
            // The heartbeat is stopped before the exit so its alarm does not keep firing
            // broadcasts after the process ends.
            YTSDKManager.stopAlarmManage();
            System.exit(1);

        }

        @Override
        public void onNetFail(NetResult bean) {
            TouTiaoUtil.setUserUniqueId(null);
            YTSDKManager.closeFloatView();
            YTAppService.isLogin = false;
            if (YTSDKManager.instance != null) {
                YTSDKManager.instance = null;
            }
            Intent intent = new Intent(YTSDKManager.gameContext,
                    YTAppService.class);
            YTSDKManager.gameContext.stopService(intent);
            YTSDKManager.stopAlarmManage();
            System.exit(1);

        }
    }
}

/*
 * Holds process-wide static state for the SDK, such as device and user info, payment ways, feature
 * flags and a shared cached thread pool, alongside a started, unbound Service.
 * startServiceIfNeeded scans the running services for this class and starts it only when it is
 * absent. onStartCommand returns START_STICKY, so the system may recreate the service after
 * killing it. Other classes read and write these flags; for example, updateDialogShown gates the
 * update check in MyBroadCastReceiver.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.utils.DeviceMsg;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class YTAppService extends Service {

    public static DeviceMsg deviceMsg;
    public static UserInfo userInfo;
    public static DesDeclaration desDeclaration;
    public static TreeMap<String, HashMap<String, String>> payWays;

    private static String cachedToken;
    public static boolean noElement = false;

    public static String clientId;
    public static String agent;
    public static String clientKey;
    public static String appId;
    public static String version = "";
    public static String announce;
    public static String sdkVersionName = "1.1.2";
    /**
     * While true, heartbeat responses skip the update check.
     */
    public static boolean updateDialogShown = false;
    public static boolean isLogin = false;
    public static int heartbeatCycle = 60;
    public static JSONObject anticheat = null;
    public static boolean canDevMode = false;
    public static boolean showTitle = false;
    public static int openRegisterOne = 1;
    public static int openPicCaptcha = 0;

    public static boolean initUpdateInstalled = false;
    /**
     * The cached pool creates threads as needed and reuses idle ones, with no upper bound on the
     * thread count.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    public static char[] keyChars;

    public YTAppService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    public static void startServiceIfNeeded(Context context) {
        boolean alreadyRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name; a null or empty list counts as not
        // running, so the service is started.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices != null && runningServices.size() != 0) {
            for (int i = 0; i < runningServices.size(); i++) {
                if (runningServices.get(i).service.getClassName().equals(YTAppService.class.getName())) {
                    alreadyRunning = true;
                    break;
                }
            }
        }
        if (!alreadyRunning) {
            Intent serviceIntent = new Intent(context, YTAppService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(serviceIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private static void sendHeartbeat(){}

    /**
     * Performs the same scan as startServiceIfNeeded but returns the result instead of starting
     * the service.
     */
    private static boolean isServiceRunning(Context context){
        boolean running=false;
        ActivityManager manager= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if(runningServices!=null&&runningServices.size()!=0){
            for (int i = 0; i < runningServices.size(); i++) {
                if (runningServices.get(i).service.getClassName().equals(YTAppService.class.getName())) {
                    running=true;
                    break;
                }
            }
        }
        return running;
    }
}

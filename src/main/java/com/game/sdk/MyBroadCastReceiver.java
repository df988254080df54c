/*
 * Handles a timer broadcast by sending a heartbeat request only when this app's own process is in
 * the foreground. Foreground is decided by finding the running process whose name equals the
 * package name and checking its importance. When the heartbeat succeeds and
 * YTAppService.updateDialogShown is still false, the response body is parsed and its version_check
 * object is passed to ProgressDialogHelper for an update check tagged "heat". The private static
 * helpers repeat the heartbeat and the process check as standalone methods, and add a task-based
 * foreground check that also shows a toast.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.NetResult;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadCastReceiver extends BroadcastReceiver {
    public MyBroadCastReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.msg("定时服务计时");
        // Stays false if the package name is empty, the ActivityManager or process list is null,
        // or no matching foreground process is found; in that case no request is sent.
        boolean foregroundFlag=false;

        String packageName=context.getPackageName();
        if(!TextUtils.isEmpty(packageName)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am!=null){
                // get the info from the currently run
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if(processes!=null){
                    for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                        if (processInfo != null) {
                            String processName = processInfo.processName;
                            Logger.msg("自己的程序包名：" + packageName);
                            // Only a process named exactly after the package counts; a secondary
                            // process such as package:remote does not match.
                            if (processName.equals(packageName)) {
                                // A matching process at any lower importance, such as cached or
                                // service, leaves the flag false and the loop keeps scanning.
                                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                    Logger.msg("前台运行的程序包名：" + processName);
                                    foregroundFlag = true;
                                    break;
                                }

                            }
                        }
                    }
                }
            }

        }
        if (foregroundFlag) {
            SdkNetData.heart(context, new NetCallBack() {
                @Override
                public void onNetSuccess(NetResult msg) {
                    Logger.msg("定时服务发送请求成功");
                    // The update check runs only while YTAppService.updateDialogShown is false.
                    if (!YTAppService.updateDialogShown){
                        try {
                            // A body that is not a JSON object throws JSONException, which is
                            // logged and skips the update check.
                            JSONObject jsonObj = new JSONObject(msg.body);
                            //检查更新-----------------------------------------------------
                            Version version=new Version(jsonObj.optJSONObject("version_check"));
                            ProgressDialogHelper.getInstance(context).checkUpdate(version, "heat");

                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);
                        }
                    }
                }
                @Override
                public void onNetFail(NetResult msg) {
                    Logger.msg("定时服务发送请求失败");
                }
            });
        }
    }

    // 发送请求心跳
    private static void sendHeartbeat(final Context context){
        SdkNetData.heart(context, new NetCallBack() {
            @Override
            public void onNetSuccess(NetResult msg) {
                Logger.msg("定时服务发送请求成功");
                if (!YTAppService.updateDialogShown){
                    try {
                        JSONObject jsonObj = new JSONObject(msg.body);

                        Version version=new Version(jsonObj.optJSONObject("version_check"));
                        ProgressDialogHelper.getInstance(context).checkUpdate(version, "heat");

                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                }
            }
            @Override
            public void onNetFail(NetResult msg) {
                Logger.msg("定时服务发送请求失败");
            }
        });
    }

    /**
     * Returns true on the first process whose name equals packageName and whose importance is
     * IMPORTANCE_FOREGROUND; an empty name, a null manager or a null list all return false.
     */
    private static boolean isProcessRunning(Context context,String packageName){
        if(TextUtils.isEmpty(packageName)) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am==null) return false;
        // get the info from the currently run
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if(processes==null) return false;
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if(processInfo==null) continue;
            String processName=processInfo.processName;
            Logger.msg("自己的程序包名：" + packageName);
            if (processName.equals(packageName)) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.msg("前台运行的程序包名：" + processName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package,
     * and logs and toasts both names before returning.
     */
    private static boolean isTopAppForeground(Context context){
        ActivityManager am= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // An empty task list counts as not foreground.
        if(runningTaskInfos.isEmpty()) return false;
        ComponentName componentName=runningTaskInfos.get(0).topActivity;
        Logger.msg("前台运行的页面对应的包名："+componentName.getPackageName()+
                "&&当前运行的应用包名："+context.getPackageName());
        Toast.makeText(context,"前台运行的页面对应的包名："+componentName.getPackageName()+
                "&&当前运行的应用包名："+context.getPackageName(),Toast.LENGTH_SHORT).show();
        return componentName.getPackageName().equals(context.getPackageName());
    }
}

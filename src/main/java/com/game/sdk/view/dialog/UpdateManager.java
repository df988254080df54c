/*
 * Checks for a new version and prepares HTTP connections for it. A lazily created single instance
 * holds a context, and handleVersion stops the alarm manager and shows the update dialog when the
 * version carries a URL. Static helpers test connectivity, detect WAP access points, open
 * configured connections and probe a URL for HTTP 200.
 */
package com.game.sdk.view.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.Version;
import com.game.sdk.init.InitCallback;
import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 版本更新类。
 */
public final class UpdateManager {
    private Context context;
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static UpdateManager instance;
    private InitCallback callback;

    private void setCallback(InitCallback callback) {
        this.callback = callback;
    }

    private UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Leaves context and callback null.
     */
    public UpdateManager() {
    }

    /** 获取单例实例 */
    private static UpdateManager getInstance(Context context) {
        if (null == instance) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    /**
     * 检查版本结果处理方法。
     * 
     * @param version 版本信息数据对象。
     * @param mode 传给更新窗口的模式。
     * @return 是否更新标识True：有更新，False：无更新
     */
    private boolean handleVersion(Version version, String mode) {
        // A non-empty URL is the only signal for an update; an empty or null URL returns false
        // without touching the alarm manager or the dialog.
        boolean doUpdate = false;
        // 是否要更新
        if (!TextUtils.isEmpty(version.getUrl())) {
            // 版本可更新
            YTSDKManager.stopAlarmManage();
            // Only one update dialog is shown; if one is already visible the call just logs, yet
            // still returns true.
            if (!UpdateDialog.isUpdateDialogShowing()) {
                UpdateDialog.showUpdateDialog(context, version, mode, new UpdateClickCallback((ProgressDialogHelper) (Object) this));
            } else {
                Logger.msg("强更窗口已经展示");
            }
            doUpdate = true;
        }
        return doUpdate;
    }

    /**
     * 打开一个连接，可做POST与GET提交。
     * 
     * @param context 上下文
     * @param url 提交所连接的URL地址。
     * @param method 提交方式POST或GET。
     * @return 连接好的可通信对象。
     */
    private static HttpURLConnection openConnection2(Context context, String url, String method) {
        // Without a usable network, a toast is shown on a Looper prepared on this thread instead
        // of opening a connection.
        if (!isNetworkAvailable(context)) {
            Looper.prepare();
            Toast.makeText(context, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            Looper.loop();
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // 接口地址
            URL station_url = new URL(url);
            connection = (HttpURLConnection) station_url.openConnection();
            connection.setRequestMethod(method);
            // 连接超时 3 秒
            connection.setConnectTimeout(3 * 1000);
            // Only the exact string "GET" disables output; every other method, such as "POST",
            // enables a request body.
            if (method.equals("GET")) {
                connection.setDoOutput(false);
            } else {
                connection.setDoOutput(true);
            }
            // 输入
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept-Charset", "utf-8");
        } catch (IOException e) {
            Log.e("" , "" , e);
        }
        return connection;
    }

    /**
     * 是否可以出网链接网络。
     * 
     * @param context 上下文。
     * @return 是否可用。
     */
    private static boolean isNetworkAvailable(Context context) {
        // isOK is never set, so the result is false unless an active network is connected or
        // connecting, in which case its availability flag is returned; any exception also yields
        // false.
        boolean isOK = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnectedOrConnecting()) {
                    return info.isAvailable();
                }
            }
        } catch (Exception e) {
        }
        return isOK;
    }

    /**
     * 是否为WAP接入
     * 
     * @param context 上下文。
     * @return 是否是WAP接入。
     */
    private static boolean isWapNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // For mobile networks the extra info holds the access point name; it is compared
        // case-insensitively against three WAP names.
        String extraInfo = activeNetInfo.getExtraInfo();
        if (extraInfo == null) {
            return false;
        }
        return "cmwap".equalsIgnoreCase(extraInfo) || "3gwap".equalsIgnoreCase(extraInfo) || "uniwap".equalsIgnoreCase(extraInfo);
    }

    /**
     * 检测URL路径是否正确
     * 
     * @param urlpath 要检测的URL地址。
     * @return 返回码为200时为true。
     */
    private static boolean isUrlReachable(String urlpath) {
        boolean bool = false;
        try {
            URL url = new URL(urlpath);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            if (null != con) {
                // 设置超时间为5秒
                con.setConnectTimeout(5 * 1000);
                // 设置页面 读取超时 为5秒
                con.setReadTimeout(5 * 1000);
                // 获取返回码
                int code = con.getResponseCode();
                Log.e("CHECURL", "code = "+code);
                // Any status other than 200 gives false; malformed URLs and I/O errors are logged
                // and also give false.
                if (code == HttpURLConnection.HTTP_OK) {
                    bool = true;
                }
            }
        } catch (MalformedURLException e) {
            Log.e("catch", "err: " , e);
        } catch (IOException e) {
            Log.e("catch", "err: " , e);
        }
        return bool;
    }
}

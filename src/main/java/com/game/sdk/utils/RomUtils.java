/*
 * Static helpers that read device, ROM, network and installed-app facts for the SDK, many of them
 * catching exceptions and falling back to "", false, 0, -1 or 4.0 instead of throwing.
 * initDeviceMsg gathers IMEI, Android ID, user agent, MAC, device info and a UUID into the shared
 * YTAppService.deviceMsg. getDeviceId later reads from that same object, so it returns "" until
 * deviceMsg exists. getImei also caches the IMEI through PreferencesUtil.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.game.sdk.YTAppService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class RomUtils
{
    private static final String TAG = "RomUtils";


    //打开设置界面
    private static void openAppSettings(Context context){

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent = new Intent (Settings.ACTION_APPLICATION_SETTINGS);
        context.startActivity(intent);
    }


    /**
     * 获取ua,随便弹出个webview,去参
     */
    public static String getUserUa(Context context) {
        String useragent = "";
        if (context != null) {
            // Builds a throwaway WebView on the application context just to read its default
            // user-agent string; a null context returns "" without creating one.
            WebView webview = new WebView(context.getApplicationContext());
            useragent = webview.getSettings().getUserAgentString();
            Logger.msg(useragent);
        }
        return useragent;
    }

    /**
     * 是否为华为emui系统
     */
    public static boolean isEMUI() {
        // Exact match on the manufacturer that ignores case, unlike checkIsHuaweiRom below, which
        // does a case-sensitive substring test.
        return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * get ro.build.version.emui
     *
     * @return if other ,it will return 4.0
     */
    public static double getEmuiVersion() {
        // Parses the text after the first underscore as a double, e.g. "abc_3.1" gives 3.1; with
        // no underscore, indexOf is -1, so the whole string is parsed. A missing property, an
        // empty line or a parse failure all fall through to 4.0.
        try {
            String emui = getSystemProperty("ro.build.version.emui");
            if (emui != null) {
                String version = emui.substring(emui.indexOf("_") + 1);
                return Double.parseDouble(version);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return 4.0;
    }

    /**
     * 获取miui ui版本号
     *
     * @return miui ui版本号
     */
    public static int getMiuiVersion() {
        // Drops the first character and parses the rest as an int, so "V12" gives 12. An empty
        // value makes substring throw, and that is caught like a non-numeric one, so both end in
        // -1, as does a missing property.
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                Log.e(TAG, "get miui version code error, version : " + version);
            }
        }
        return -1;
    }

    /**
     * Runs getprop and returns only the first output line. readLine gives null when there is no
     * output, and an IOException while starting or reading the process also yields null, so
     * callers have to handle both null and "".
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }


    /**
     * 判断华为rom
     */
    public static boolean checkIsHuaweiRom() {
        // Case-sensitive substring test, so a manufacturer string in another case fails here even
        // though isEMUI would accept it.
        if (Build.MANUFACTURER.contains("HUAWEI"))
            return true;
        return false;
    }

    /**
     * 判断360
     */
    public static boolean checkIs360Rom() {
        // Either substring anywhere in the manufacturer counts, matched case-sensitively.
        if (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360")) {
            return true;
        }
        return false;
    }


    /**
     * 获取wlan0的mac地址
     */
    public static String getNewMac() {
        // Returns "" when no interface is named wlan0 or enumeration throws, but null when wlan0
        // exists without a hardware address, so callers must handle both.
        String macString = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon; Formatter
                        // treats a negative byte as unsigned, so bytes 0x0A and 0xFF give "0A:FF:"
                        // before the trailing colon is removed below.
                        mac.append(String.format("%02X:", b));

                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return macString;
    }

    /**
     * Without READ_PHONE_STATE, only the cached IMEI from PreferencesUtil is returned, possibly
     * empty. With it, a non-empty cache wins; otherwise getDeviceId is read, saved to the cache
     * when non-empty and returned, while a null manager, an empty id or an exception ends in "".
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imeil = "";

        if (!PermissionUtils.selfPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {

            imeil = PreferencesUtil.getImei(context);

        } else {
            imeil = PreferencesUtil.getImei(context);

            if (!TextUtils.isEmpty(imeil)) {
                Logger.msg("用本地缓存的IMEI" + imeil);
            } else {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && !TextUtils.isEmpty(tm.getDeviceId())) {
                        imeil = tm.getDeviceId();

                        if (!TextUtils.isEmpty(imeil)) {
                            PreferencesUtil.saveImei(imeil, context);
                        }
                        return imeil;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getImei: ", e);
                }
                imeil = "";
            }


        }

        return imeil;
    }


    public static String getAndroidId(Context mContext) {


        String androidIdStr = "";
        try {

            // ANDROID_ID is looked up twice, once to test and once to assign; an empty or null
            // value and any exception both leave "".
            if (!TextUtils.isEmpty(Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID))) {
                androidIdStr = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                androidIdStr = "";
            }
        } catch (Exception e) {
            Log.e(TAG, "getAndroidI: ", e);
        }


        return androidIdStr;
    }


    /**
     * 获取本机号码
     */
    @SuppressLint("MissingPermission")
    public static String getLineNumber(Context context) {
        // Returns "" when READ_PHONE_STATE is missing, there is no TelephonyManager, the line
        // number is empty or the lookup throws; otherwise it returns the number the SIM reports.
        String phoneNum = "";
        if (!PermissionUtils.selfPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            phoneNum = "";
        } else {
            try {

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if ((telephonyManager != null) && (!TextUtils.isEmpty(telephonyManager.getLine1Number()))) {
                    phoneNum = telephonyManager.getLine1Number();
                } else {
                    phoneNum = "";
                }
            } catch (Exception e) {
                Log.e(TAG, "getLineNumber: ", e);
            }
        }
        return phoneNum;
    }

    public static String getDeviceInfo(Context context) {

        String deviceInfo = "";
        try {
            // Joins the line number, "android" plus the release, the brand and the model with
            // "||", e.g. "||android9||Brand||Model" when no line number is available.
            deviceInfo = getLineNumber(context) + "||android" + Build.VERSION.RELEASE + "||" + Build.BRAND + "||" + Build.MODEL;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }

        return deviceInfo;
    }


    /**
     * 手机开机时间
     */
    public static long getBootTime(Context context) {

        long curr = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Boot moment in epoch milliseconds: wall-clock now minus the time since boot,
                // which counts deep sleep, e.g. 1,000,000 - 400,000 = 600,000. It moves if the
                // user changes the clock, and stays 0 below API 17.
                curr = System.currentTimeMillis() - (SystemClock.elapsedRealtime());

            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }

        return curr;
    }


    /**
     * 检测Sim卡
     */
    public static boolean hasSimCard(Context context) {
        // Only ABSENT and UNKNOWN count as no card; every other state, including PIN- or
        // PUK-locked ones, counts as present, and a missing service or an exception gives false.
        boolean result = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int sim_state = telephonyManager.getSimState();
            switch (sim_state) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    result = false; // 没有SIM卡
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    result = false;
                    break;
                default:
                    result = true;
                    break;
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            result = false;
        }

        return result;

    }


    /**
     * 获取当前网络状态
     **/
    public static String getDeviceDataState(Context context) {
        // Maps the mobile data state to a Chinese label. A state not listed leaves "", while an
        // exception reports the connected label.
        String result = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getDataState();
            switch (state) {
                //断开；   正在连接； 已连接；     暂停
                case TelephonyManager.DATA_CONNECTED: // 已连接
                    result = "已连接";
                    break;
                case TelephonyManager.DATA_DISCONNECTED:
                    result = "断开";
                    break;
                case TelephonyManager.DATA_CONNECTING:
                    result = "正在连接";
                    break;
                case TelephonyManager.DATA_SUSPENDED: // 数据连接被暂停
                    result = "暂停";
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            result = "已连接";
            Log.e("catch", "err: ", e);
        }
        return result;
    }

    /**
     * 获取设备类型
     **/
    public static String getDevicePhoneType(Context context) {
        // CDMA and GSM map to carrier labels, and NONE or any exception to the unknown label;
        // other phone types, such as SIP, return "".
        String result = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = telephonyManager.getPhoneType();
            switch (phoneType) {    //未知;      电信;    移动或联通
                case TelephonyManager.PHONE_TYPE_CDMA:
                    result = "电信";
                    break;
                case TelephonyManager.PHONE_TYPE_GSM:
                    result = "移动或联通";
                    break;
                case TelephonyManager.PHONE_TYPE_NONE:
                    result = "未知";
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            result = "未知";
            Log.e("catch", "err: ", e);
        }
        return result;
    }

    public static boolean isPhoneImitate(Context mcontext) {
        boolean lightSensor = AeisPhoneImitate.hasLightSensorManager(mcontext);
        boolean blue = AeisPhoneImitate.hasBlueTooth(mcontext);
        boolean isfea = AeisPhoneImitate.isFeatures(mcontext);
        // True as soon as any one check fails: no light sensor, no Bluetooth, or
        // AeisPhoneImitate.isFeatures returning true.
        return !lightSensor || !blue || isfea;
    }


    /**
     * 判断root
     */
    public static boolean isRootSystem(Context context) {


        // The two AExecuteAsRoot checks are ORed left to right, so the second runs only when the
        // first is false.
        return AExecuteAsRoot.isRootSystem1() || AExecuteAsRoot.isRootSystem2();

    }


    /**
     * 判断当前网络状态
     * 返回 "wifi"、"4g"、"3g"、"2g" 或 "unknown"
     */

    public static String getNetworkType(Context context) {
        // No active network gives "unknown" and Wi-Fi gives "wifi". Mobile is classified by
        // subtype, but a roaming connection or a subtype outside the three lists, e.g. HSPA+ or
        // NR, gives "unknown", as do other transports such as Ethernet and any exception.
        String netType = "unknown";


        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                //网络不可用
                netType = "unknown";
                return netType;
            } else {
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    int nSubType = networkInfo.getSubtype();
                    TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                            && !mTelephony.isNetworkRoaming()) {
                        netType = "4g";
                        return netType;
                    } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                            || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                            && !mTelephony.isNetworkRoaming()) {
                        netType = "3g";
                        return netType;
                    } else if ((nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                            || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                            || nSubType == TelephonyManager.NETWORK_TYPE_CDMA)
                            && !mTelephony.isNetworkRoaming()) {
                        netType = "2g";
                        return netType;
                    } else {
                        netType = "unknown";
                        return netType;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }

        return netType;
    }

    //返回true说明是微信已安装，返回false说明微信未安装
    public static boolean isWeixinAvilible(Context context) {

        // Scans the full installed-package list for an exact name match; this has no exception
        // handling, so a failing PackageManager call reaches the caller.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean checkAliPayInstalled(Context context) {
        boolean hasInstalled = false;
        try {
            // Detects the app by whether any activity resolves this URI scheme rather than by
            // package name; any exception is logged and counts as not installed.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = it.resolveActivity(context.getPackageManager());
            hasInstalled = componentName != null;
        } catch (Exception e) {
            Logger.msg("没有安装支付宝");
        }

        return hasInstalled;
    }

    public static boolean isQQInstall(Context context) {
        // Uses the same full-list scan as isWeixinAvilible, for a different package name.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Plain alias; it gives exactly the result of isWeixinAvilible, just as hasAlipay does for
     * checkAliPayInstalled.
     */
    public static boolean hasWeixin(Context context) {
        return RomUtils.isWeixinAvilible(context);
    }

    public static boolean hasAlipay(Context context) {
        return RomUtils.checkAliPayInstalled(context);
    }


    public static String getWifiName(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                String ssid = info.getSSID();

                // Only an SSID the system reports wrapped in double quotes is returned, with the
                // quotes stripped, e.g. "\"home\"" becomes home; an unquoted SSID, or a missing
                // manager or connection info, gives "".
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length()-1) == '"'){
                    return ssid.substring(1, ssid.length()-1);
                }
            }
        }
        return "";
    }

    public static void initDeviceMsg(Context mcontext) {
        // Creates the shared DeviceMsg on first use, then refreshes all six fields on every call,
        // so each call repeats the IMEI, WebView and MAC lookups on the caller's thread.
        if (YTAppService.deviceMsg == null) {
            YTAppService.deviceMsg = new DeviceMsg();
        }
        if (YTAppService.deviceMsg != null) {
            YTAppService.deviceMsg.imeil = RomUtils.getImei(mcontext);
            YTAppService.deviceMsg.androidId = RomUtils.getAndroidId(mcontext);
            YTAppService.deviceMsg.userua = RomUtils.getUserUa(mcontext);
            YTAppService.deviceMsg.mac = RomUtils.getNewMac();
            YTAppService.deviceMsg.deviceinfo = RomUtils.getDeviceInfo(mcontext);
            YTAppService.deviceMsg.myUUID = RomCreatUuidUtil.getMyuuid(mcontext);
        }
    }

    public static String getDeviceId(String msg) {
        String deviceID = "";
        // Only the exact string "uuid" selects the stored UUID; any other value, including null,
        // selects the IMEI, and both give "" while deviceMsg is null.
        if ("uuid".equals(msg) && YTAppService.deviceMsg != null) {
            deviceID = YTAppService.deviceMsg.myUUID;
        } else {
            if (YTAppService.deviceMsg != null) {
                deviceID = YTAppService.deviceMsg.imeil;
            }
        }

        return deviceID;
    }
}

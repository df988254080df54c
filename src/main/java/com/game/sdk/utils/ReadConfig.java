/*
 * Reads the game's setup from the app's manifest meta-data and publishes it into static fields on
 * YTAppService. getGameAndAppId first calls readAgentGame, which opens the installed APK as a zip
 * archive and looks for a channel file under META-INF. A non-empty agent value from that file
 * takes precedence over the DJ_AGENT meta-data value. Failures in either step are logged and leave
 * defaults in place.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.game.sdk.YTAppService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ReadConfig {

    public static void getGameAndAppId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appid = "";
        String version = "";
        String version_sdk = "";
        String agentid = "";
        int clientid = 0;
        String clientkey = "";
        try {
            String zipchannel = readAgentGame(context);
            // GET_META_DATA is required here; without it metaData is not filled in and the whole
            // block below is skipped.
            Bundle bundle = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent or zero DJ_APPID becomes
                // "-1", while 1234 becomes "1234".
                appid = bundle.getInt("DJ_APPID") == 0 ? "-1" : bundle.getInt("DJ_APPID") + "";
                // The agent read from the APK's channel file overrides the manifest value; the
                // manifest is only a fallback when that read returned null or "".
                if(zipchannel == null || "".equals(zipchannel)){
                    agentid = bundle.getString("DJ_AGENT");
                }else {
                    agentid = zipchannel;
                }
                clientid = bundle.getInt("DJ_CLIENTID");
                clientkey = bundle.getString("DJ_CLIENTKEY");
                version = bundle.getString("DJ_GAMEVERSION");
                version_sdk = bundle.getString("DJ_SDKVERSION");
                // These shared fields are assigned only when meta-data exists; otherwise
                // YTAppService keeps whatever values it already had.
                YTAppService.appId = appid;
                YTAppService.agent = agentid;
                YTAppService.clientId = clientid + "";
                YTAppService.clientKey = clientkey;
                YTAppService.version = version;
                YTAppService.sdkVersionName = version_sdk;
                Logger.msg("SDKCORE_____>appid：" + appid+"    version_sdk:"+version_sdk+"agentid:"+agentid);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("catch","err: ",e);
        }
    }

    private static String readAgentGame(Context context) {// 读取渠道
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipFile = null;
        String agentgame = "";
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            // One buffer serves the whole scan, but only one matching entry is ever read because
            // both paths below break out of the loop.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                // Only the first entry whose name starts with this prefix is used, so names such
                // as "META-INF/gamechannel_x" also match.
                if (entry.getName().startsWith("META-INF/gamechannel")) {
                    InputStream in = zipFile.getInputStream(entry);
                    try {
                        byte[] buffer = new byte[1024];
                        int offset = -1;
                        while (-1 != (offset = in.read(buffer))) {
                            baos.write(buffer, 0, offset);
                            baos.flush();
                        }
                        String json = baos.toString("utf-8");
                        JSONObject channel = new JSONObject(json);
                        // getString throws when the "agentgame" key is missing, which lands in the
                        // catch and leaves the result as "".
                        agentgame = channel.getString("agentgame");
                        
                        break;
                    } catch (Exception e) {
                        Log.e("catch","err: ",e);
                        // A read or parse failure also stops the search instead of trying later
                        // matching entries.
                        break;
                    } 
                }
            }
        } catch (IOException e) {
            Log.e("catch","err: ",e);
        } finally {
            // The archive is closed in finally so the handle is released even after an IOException
            // while listing entries.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.e("catch","err: ",e);
                }
            }
        }
        // Returns "" when the APK has no matching entry or reading failed.
        return agentgame;
    }
}

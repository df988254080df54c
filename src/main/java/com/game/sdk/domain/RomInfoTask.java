/*
 * Gathers a device profile off the UI thread and reports it as a JSON string. doInBackground
 * creates the shared YTAppService.deviceMsg if needed and stores the generated UUID in it. It then
 * queries RomUtils and AeisPhoneImitate for identifiers, hardware features, network state and
 * whether the weixin and alipay apps are installed, and serialises the answers into one
 * JSONObject. onPostExecute copies several of those fields back into deviceMsg and passes the same
 * string to RomInfoCallBack.onSuccess. When the profile cannot be built, the result is null and no
 * callback is made.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.utils.AeisPhoneImitate;
import com.game.sdk.utils.DeviceMsg;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomCreatUuidUtil;
import com.game.sdk.utils.RomUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RomInfoTask extends AsyncTask {

    private RomInfoCallBack callback;

    /**
     * Held weakly so the background work does not keep the caller's Context reachable.
     */
    private WeakReference contextRef = null;

    public RomInfoTask(Context context, RomInfoCallBack callBack) {
        contextRef = new WeakReference(context);
        callback = callBack;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String ret = null;
        Context context = (Context) contextRef.get();
        // A context that is already gone yields null, and onPostExecute then skips the callback.
        if (context == null) {
            return ret;
        }

        try {
            String uuid = "";
            // The shared deviceMsg is created here when absent, so the UUID can be stored before
            // the JSON is built.
            if (YTAppService.deviceMsg == null) {
                YTAppService.deviceMsg = new DeviceMsg();
            }
            uuid = RomCreatUuidUtil.getMyuuid(context);
            // The UUID goes only into deviceMsg; it is not one of the JSON fields.
            YTAppService.deviceMsg.myUUID = uuid;
            String iMEI = RomUtils.getImei(context);
            String deviceInfo = RomUtils.getDeviceInfo(context);
            String phoneNumber = RomUtils.getLineNumber(context);
            String mac = RomUtils.getNewMac();
            String androidId = RomUtils.getAndroidId(context);
            boolean hasSimCard = RomUtils.hasSimCard(context);
            boolean hasLightSensor = AeisPhoneImitate.hasLightSensorManager(context);
            boolean hasBlueTooth = AeisPhoneImitate.hasBlueTooth(context);
            long bootTime = RomUtils.getBootTime(context);
            boolean rootsystem = RomUtils.isRootSystem(context);
            String network_type = RomUtils.getNetworkType(context);
            boolean hasWeixin = RomUtils.hasWeixin(context);
            boolean hasAlipay = RomUtils.hasAlipay(context);
            String wifiName = RomUtils.getWifiName(context);
            Log.e("wifi_name", "wifi_name = " + wifiName);
            JSONObject dObj = new JSONObject();
            dObj.put("device_info", deviceInfo);
            dObj.put("has_sim_card", hasSimCard);
            dObj.put("is_rooted", rootsystem);
            dObj.put("network_type", network_type);
            dObj.put("phone_number", phoneNumber);
            dObj.put("boot_time", bootTime);
            dObj.put("device_model", Build.MODEL);
            dObj.put("os_version", Build.VERSION.RELEASE);
            dObj.put("mac_addr", mac);//手机的mac值
            dObj.put("wifi_name", wifiName);
            dObj.put("android_id", androidId);//唯一标示串
            dObj.put("imei", iMEI);//手机设备号
            dObj.put("has_light_sensor", hasLightSensor);//是否有光感应器
            dObj.put("has_bluetooth", hasBlueTooth);//是否有蓝牙
            dObj.put("brand_name", Build.BRAND);//获取设备商
            JSONArray dArray = new JSONArray();
            // installed_app lists only the apps whose checks succeeded. It may be empty, or for
            // example ["alipay"] when only that one is found.
            if (hasWeixin) {
                dArray.put("weixin");
            }
            if (hasAlipay) {
                dArray.put("alipay");
            }
            dObj.put("installed_app", dArray);

            // JSONObject.put with a null value removes the key, so a probe that returns null
            // simply leaves its field out of the string.
            ret = dObj.toString();
        } catch (JSONException e) {
            Log.e("catch","err: ",e);
        } catch (Exception e) {
            Log.e("catch","err: ",e);
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        Context context = (Context) contextRef.get();
        // Only a non-null profile reaches the deviceMsg update and onSuccess.
        if (o != null) {

            try {
                if (YTAppService.deviceMsg == null) {
                    YTAppService.deviceMsg = new DeviceMsg();
                }
                Logger.msg("自定义UUID = " + YTAppService.deviceMsg.myUUID);

                // The string is re-parsed so deviceMsg receives the same values that were
                // reported. optString gives an empty string for a key that was left out.
                JSONObject obj = new JSONObject(String.valueOf(o));


                if (YTAppService.deviceMsg != null) {
                    YTAppService.deviceMsg.imeil = obj.optString("imei");
                    YTAppService.deviceMsg.androidId = obj.optString("android_id");
                    // userua is not part of the JSON; it is read directly through RomUtils with
                    // the weakly held context.
                    YTAppService.deviceMsg.userua = RomUtils.getUserUa(context);
                    YTAppService.deviceMsg.mac = obj.optString("mac_addr");
                    YTAppService.deviceMsg.deviceinfo = obj.optString("device_info");

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            callback.onSuccess(String.valueOf(o));

            Log .i("romUtils",String.valueOf(o));
        }
    }
}

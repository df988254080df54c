/*
 * Collects request fields in one JSONObject through one setter per key. Setting the same key again
 * overwrites the earlier value. buildParams returns the live object rather than a copy, so setter
 * calls made afterwards still change what the caller holds. getParamsString serializes whatever
 * has been set at the moment it is called.
 */
package com.game.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameters. Each setter sets the key named by its suffix in lower case; only set keys
 * go out, in the order they were first set.
 */
public class ParamJson {

    /**
     * Shared by every setter and both getters. No method removes a key other than by passing null,
     * as described below.
     */
    private final JSONObject params = new JSONObject();

    private void put(String key, String value) {
        try {
            // org.json removes the key when the value is null instead of storing it, so passing
            // null to any setter drops that field from the output.
            params.put(key, value);
        } catch (JSONException e) {
            // A failed put is only logged; the setter returns normally and the field is left out.
            Log.e("catch", "err: ", e);
        }
    }

    public JSONObject buildParams() {
        // The same object every time, so setters called after this still show up in it.
        return params;
    }

    /**
     * The JSON text of everything set so far; this is what params_key signs.
     */
    public String getParamsString() {
        // Includes every field set so far. If setParams_key was called before this, its value is
        // part of the returned text.
        return params.toString();
    }

    public void setAppid(String appid) {
        put("appid", appid);
    }

    public void setImei(String imei) {
        put("imei", imei);
    }

    public void setDeviceinfo(String deviceinfo) {
        put("deviceinfo", deviceinfo);
    }

    public void setUserua(String userua) {
        put("userua", userua);
    }

    public void setAndroidid(String androidid) {
        put("androidid", androidid);
    }

    public void setMac(String mac) {
        put("mac", mac);
    }

    /**
     * Stored under the lower-case key uuid even though the method name is upper-case.
     */
    public void setUUID(String uuid) {
        put("uuid", uuid);
    }

    public void setUserid(String userid) {
        put("userid", userid);
    }

    /**
     * Keys that contain underscores keep them exactly: user_token, version_sdk, client_id,
     * api_token and params_key.
     */
    public void setUser_token(String user_token) {
        put("user_token", user_token);
    }

    public void setVersion(String version) {
        put("version", version);
    }

    public void setVersion_sdk(String version_sdk) {
        put("version_sdk", version_sdk);
    }

    public void setFrom(String from) {
        put("from", from);
    }

    public void setAgentgame(String agentgame) {
        put("agentgame", agentgame);
    }

    public void setCode(String code) {
        put("code", code);
    }

    public void setClient_id(String client_id) {
        put("client_id", client_id);
    }

    public void setApi_token(String api_token) {
        put("api_token", api_token);
    }

    public void setIpaddrid(String ipaddrid) {
        put("ipaddrid", ipaddrid);
    }

    public void setParams_key(String params_key) {
        put("params_key", params_key);
    }

    public void setId(String id) {
        put("id", id);
    }

    public void setProductname(String productname) {
        put("productname", productname);
    }

    public void setProductdesc(String productdesc) {
        put("productdesc", productdesc);
    }

    public void setServer(String server) {
        put("server", server);
    }

    public void setRole(String role) {
        put("role", role);
    }

    public void setAttach(String attach) {
        put("attach", attach);
    }

    public void setAmount(String amount) {
        put("amount", amount);
    }

    public void setPayway(String payway) {
        put("payway", payway);
    }

    public void setSendcode(String sendcode) {
        put("sendcode", sendcode);
    }

    public void setIssend(String issend) {
        put("issend", issend);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void setUserphone(String userphone) {
        put("userphone", userphone);
    }
}

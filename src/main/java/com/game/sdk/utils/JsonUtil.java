/*
 * Helpers over org.json objects. One tests a key for missing or empty-like values; the other turns
 * a device check response into a text block. buildDevice reads three optional sections,
 * check_items, game_info and anticheat_settings, in fixed order. For each field it appends one
 * "label:value" entry ending in <br/>, so line breaks are HTML tags rather than newline
 * characters. Missing plain values come out as empty strings through optString instead of
 * throwing.
 */
package com.game.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless; both methods are static and the class holds no fields.
 */
public class JsonUtil {
    /**
     * Returns true when the key is absent, holds JSON null, or has the string form "null" or "".
     * For example, {"a":"null"} and {"a":""} give true, while {"a":0} gives false because
     * getString turns 0 into "0". jsonObject must not be null, since the resulting
     * NullPointerException is not a JSONException and escapes the catch.
     */
    public static Boolean isNull(JSONObject jsonObject,String key) {
        Boolean result = false;
        try {
            // isNull short-circuits the rest, so getString only runs for keys that are present and
            // non-null.
            if (jsonObject.isNull(key) ||
                    JSONObject.NULL == jsonObject.getString(key) ||
                    "null".equals(jsonObject.getString(key)) ||
                    "".equals(jsonObject.getString(key))) {
                result = true;
            }
        } catch (JSONException e) {
            // A JSONException leaves result false, so the boxed Boolean is never null.
            Log.e("catch","err: ",e);
        }
        return result;
    }

    /**
     * Returns "" for a null device. Each section ends with the heading of the next one, so a
     * heading appears only when the section before it exists. For example, without check_items the
     * game info heading is skipped even when game_info is present.
     */
    public static String buildDevice(JSONObject device){
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if(device!=null){
                // optString returns "" for a missing key. {"total_score":85} with no cheat_level
                // gives "总分：85<br/>等级：<br/>".
                String total_score = device.optString("total_score");
                stringBuilder.append("总分："+total_score+"<br/>");
                String cheat_level = device.optString("cheat_level");
                stringBuilder.append("等级："+cheat_level+"<br/>");

                //***************************************************************************
                //**************************check_items**************************************
                JSONObject check_items = device.optJSONObject("check_items");
                if(check_items!=null){
                    //安装应用
                    JSONObject installed_app = check_items.optJSONObject("installed_app");
                    // Each line reads as label, add, then is_cheat; {"add":"5","is_cheat":"0"}
                    // prints "安装应用:加分：5作弊：0". A missing item makes optJSONObject return null, so
                    // the optString call on it throws. The outer catch then keeps only the text
                    // appended before that item.
                    stringBuilder.append("安装应用:加分："+installed_app.optString("add")+"作弊："+installed_app.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //设备型号
                    JSONObject device_model = check_items.optJSONObject("device_model");
                    stringBuilder.append("设备型号:加分："+device_model.optString("add")+"作弊："+device_model.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //os版本
                    JSONObject os_version = check_items.optJSONObject("os_version");
                    stringBuilder.append("os:加分："+os_version.optString("add")+"作弊："+os_version.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //sim卡
                    JSONObject has_sim_card = check_items.optJSONObject("has_sim_card");
                    stringBuilder.append("sim:加分："+has_sim_card.optString("add")+"作弊："+has_sim_card.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //模拟器
                    JSONObject is_simulator = check_items.optJSONObject("is_simulator");
                    stringBuilder.append("模拟器:加分："+is_simulator.optString("add")+"作弊："+is_simulator.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //是否root
                    JSONObject is_rooted = check_items.optJSONObject("is_rooted");
                    stringBuilder.append("是否root:加分："+is_rooted.optString("add")+"作弊："+is_rooted.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //匿名ip
                    JSONObject anonymous_ip = check_items.optJSONObject("anonymous_ip");
                    stringBuilder.append("匿名IP:加分："+anonymous_ip.optString("add")+"作弊："+anonymous_ip.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //注册总数
                    JSONObject reg_cnt_of_ip = check_items.optJSONObject("reg_cnt_of_ip");
                    stringBuilder.append("注册总数:加分："+reg_cnt_of_ip.optString("add")+"作弊："+reg_cnt_of_ip.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //设备注册数
                    JSONObject reg_cnt_of_deviceid = check_items.optJSONObject("reg_cnt_of_deviceid");
                    stringBuilder.append("设备注册数:加分："+reg_cnt_of_deviceid.optString("add")+"作弊："+reg_cnt_of_deviceid.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //设备信息
                    JSONObject device_info = check_items.optJSONObject("device_info");
                    stringBuilder.append("设备信息:加分："+device_info.optString("add")+"作弊："+device_info.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    //网络类型
                    JSONObject network_type = check_items.optJSONObject("network_type");
                    // Items are printed in this fixed order whatever their order in the JSON.
                    stringBuilder.append("网络类型:加分："+network_type.optString("add")+"作弊："+network_type.optString("is_cheat"));
                    stringBuilder.append("<br/>");
                    // The game info heading is written inside the check_items block, right after
                    // the last check line.
                    stringBuilder.append("游戏信息:");
                    stringBuilder.append("<br/>");
                }
                //***************************************************************************
                //**************************game_info**************************************
                JSONObject game_info = device.optJSONObject("game_info");
                // game_info fields are read straight from the section with optString, so a missing
                // field prints empty and never stops the build.
                if(game_info!=null){
                    //名称
                    stringBuilder.append("游戏名称:"+game_info.optString("name"));
                    stringBuilder.append("<br/>");
                    //类型
                    stringBuilder.append("游戏类型:"+game_info.optString("classify"));
                    stringBuilder.append("<br/>");
                    //一键注册
                    stringBuilder.append("开启一键注册:"+game_info.optString("open_register_one"));
                    stringBuilder.append("<br/>");
                    //图片验证码
                    stringBuilder.append("开启图片验证码:"+game_info.optString("open_pic_captcha"));
                    stringBuilder.append("<br/>");
                    //反作弊配置
                    stringBuilder.append("反作弊配置:");
                    stringBuilder.append("<br/>");
                }
                //***************************************************************************
                //**************************anticheat_settings**************************************
                JSONObject anticheat_settings = device.optJSONObject("anticheat_settings");
                if(anticheat_settings!=null){
                    //黑名单IP
                    stringBuilder.append("黑名单IP:"+anticheat_settings.optString("blacklist_ips"));
                    stringBuilder.append("<br/>");
                    //黑名单设备
                    stringBuilder.append("黑名单设备:"+anticheat_settings.optString("blacklist_deviceids"));
                    stringBuilder.append("<br/>");
                    //白名单IP
                    stringBuilder.append("白名单IP:"+anticheat_settings.optString("whitelist_ips"));
                    stringBuilder.append("<br/>");
                    //白名单设备
                    stringBuilder.append("白名单设备:"+anticheat_settings.optString("whitelist_deviceids"));
                    stringBuilder.append("<br/>");
                    //指定的游戏ID
                    stringBuilder.append("指定的游戏ID:"+anticheat_settings.optString("open_anticheat_app_ids"));
                    stringBuilder.append("<br/>");
                    //匿名IP
                    stringBuilder.append("匿名IP:"+anticheat_settings.optString("anonymous_ips"));
                    stringBuilder.append("<br/>");
                    //受限安卓设备
                    stringBuilder.append("受限安卓设备:"+anticheat_settings.optString("limited_android_device_models"));
                    stringBuilder.append("<br/>");
                    //受限安卓系统
                    stringBuilder.append("受限安卓系统:"+anticheat_settings.optString("limited_android_os_versions"));
                    stringBuilder.append("<br/>");
                }
            }
        } catch (Exception e) {
            // Catches the exception from a missing check item; the builder keeps everything
            // appended before it.
            Log.e("catch","err",e);
        }
        // Returns the full or partial text, never null.
        return stringBuilder.toString();
    }
}

/*
 * Reads a tab's title, page URL and two icon URLs from JSON, with missing keys becoming empty
 * strings, and adds a static network check unrelated to the tab data.
 */
package com.game.sdk.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * One tab of the float menu; also holds the SDK's network check.
 */
public class MenuItem {

    private String title;
    private String url;
    private String normalIcon;
    private String selectedIcon;

    public MenuItem(JSONObject obj) {
        title = obj.optString("title");
        url = obj.optString("url");
        // The JSON key "icon" fills normalIcon and "icon_selected" fills selectedIcon.
        normalIcon = obj.optString("icon");
        selectedIcon = obj.optString("icon_selected");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getNormalIcon() {
        return normalIcon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    /**
     * True only when an active network exists, is connected or connecting, and is available; no
     * connectivity service, no active network or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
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
        return false;
    }
}

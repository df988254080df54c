/*
 * Holds the version check fields read by key; with a null object every field stays null, while
 * missing keys give empty strings.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * Update info from "version_check"; an empty url means no update.
 */
public class Version {

    private String url;
    private String game_version;
    private String tip;
    /**
     * Kept as the server's string, not parsed into a boolean.
     */
    private String forceupdate;

    public Version(JSONObject obj) {
        if (obj != null) {
            url = obj.optString("url");
            game_version = obj.optString("game_version");
            tip = obj.optString("tip");
            forceupdate = obj.optString("forceupdate");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getGame_version() {
        return game_version;
    }

    public String getTip() {
        return tip;
    }

    public String getForceupdate() {
        return forceupdate;
    }
}

/*
 * Stores the whole account list as one JSON text under a single key of a private preferences file;
 * each write replaces the full list.
 */
package com.game.sdk.db;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本机账号记录存储：SharedPreferences 中的 JSON 数组 [{"username","password"}]，最新登录的在最前
 */
public final class DbManager {
    private static final String PREFS_NAME = "sdk_login_record";
    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * SharedPreferences 在首次读写时自动创建，无需预先建库
     */
    public static void init() {
    }

    /**
     * A text that fails to parse gives an empty array, and a missing key reads as "[]", so callers
     * always get an array.
     */
    static JSONArray read(Context context) {
        String text = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_ACCOUNTS, "[]");
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static void write(Context context, JSONArray accounts) {
        // commit writes synchronously, so the next read sees the new list.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCOUNTS, accounts.toString()).commit();
    }
}

/*
 * Turns DbManager's stored account array into UserInfo objects, newest first. A single
 * process-wide instance holds the application context, and it reads the store again on each call,
 * so it sees changes written through LoginRecordDb.
 */
package com.game.sdk.db;

import android.content.Context;

import com.game.sdk.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取本机保存的登录账号
 */
public final class UserLoginInfoFile {
    private static UserLoginInfoFile instance;
    /**
     * The application context from getInstance, so holding it does not keep an activity alive.
     */
    private Context context;

    private UserLoginInfoFile(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later calls ignore their argument.
     */
    public static synchronized UserLoginInfoFile getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginInfoFile(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 最近一次登录的账号；没有保存的账号时返回空的UserInfo
     */
    public UserInfo readUserInfo() {
        List<UserInfo> accounts = getAccounts();
        // An empty UserInfo has a null username and password but empty last-login fields.
        return accounts.isEmpty() ? new UserInfo() : accounts.get(0);
    }

    /**
     * 全部账号，最近登录的在前
     */
    public List<UserInfo> getAccounts() {
        JSONArray array = DbManager.read(context);
        List<UserInfo> accounts = new ArrayList<UserInfo>();
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped; missing keys give empty strings.
            JSONObject account = array.optJSONObject(i);
            if (account != null) {
                UserInfo info = new UserInfo();
                info.setUsername(account.optString("username"));
                info.setPassword(account.optString("password"));
                accounts.add(info);
            }
        }
        return accounts;
    }

    public boolean hasAccount(String username) {
        for (UserInfo info : getAccounts()) {
            // Reads the whole store again and compares each stored name to the argument with
            // equals.
            if (info.getUsername().equals(username)) {
                return true;
            }
        }
        return false;
    }
}

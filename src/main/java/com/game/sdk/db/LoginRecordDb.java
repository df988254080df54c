/*
 * Each change reads the stored list through DbManager, builds a new array and writes it back. The
 * static methods are synchronized on the class, so within the process two changes can't interleave
 * their read and write.
 */
package com.game.sdk.db;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号记录的写入/删除
 */
public final class LoginRecordDb {
    /**
     * The instance holds no state; the static methods do all the work.
     */
    private static LoginRecordDb instance;

    public static synchronized LoginRecordDb getInstance() {
        if (instance == null) {
            instance = new LoginRecordDb();
        }
        return instance;
    }

    /**
     * 保存账号，放在列表最前
     */
    public static synchronized void saveAccount(Context context, String username, String password) {
        // Saving a username that is already stored adds a second entry instead of moving the old
        // one: saving a over [a, b] gives [a, a, b].
        JSONArray old = DbManager.read(context);
        JSONArray accounts = new JSONArray();
        try {
            accounts.put(new JSONObject().put("username", username).put("password", password));
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
        for (int i = 0; i < old.length(); i++) {
            accounts.put(old.opt(i));
        }
        DbManager.write(context, accounts);
    }

    public static synchronized void deleteAccount(Context context, String username) {
        JSONArray old = DbManager.read(context);
        JSONArray accounts = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            JSONObject account = old.optJSONObject(i);
            // Drops every entry with that username, as well as entries that are not JSON objects.
            if (account != null && !account.optString("username").equals(username)) {
                accounts.put(account);
            }
        }
        DbManager.write(context, accounts);
    }
}

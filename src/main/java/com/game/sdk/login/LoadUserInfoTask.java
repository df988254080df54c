/*
 * Loads saved login data on a worker thread and hands it to a UserInfoCallback on the main thread.
 * loadUserInfo initialises DbManager, reads the stored UserInfo, then overlays the last username
 * and password from an account file. With storage write permission it tries readAccountFile with 1
 * and falls back to 0 when that is empty; without permission it reads only 0. Any exception makes
 * the result null, so the callback must handle null.
 */
package com.game.sdk.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.DbManager;
import com.game.sdk.db.UserLoginInfoFile;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;

public final class LoadUserInfoTask extends AsyncTask {
  /**
   * Suppresses the StaticFieldLeak lint warning for keeping the caller's Context for the task's
   * lifetime.
   */
  @SuppressLint("StaticFieldLeak")
  private Context context;
  private UserInfoCallback callback;

  private UserInfo loadUserInfo() {
    try {
      DbManager.init();
      UserInfo userInfo = UserLoginInfoFile.getInstance(this.context).readUserInfo();
      boolean hasStoragePermission = false;
      if (PermissionUtils.checkPermissions(this.context,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        hasStoragePermission = true;
      }

      String account;
      if (hasStoragePermission) {
        account = FilesUtil.readAccountFile(this.context, 1);
        if (TextUtils.isEmpty(account)) {
          account = FilesUtil.readAccountFile(this.context, 0);
        }
      } else {
        account = FilesUtil.readAccountFile(this.context, 0);
      }

      // stored as "username,password"
      if (!TextUtils.isEmpty(account)) {
        // Splits on every comma: "alice,secret" sets username alice and password secret, "alice"
        // sets only the username, and "alice,a,b" keeps just a as the password.
        String[] parts = account.split(",");
        if (parts.length > 0) {
          userInfo.setLastusername(parts[0]);
        }

        if (parts.length > 1) {
          userInfo.setLastpassword(parts[1]);
        }
      }

      return userInfo;
    } catch (Exception e) {
      Logger.msg(e.getMessage());
      Log.e("catch", "err: ", e);
      return null;
    }
  }

  private void notifyResult(UserInfo result) {
    super.onPostExecute(result);
    if (this.callback != null) {
      this.callback.onSuccess(result);
    }
  }

  public LoadUserInfoTask(Context context, UserInfoCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  /**
   * Runs the same permission-dependent file read and comma split as loadUserInfo, but on a
   * UserInfo the caller supplies.
   */
  private void applyLastAccount(UserInfo info) {
    boolean hasStoragePermission = false;
    if (PermissionUtils.checkPermissions(this.context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      hasStoragePermission = true;
    }

    String account;
    if (hasStoragePermission) {
      account = FilesUtil.readAccountFile(this.context, 1);
      if (TextUtils.isEmpty(account)) {
        account = FilesUtil.readAccountFile(this.context, 0);
      }
    } else {
      account = FilesUtil.readAccountFile(this.context, 0);
    }

    if (!TextUtils.isEmpty(account)) {
      String[] parts = account.split(",");
      if (parts.length > 0) {
        info.setLastusername(parts[0]);
      }

      if (parts.length > 1) {
        info.setLastpassword(parts[1]);
      }
    }
  }

  @Override
  protected final Object doInBackground(Object[] objects) {
    return this.loadUserInfo();
  }

  @Override
  protected final void onPostExecute(Object obj) {
    // The cast holds because doInBackground returns only loadUserInfo's result, a UserInfo or
    // null.
    UserInfo result = (UserInfo) obj;
    super.onPostExecute(result);
    if (this.callback != null) {
      this.callback.onSuccess(result);
    }
  }
}

/*
 * Receives the login tasks' result; the UserInfo may be null.
 */
package com.game.sdk.login;

import com.game.sdk.bean.UserInfo;

public interface UserInfoCallback {
  void onSuccess(UserInfo result);
}

/*
 * Handles replies for three kinds of SDK request (login, user info and notice) through one
 * NetCallBack, choosing the branch by the tag passed to setTag. A successful login saves the
 * session with the entered username and password, reports the login, and requests user info with
 * action "login". A user-info reply is parsed into a UserInfoBean and saved to preferences; when
 * action is "login", the bean is handed to the LoginView to finish signing in. A notice reply
 * opens NoticeActivity, and the tag, action, user info and listener must all be set before any
 * reply arrives.
 */
package com.game.sdk.callback.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.bean.NetResult;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.ui.NoticeActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.LoginView;
import com.game.sdk.view.dialog.ProgressDialogHelper;

/**
 * Description 登录模块网络请求回调
 *
 */


public final class LoginCallback implements NetCallBack {
    private Activity activity;
    private LoginView loginView;
    /**
     * Compared as USER_INFO_TAG.equals(tag), so a null tag, or one matching none of the three
     * names, falls through every branch without throwing.
     */
    private String tag;
    /**
     * Only "login" makes a user-info reply complete the login. Any other value treats the reply as
     * a balance refresh and only logs.
     */
    private String action;
    private OnLoginListener loginListener;
    /**
     * Supplies the username and password saved after a successful login. When it is null, both are
     * passed as empty strings.
     */
    private UserInfo userInfo;

    /**
     * The tag values setTag should receive. Each one selects one branch in both onNetSuccess and
     * onNetFail.
     */
    private static String USER_INFO_TAG = "sdkUserInfo";
    private static String LOGIN_TAG = "sdkLogin";
    /**
     * 获取公告回调标识
     */
    private static String NOTICE_TAG = "sdkNotice";

    /**
     * loginView may be null, which only skips the view updates. The activity is used for toasts,
     * preferences, starting activities and finish.
     */
    public LoginCallback(Activity activity, LoginView loginView) {
        this.activity = activity;
        this.loginView = loginView;
    }


    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public final void onNetSuccess(NetResult result) {
        if (USER_INFO_TAG.equals(tag)) {

            if (result == null) {
                Logger.msg("");
            }

            if (result != null) {
                // result.data is parsed without checking the code. Empty or invalid data still
                // produces a bean with default fields, and that bean is saved and passed on.
                UserInfoBean mUserInfoBean = new UserInfoBean(result.data);
                TouTiaoUtil.setUserUniqueId(mUserInfoBean.getId());
                PreferencesUtil.saveSharedPreferencesBean(activity, mUserInfoBean, "userInfobean");
                // For example, action "login" with a LoginView present finishes sign-in with this
                // bean. A refresh sent with another action, or with no LoginView, only logs.
                if (loginView != null && !TextUtils.isEmpty(action) && action.equals("login")) {
                    loginView.loginAction(activity, loginListener, mUserInfoBean);
                } else {
                        Logger.msg("平台币更新成功");
                  }

                // Closed after the bean is handled, in both branches.
                ProgressDialogHelper.cancelProgress();
            }
        } else if (LOGIN_TAG.equals((tag))) {

            // Code 1 is the only success value. Any other code, or a null result, takes the
            // failure branch.
            if (result != null && result.code == 1) {

                //头条数据统计回调
                TouTiaoUtil.reportLogin("mobile", true);

                // These defaults keep setUserData from receiving null when no UserInfo was set.
                String userName = "";
                String password = "";
                if (userInfo != null) {
                    userName = userInfo.getUsername();
                    password = userInfo.getPassword();
                }
                // The session data is stored before getsdkUserInfo is called, and the user-info
                // request carries the action "login".
                LoginView.setUserData(activity, result, userName, password);
                LoginView.getsdkUserInfo(activity, loginListener, "login");
            } else {
                if (loginView != null)
                    loginView.showlogin();
                // With a null result, the error is built as code 0 with an empty message, and that
                // empty message also becomes the toast text.
                int code = 0;
                if (result != null) {
                    code = result.code;
                }
                String message = "";
                if (result != null) {
                    message = result.message;
                }
                // The listener hears of the failure before the toast is shown and before the
                // activity is finished.
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, message);
                if (loginListener != null) {
                    loginListener.loginError(errorMsg);
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }else if(NOTICE_TAG.equals(tag)){
                // Only a code-1 reply with non-empty data opens the notice screen; any other reply
                // is dropped silently.
                if (result != null && result.code == 1) {
                    System.out.println("");
                    if (!TextUtils.isEmpty(result.data)&& result.data.contains("")) {
                        System.out.println("");
                        // The game's context is preferred, and the activity is used only when that
                        // context is null.
                        if (YTSDKManager.getGameContext() != null) {
                            Intent intent = new Intent(YTSDKManager.getGameContext(), NoticeActivity.class);
                            // The raw reply text is passed under "noticeData" for NoticeActivity
                            // to read.
                            intent.putExtra("noticeData", result.data);
                            YTSDKManager.getGameContext().startActivity(intent);
                        } else if (activity != null) {
                            Logger.msg("公告弹出时 ：YTSDKManager.getGameContext() ");
                            Intent intent = new Intent(activity, NoticeActivity.class);
                            intent.putExtra("noticeData", result.data);
                            activity.startActivity(intent);
                        }
                    }

                }
            }
        }

    @Override
    public final void onNetFail(NetResult result) {
        if (USER_INFO_TAG.equals(tag)) {

            // The dialog is closed first. When action is "login", the activity is finished before
            // the error tip is shown with it.
            ProgressDialogHelper.cancelProgress();

            if(action.equals("login")){
                activity.finish();
            }
                NetErrorTips.show(activity, "", result);
        } else if (LOGIN_TAG.equals((tag))) {
            //头条数据统计回调
            TouTiaoUtil.reportLogin("mobile", false);
            if (result != null) {
                NetErrorTips.show(activity, "", result);
                if (loginView != null) {
                    loginView.showlogin();
                    // Brings back the normal login form and hides the quick-login view.
                    loginView.hideQuickLogin();
                }
            }
        }else if(NOTICE_TAG.equals((tag))){
                // A failed notice request is only logged, and no screen is shown.
                Logger.msg("公告请求失败");
        }
    }

    private void handleUserInfoResult(NetResult result) {
        if (result == null) {
            Logger.msg("");
        }

        if (result != null) {
            UserInfoBean mUserInfoBean = new UserInfoBean(result.data);
            TouTiaoUtil.setUserUniqueId(mUserInfoBean.getId());
            PreferencesUtil.saveSharedPreferencesBean(activity, mUserInfoBean, "userInfobean");
            if (loginView != null && !TextUtils.isEmpty(action) && action.equals("login")) {
                loginView.loginAction(activity, loginListener, mUserInfoBean);
            } else {
                Logger.msg("平台币更新成功");
            }

            ProgressDialogHelper.cancelProgress();
        }
    }

    private void handleLoginResult(NetResult result) {
        if (result != null && result.code == 1) {
            TouTiaoUtil.reportLogin("mobile", true);
            LoginView.getsdkUserInfo(activity, loginListener, "login");

            String userName = "";
            String password = "";
            if (userInfo != null) {
                userName = userInfo.getUsername();
                password = userInfo.getPassword();
            }
            LoginView.setUserData(activity, result, userName, password);
        } else {
            if (loginView != null)
                loginView.showlogin();
            int code = 0;
            if (result != null) {
                code = result.code;
            }
            String message = "";
            if (result != null) {
                message = result.message;
            }
            LoginErrorMsg errorMsg = new LoginErrorMsg(code, message);
            if (loginListener != null) {
                loginListener.loginError(errorMsg);
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    private void handleNoticeResult(NetResult result) {
        if (result != null && result.code == 1) {
            System.out.println("");
            if (!TextUtils.isEmpty(result.data) && result.data.contains("")) {
                System.out.println("");
                if (YTSDKManager.getGameContext() != null) {
                    Intent intent = new Intent(YTSDKManager.getGameContext(), NoticeActivity.class);
                    intent.putExtra("noticeData", result.data);
                    YTSDKManager.getGameContext().startActivity(intent);
                } else if (activity != null) {
                    Logger.msg("公告弹出时 ：YTSDKManager.getGameContext() ");
                    Intent intent = new Intent(activity, NoticeActivity.class);
                    intent.putExtra("noticeData", result.data);
                    activity.startActivity(intent);
                }
            }
        }
    }


}

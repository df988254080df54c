/*
 * Runs the SDK's core flows from a game Activity against the stub server. Each test checks what
 * the SDK reports back to the game and which requests the server received. initSdk and login bring
 * the SDK to the state a test needs. SdkServer.config, answerNext and expireNext shape the replies
 * that come next. count tallies received requests by their method field. The shadow of the alarm
 * manager stands in for the heartbeat timer, so firing its next alarm runs exactly one heartbeat.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.bean.NetResult;
import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.UpdateDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import stubs.server.SdkServer;

/** Init, heartbeat with update, role report, logout and session expiry, each run from the game's own calls. */
public class CoreTest extends SdkTestBase {
    /**
     * Both callbacks append to this buffer, so a test clears it between calls and waits for it to
     * become non-empty.
     */
    private final StringBuilder roleResult = new StringBuilder();
    private final RolekCallback role = new RolekCallback() {
        @Override
        public void onSuccess(Object t) {
            roleResult.append("ok:").append(((NetResult) t).code);
        }

        @Override
        public void onFailure(Object t) {
            // A null result prints as null. That is what a call refused before any request
            // delivers, and also a request that failed without a usable reply.
            roleResult.append("fail:").append(t == null ? "null" : String.valueOf(((NetResult) t).code));
        }
    };

    /**
     * Counts recorded requests whose method field equals the name. Downloads are recorded as "GET
     * /path", so the same helper counts them.
     */
    private static int count(String method) {
        int n = 0;
        for (JSONObject r : SdkServer.requests()) {
            n += method.equals(r.optString("method")) ? 1 : 0;
        }
        return n;
    }

    private ShadowAlarmManager alarms() {
        // The heartbeat is scheduled through the AlarmManager, so its shadow lets tests inspect
        // and fire the next alarm.
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void initAfterDeniedPermissionSavesServerSwitches() throws Exception {
        // These switches come back in the init reply, and each is checked below where it lands:
        // YTAppService fields or preferences.
        SdkServer.config.put("heartbeat_cycle", 45).put("open_register_one", 0).put("open_pic_captcha", 1)
                .put("pic_captcha_vendor", 2);
        YTSDKManager.getInstance(game, initCallback());
        // Getting the SDK first asks for a permission with code 0x40, and no init result arrives
        // until that request is answered.
        assertEquals(0x40, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals("", initResult.toString());
        YTSDKManager.requestPermissionResult(0x40, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        until(() -> initResult.length() > 0);

        assertEquals("success:初始化成功", initResult.toString());
        assertTrue(last("init").getString("productname").contains("device_model"));
        assertTrue(PreferencesUtil.getInitStatus(game));
        // After this init the base URL is still the default API address.
        assertEquals(RequestHelper.API_URL, RequestHelper.baseUrl);
        assertEquals(45, YTAppService.heartbeatCycle);
        assertEquals(0, YTAppService.openRegisterOne);
        assertEquals(1, YTAppService.openPicCaptcha);
        assertEquals(2, PreferencesUtil.getcaptcha_vendor(game));
        assertTrue(YTAppService.canDevMode);
        assertEquals("欢迎来到游戏", YTAppService.announce);

        // orientation the float menu reads: 1 portrait, 0 landscape
        YTSDKManager.setScreenViewStatus(0, game);
        // The static and instance setters both write the value that getScreenView reads back.
        assertEquals(0, YTSDKManager.getInstance(game).getScreenView());
        YTSDKManager.getInstance(game).setScreenView(1, game);
        assertEquals(1, YTSDKManager.getInstance(game).getScreenView());
    }

    /** The game's init in a new game Activity whose first init request the server refuses (or answers with no JSON). */
    private void initRefusedOnce(Runnable refusal) {
        // Results and recorded requests are reset so the request count below covers only this run.
        initResult.setLength(0);
        SdkServer.clear();
        refusal.run();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Measured on the looper clock, because the retry must wait at least one second before the
        // second init request.
        long start = SystemClock.uptimeMillis();
        YTSDKManager.getInstance(game, initCallback());
        YTSDKManager.requestPermissionResult(0x40, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        ticking(() -> initResult.length() > 0);
        assertEquals("success:初始化成功", initResult.toString());
        // Exactly two init requests: the refused one and the retry that succeeded.
        assertEquals(2, count("init"));
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
    }

    @Test
    public void initRetriesOnceOnRefusalAndFailsAtOnceWhenServerIsDown() throws Exception {
        // An expired-session answer and a reply without JSON are both refusals, and each must lead
        // to one retry and then success.
        initRefusedOnce(SdkServer::expireNext);
        initRefusedOnce(() -> SdkServer.answerNext("init", SdkServer.BAD_GATEWAY));

        // With the server stopped the connection itself fails. Init then reports failure, shows
        // the network toast and leaves the init flag false.
        server.stop();
        try {
            initResult.setLength(0);
            game = Robolectric.buildActivity(Activity.class).setup().get();
            YTSDKManager.getInstance(game, initCallback());
            YTSDKManager.requestPermissionResult(0x40, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
            ticking(() -> initResult.length() > 0);
            assertEquals("fail:", initResult.toString());
            assertEquals("网络连接失败，请检查网络", toast());
            assertFalse(PreferencesUtil.getInitStatus(game));
        } finally {
            // The server is restarted in finally so that later tests still have one; port 443
            // matches the https addresses in use.
            server = SdkServer.start(443);
        }
    }

    @Test
    public void heartbeatForcedUpdateDownloadsAndInstalls() throws Exception {
        initSdk();
        // forceupdate 1 gives a dialog with no cancel button, which is checked below as cacel
        // being GONE.
        SdkServer.config.put("version_check", new JSONObject().put("url", "https://sdk.gamehub.example/static/game.apk")
                .put("game_version", "1.0.1").put("tip", "修复已知问题").put("forceupdate", "1"));
        // Cleared so that count sees only the requests made by this heartbeat.
        SdkServer.clear();
        shadowOf(game.getApplication()).clearNextStartedActivities();
        // Firing the pending alarm runs one heartbeat, and its reply carries this version check.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        until(UpdateDialog::isUpdateDialogShowing);
        assertEquals(1, count("heart"));
        // While a forced update is shown, no next heartbeat is scheduled.
        assertNull(alarms().peekNextScheduledAlarm());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本 V1.0.1", ((TextView) view(dialog, "version_nb")).getText().toString());
        assertEquals(View.GONE, view(dialog, "cacel").getVisibility());

        view(dialog, "confirm").performClick();
        until(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        // The install screen only starts once the download has reached 100 percent.
        assertEquals("100%", ((TextView) view(dialog, "file_progress")).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "downloadProgressbar").getVisibility());
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.game.sdk.fileprovider/"));
        // The file provider maps the external cache folder to external_cache. The APK is saved as
        // djgame.apk regardless of the file name in the server's URL.
        assertEquals("/external_cache/djgame.apk", uri.getPath());
        byte[] apk = Files.readAllBytes(new File(game.getExternalCacheDir(), "djgame.apk").toPath());
        // The stub serves 64 KiB starting with the byte P, so these checks confirm the whole body
        // was written.
        assertEquals(64 * 1024, apk.length);
        assertEquals('P', apk[0]);
        assertEquals(1, count("GET /static/game.apk"));
    }

    @Test
    public void failedUpdateDownloadInstallsNothing() throws Exception {
        initSdk();
        // The stub does not serve this URL, so the download fails; the dialog closes and no
        // install starts.
        SdkServer.config.put("version_check", new JSONObject().put("url", "https://sdk.gamehub.example/game.apk")
                .put("game_version", "1.0.1").put("tip", "修复已知问题").put("forceupdate", "1"));
        shadowOf(game.getApplication()).clearNextStartedActivities();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        until(UpdateDialog::isUpdateDialogShowing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "confirm").performClick();
        until(() -> !dialog.isShowing());
        assertEquals(1, count("GET /game.apk"));
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    @Test
    public void updateOfferedAtInitHoldsSuccessUntilCancel() throws Exception {
        // forceupdate 0 gives a dialog the player can cancel.
        SdkServer.config.put("version_check", new JSONObject().put("url", "https://sdk.gamehub.example/static/game.apk")
                .put("game_version", "1.0.1").put("tip", "修复已知问题").put("forceupdate", "0"));
        YTSDKManager.getInstance(game, initCallback());
        YTSDKManager.requestPermissionResult(0x40, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        until(UpdateDialog::isUpdateDialogShowing);
        // While this update dialog shows, the init success is held back and no heartbeat is
        // scheduled.
        assertEquals("", initResult.toString());
        assertNull(alarms().peekNextScheduledAlarm());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, view(dialog, "cacel").getVisibility());

        // Cancelling releases the held success and schedules the heartbeat alarm.
        view(dialog, "cacel").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("success:初始化成功", initResult.toString());
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void roleReportNeedsLoginThenReachesServer() throws Exception {
        initSdk();
        YTSDKManager sdk = YTSDKManager.getInstance(game);
        // Before login the call fails at once with a null result and sends nothing to the server.
        sdk.addUserRole(game, "一区", "s1", "勇者", "r1", "10", role);
        assertEquals("fail:null", roleResult.toString());
        assertEquals("请先登录！", toast());
        assertEquals(0, count("addUserRole"));

        String memId = login();
        roleResult.setLength(0);
        sdk.addUserRole(game, "一区", "s1", "勇者", "r1", "10", role);
        until(() -> roleResult.length() > 0);
        assertEquals("ok:1", roleResult.toString());
        JSONObject saved = SdkServer.roles().get(0);
        assertEquals(memId, saved.getString("mem_id"));
        // The server stored each argument under its own field, in the order server name, server
        // id, role name, role id, grade.
        assertEquals("一区|s1|勇者|r1|10", saved.getString("server_name") + "|" + saved.getString("server_id") + "|"
                + saved.getString("role_name") + "|" + saved.getString("role_id") + "|" + saved.getString("role_grade"));

        roleResult.setLength(0);
        // A reply without a usable body also reaches onFailure with null rather than a NetResult.
        SdkServer.answerNext("addUserRole", SdkServer.BAD_GATEWAY);
        sdk.addUserRole(game, "一区", "s1", "勇者", "r2", "1", role);
        until(() -> roleResult.length() > 0);
        assertEquals("fail:null", roleResult.toString());
    }

    /** Turns System.exit into an exception, so the logout's real teardown runs up to the exit. */
    static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void recycleTearsDownLocallyOrLogsOutAndExits() throws Exception {
        initSdk();
        // The manager affects the whole JVM, so it is installed for this test only and removed in
        // finally.
        System.setSecurityManager(new NoExit());
        try {
            // logged out: local teardown only
            YTSDKManager.getInstance(game).recycle();
            // Idling the main looper lets the posted teardown finish before the checks: the
            // service stopped and the instance cleared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(YTAppService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
            assertNull(YTSDKManager.instance);
            // With nobody logged in, recycle sends no logout request.
            assertEquals(0, count("logout"));

            String memId = login();
            assertNotNull(window("iv_float"));
            assertNotNull(alarms().peekNextScheduledAlarm());
            String exit = null;
            // When logged in, recycle sends logout, tears everything down and then exits; NoExit
            // turns that exit into the exception caught below.
            YTSDKManager.getInstance(game).recycle();
            try {
                // The condition is never true, so waiting keeps running queued work until the exit
                // throws out of it.
                until(() -> false);
            } catch (SecurityException e) {
                exit = e.getMessage();
            }
            assertEquals("exit 1", exit);
            JSONObject logout = last("logout");
            assertEquals(memId, logout.getString("userid"));
            // The logout request carries the same user id and token the login produced.
            assertEquals(YTAppService.userInfo.user_token, logout.getString("user_token"));
            assertNull(window("iv_float"));
            assertFalse(YTAppService.isLogin);
            assertNull(YTSDKManager.instance);
            assertEquals(YTAppService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
            // After teardown the float icon, the login flag, the instance, the service and the
            // heartbeat alarm are all gone.
            assertNull(alarms().peekNextScheduledAlarm());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void expiredSessionReopensLoginWithoutQuickLogin() throws Exception {
        initSdk();
        login();
        shadowOf(game.getApplication()).clearNextStartedActivities();
        SdkServer.clear();
        // The next reply, which answers the role report, says the session expired.
        SdkServer.expireNext();
        YTSDKManager.getInstance(game).addUserRole(game, "一区", "s1", "勇者", "r1", "10", role);
        until(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        // The expired session reaches the role callback as code -240.
        assertEquals("fail:-240", roleResult.toString());
        // Expiry reopens login directly without sending a new init.
        assertEquals(1, count("init"));
        Intent again = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so quick login must be
        // explicitly turned off on the reopened screen.
        assertFalse(again.getBooleanExtra("isShowQuikLogin", true));
    }
}

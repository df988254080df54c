package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.db.UserLoginInfoFile;
import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.floatview.FloatBarManager;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.floatview.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.ui.IdentityActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.LoginView;
import com.game.sdk.view.dialog.OutAppDialog;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.game.sdk.view.dialog.UpdateDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.SdkServer;

/**
 * Starts the stand-in server once, opens a game Activity and gives the SDK a fresh process state for each test: the
 * SDK's statics outlive a test (one class loader for all), so whatever an earlier test left in them is forgotten here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Started on the first test and never stopped, so every later test in this class loader reuses
     * the same server and port.
     */
    static SdkServer server;
    protected Activity game;
    protected final StringBuilder initResult = new StringBuilder();
    protected final StringBuilder loginResult = new StringBuilder();
    protected final StringBuilder payResult = new StringBuilder();
    /** The game's pay listener, recording "success:<money>:<msg>" or "error:<code>:<money>:<msg>" in payResult. */
    protected final OnPaymentListener payListener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            payResult.append("success:").append(info.money).append(':').append(info.msg);
        }

        @Override
        public void paymentError(PaymentErrorMsg error) {
            payResult.append("error:").append(error.code).append(':').append(error.money).append(':').append(error.msg);
        }
    };

    @Before
    public void openGame() throws Exception {
        // Only the first test starts the server; later tests reuse it and only reset its state
        // below.
        if (server == null) {
            server = SdkServer.start(443);
        }
        // Server state from an earlier test is dropped here, before any SDK call in this test can
        // reach the server.
        SdkServer.reset();
        SdkServer.notices = new JSONArray();
        SdkServer.identitySwitch = 0;
        // Comes before the fields below are cleared, so it still sees the previous test's state.
        YTSDKManager.stopAlarmManage();
        YTSDKManager.instance = null;
        YTSDKManager.gameContext = null;
        YTSDKManager.initCallback = null;
        YTAppService.userInfo = null;
        YTAppService.isLogin = false;
        YTAppService.updateDialogShown = false;
        YTAppService.payWays = null;
        RequestHelper.baseUrl = null;
        PayGameActivity.paymentListener = null;
        LoginView.loginNetCallBack = null;
        IdentityActivity.setRealNameCallback(null);
        UpdateDialog.updateDialog = null;
        OutAppDialog.dialog = null;
        TouTiaoUtil.initialized = false;
        AppLog.CALLS.clear();
        // Sets private statics to null through reflection; a renamed field throws
        // NoSuchFieldException and fails every test in setup.
        clear(FloatWindow.class, "instance", "floatLayout", "activity", "windowManager", "layoutParams");
        clear(FloatMainView.class, "instance", "activity");
        clear(FloatBarManager.class, "instance");
        clear(ProgressDialogHelper.class, "instance", "progressDialog", "progressIcon", "progressMessage");
        clear(UserLoginInfoFile.class, "instance");
        clear(ActivityRegistry.class, "instance");
        // FileProvider keeps the roots of the first test's (per-test) directories, which later tests' files are not under
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // Built only after every static above is cleared, so the new Activity meets no state from
        // an earlier test.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Closes this test's windows while its looper still runs, so the next test starts without them. */
    @After
    public void closeWindows() {
        // The dismissals post work to the main looper, which the idle at the end runs before the
        // next setup replaces the statics.
        ProgressDialogHelper.cancelProgress();
        if (FloatMainView.isShowing()) {
            FloatMainView.getInstance(game).dismiss();
        }
        FloatWindow.removeFloatView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on this class itself, not inherited ones;
        // setAccessible lets private ones be read and set.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            // set(null, ...) works only on static fields: an instance field throws
            // NullPointerException, and a static final one throws IllegalAccessException.
            field(type, name).set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    protected static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, because idle() runs only tasks already due and does not
        // move the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle() runs what background threads posted; the 10 ms sleep lets those threads, such
            // as network replies, make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A condition that already holds still gets this one idle, so work posted at that moment
        // runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like until, but lets the main looper's clock run, so delayed posts come due. */
    protected static void ticking(BooleanSupplier condition) {
        until(() -> {
            // Each check moves the looper clock 50 ms, so a post delayed by 1 s comes due after
            // about 20 checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    protected InitCallback initCallback() {
        return new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                initResult.append("success:").append(msg);
            }

            @Override
            public void onInitFail(String msg) {
                initResult.append("fail:").append(msg);
            }
        };
    }

    /** The game's init: getInstance with a callback, then the permission answer the host forwards. */
    protected void initSdk() {
        YTSDKManager.getInstance(game, initCallback());
        YTSDKManager.requestPermissionResult(0x40, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Returns on either answer, success or fail.
        until(() -> initResult.length() > 0);
    }

    /** Init if not done yet, then the player signs in on the login screen showLogin opens; returns the mem_id. */
    protected String login() throws Exception {
        String memId = SdkServer.addAccount("player01", "secret01");
        // Any recorded answer, a failed init included, counts as done, so init is not repeated
        // within a test.
        if (initResult.length() == 0) {
            initSdk();
        }
        showLogin();
        signIn();
        until(() -> loginResult.length() > 0);
        // loginResult is never cleared, so a second login in the same test appends to it and fails
        // this check.
        assertEquals("ok:" + memId, loginResult.toString());
        return memId;
    }

    /** The game's showLogin, its listener recording "ok:<mem_id>" or "fail:<msg>" in loginResult. */
    protected void showLogin() {
        YTSDKManager.getInstance(game).showLogin(game, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                loginResult.append("ok:").append(callBack.mem_id);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                loginResult.append("fail:").append(errorMsg.msg);
            }
        });
    }

    /** Types player01 / secret01 into the login screen the SDK started and presses login. */
    protected LoginActivity signIn() {
        LoginActivity screen = started(LoginActivity.class);
        type(screen, "player01", "secret01");
        return screen;
    }

    protected static void type(Activity login, String user, String pass) {
        ((EditText) view(login, "et_username")).setText(user);
        ((EditText) view(login, "et_pwd")).setText(pass);
        view(login, "btn_login").performClick();
    }

    /**
     * Builds the Activity of this type the SDK started, as the system would, waiting for it if need be. Robolectric
     * hands the started intents back newest first; the others met on the way are dropped.
     */
    protected <T extends Activity> T started(Class<T> type) {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        until(() -> {
            // Pops started intents until one names this class; each one that does not match, or
            // has no component, is consumed and lost.
            for (Intent i; found[0] == null && (i = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        // Robolectric does not start the Activity itself, so it is built here from the matching
        // intent and taken through setup to resumed.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    protected int id(String name) {
        return MResource.getIdByName(game, "id", name);
    }

    /**
     * The cast to V is unchecked; asking for the wrong view type throws ClassCastException at the
     * caller.
     */
    protected static <V extends View> V view(Activity activity, String name) {
        return activity.findViewById(MResource.getIdByName(activity, "id", name));
    }

    protected static <V extends View> V view(Dialog dialog, String name) {
        return dialog.findViewById(MResource.getIdByName(dialog.getContext(), "id", name));
    }

    protected static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** The window the SDK added to the game's WindowManager that holds the view with this id, or null. */
    protected View window(String name) {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // The first added window that holds the id wins.
        for (View w : wm.getViews()) {
            if (w.findViewById(id(name)) != null) {
                return w;
            }
        }
        return null;
    }

    protected static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; after recycle() the event goes back to
        // the pool and must not be used again.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    protected static void tap(View v, int x, int y) {
        // Down and up at the same point with no move between them.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** The last request the server got for this method, or null. */
    protected static JSONObject last(String method) {
        JSONObject found = null;
        for (JSONObject r : SdkServer.requests()) {
            // Every request is scanned, so a later match replaces an earlier one.
            found = method.equals(r.optString("method")) ? r : found;
        }
        return found;
    }

    /** The server's record of an account (mem_id, token, ...). */
    @SuppressWarnings("unchecked")
    protected static JSONObject account(String username) throws Exception {
        // Reads the server's private static map keyed by username; an unknown name gives null.
        return ((Map<String, JSONObject>) field(SdkServer.class, "accounts").get(null)).get(username);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

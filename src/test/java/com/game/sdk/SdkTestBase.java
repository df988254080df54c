package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.init.InitCallback;
import com.game.sdk.utils.MResource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.SdkServer;

/** Starts the stand-in server once, opens a game Activity and gives the SDK a fresh process state for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static SdkServer server;
    protected Activity game;
    protected final StringBuilder initResult = new StringBuilder();

    @Before
    public void openGame() throws Exception {
        if (server == null) {
            server = SdkServer.start(443);
        }
        SdkServer.reset();
        YTSDKManager.instance = null;
        YTSDKManager.gameContext = null;
        YTSDKManager.initCallback = null;
        YTAppService.userInfo = null;
        YTAppService.isDebugMode = false;
        YTAppService.isRunning = false;
        RequestHelper.baseUrl = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's init: getInstance with a callback, then the permission answer the host forwards. */
    protected void initSdk() {
        YTSDKManager.getInstance(game, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                initResult.append("success:").append(msg);
            }

            @Override
            public void onInitFail(String msg) {
                initResult.append("fail:").append(msg);
            }
        });
        YTSDKManager.requestPermissionResult(0x40, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> initResult.length() > 0);
    }

    /** Builds the Activity the SDK last started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(game.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("not started: " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <V extends android.view.View> V view(Activity activity, String name) {
        return activity.findViewById(MResource.getIdByName(activity, "id", name));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

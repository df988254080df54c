/*
 * Drives the page bridge the way a page script would, by calling its methods directly. The answer
 * is read from the last URL the WebView loaded, because the bridge delivers each answer as a
 * javascript: call. init answers the 0x40 permission request as granted and then waits for a call
 * naming the init callback.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.webkit.WebView;


import org.junit.Before;
import org.junit.Test;

import stubs.server.SdkServer;

/** The page bridge called as a game page calls it; its answers are evaluated back on the page. */
public class AndroidToJsTest extends SdkTestBase {
    WebView page;
    AndroidToJs bridge;

    @Before
    public void openPage() {
        page = new WebView(game);
        bridge = new AndroidToJs(game, page);
        page.addJavascriptInterface(bridge, "android");
    }

    String evaluated() {
        String url = shadowOf(page).getLastLoadedUrl();
        // Before anything loads this reads as empty, so contains checks simply stay false while
        // waiting.
        return url == null ? "" : url;
    }

    void init() {
        bridge.initSDKOfAndriod("game.onInit");
        // Init does not proceed until this permission request is answered, and the code must match
        // the one the SDK asked with.
        YTSDKManager.requestPermissionResult(0x40, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> evaluated().contains("game.onInit"));
    }

    @Test
    public void initAnswersCodeOneOnThePage() {
        init();
        // The dotted callback name is passed in as a string and split on dots inside the generated
        // script.
        assertTrue(evaluated().startsWith("javascript:(function(){var p=\"game.onInit\".split('.')"));
        assertTrue(evaluated().contains("f.call(t, {'msg':'初始化成功','data':{},'code':'1'});"));
    }

    @Test
    public void loginAnswersUserIdAndTokenOnThePage() throws Exception {
        String memId = SdkServer.addAccount("player01", "secret01");
        init();
        bridge.loginSDKOfAndriod("onLogin");
        // signIn completes the login screen that the bridge opened. The answer then carries the
        // server's account id and the token the SDK stored.
        signIn();
        until(() -> evaluated().contains("\"onLogin\""));
        assertEquals(memId, YTAppService.userInfo.mem_id);
        assertTrue(evaluated(), evaluated().contains("f.call(t, {'msg':'登录成功','data':{'userId':\"" + memId
                + "\",'userToken': \"" + YTAppService.userInfo.user_token + "\"},'code':'1'});"));
    }
}

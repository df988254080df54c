/*
 * Checks that init succeeds against the test server and stores its status, base URL and key, then
 * that the login screen showLogin starts holds each view the list names.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.game.sdk.domain.base.RequestHelper;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.utils.PreferencesUtil;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void initThenLoginScreenShowsEveryView() {
        initSdk();
        // Only the "success:" prefix is compared; the message after it is not checked.
        assertEquals("success:", initResult.toString().substring(0, 8));
        assertTrue(PreferencesUtil.getInitStatus(game));
        assertNotNull(RequestHelper.baseUrl);
        assertEquals("StandInKey-NotTheRealOne-0123456789", new String(YTAppService.keyChars));

        // A null listener is passed because this test looks only at the screen and records no
        // login result.
        YTSDKManager.getInstance(game).showLogin(game, true, null);
        LoginActivity login = started(LoginActivity.class);
        for (String id : new String[]{"root_relative", "ll_logo", "linearlayout", "btn_login", "iv_userselect", "tv_fast_register"}) {
            assertNotNull(id, view(login, id));
        }
        EditText user = view(login, "et_username");
        assertNotNull(user);
    }
}

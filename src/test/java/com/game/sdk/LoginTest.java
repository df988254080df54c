/*
 * Drives the SDK's login and account screens end to end under Robolectric. Each test opens a
 * screen through YTSDKManager or a prior login, acts on its views by resource name, and waits with
 * until for asynchronous work. It then checks the shared listener's record, the requests SdkServer
 * logged, and what was persisted in preferences, the login info file and the record database. The
 * listener writes each login outcome into result, so an empty buffer means no callback fired.
 * SdkServer.clear between phases makes later request checks see only calls made after it.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.db.LoginRecordDb;
import com.game.sdk.db.UserLoginInfoFile;
import com.game.sdk.floatview.FloatWindow;
import com.game.sdk.login.FastRegisterWindowJavaScriptInterface;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.ui.IdentityActivity;
import com.game.sdk.ui.ImageVerificationCodeActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.ui.NoticeActivity;
import com.game.sdk.utils.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SdkServer;

/** The login and account screens, each driven from its start as the player would. */
public class LoginTest extends SdkTestBase {
    /**
     * Accumulates login outcomes as text. Tests compare the whole string, so a second callback
     * would appear as an extra concatenated entry rather than go unnoticed.
     */
    final StringBuilder result = new StringBuilder();
    final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack cb) {
            // A success reads "ok:" followed by the member id and the token, joined by colons.
            // accountLogin rebuilds the same string from the server's account to compare.
            result.append("ok:").append(cb.mem_id).append(':').append(cb.user_token);
        }

        @Override
        public void loginError(LoginErrorMsg e) {
            result.append("error:").append(e.msg);
        }
    };

    /**
     * Reads FloatWindow's private static floatLayout by reflection. Returns false both when the
     * float view was never built (null) and when it exists but is not visible.
     */
    static boolean floatShown() throws Exception {
        View icon = (View) field(FloatWindow.class, "floatLayout").get(null);
        return icon != null && icon.getVisibility() == View.VISIBLE;
    }

    /**
     * Collects the method field of every request SdkServer recorded, in the order returned.
     * optString gives "" for a request without one, so callers can count or search calls such as
     * setNoticeRead.
     */
    static List<String> methods() {
        List<String> names = new ArrayList<>();
        for (JSONObject r : SdkServer.requests()) {
            names.add(r.optString("method"));
        }
        return names;
    }

    /** Class names of the Activities started and not yet built. */
    List<String> startedNames() {
        // Drains the application's queue of started intents: each getNextStartedActivity call
        // removes its entry, so a later call sees only newer starts. An intent without a component
        // is listed by its action instead.
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Initialises the SDK only when init has not yet reported (initResult still empty). It then
     * requests the login screen with the shared listener and returns the LoginActivity built from
     * the started intent.
     */
    LoginActivity openLogin() {
        if (initResult.length() == 0) {
            initSdk();
        }
        YTSDKManager.getInstance(game).showLogin(game, true, listener);
        return started(LoginActivity.class);
    }

    /**
     * The bean lives under the key "userInfobean" in shared preferences, and the cast expects a
     * UserInfoBean there.
     */
    UserInfoBean storedBean() {
        return (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(game, "userInfobean");
    }

    @Test
    public void accountLogin() throws Exception {
        // Valid credentials must yield a callback with the server's member id and token, and a
        // login request carrying the typed name and password. The account must also be saved to
        // the login info file and the preference bean, with the float icon shown and the screen
        // finishing.
        String mem = SdkServer.addAccount("player01", "secret01");
        LoginActivity a = openLogin();
        type(a, "player01", "secret01");
        until(() -> result.length() > 0);

        assertEquals("ok:" + mem + ":" + account("player01").getString("token"), result.toString());
        JSONObject req = last("login");
        assertEquals("player01", req.getString("username"));
        assertEquals("secret01", req.getString("password"));
        assertEquals("player01", UserLoginInfoFile.getInstance(game).readUserInfo().getUsername());
        // The user info fetch that follows login is keyed by the same member id the callback
        // reported.
        assertEquals(mem, last("sdkUserInfo").getString("userid"));
        assertEquals("player01", storedBean().getUsername());
        assertTrue(floatShown());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginFormErrors() throws Exception {
        SdkServer.addAccount("player01", "secret01");
        LoginActivity a = openLogin();
        type(a, "player01", "wrongpw1");
        // A wrong password leaves the form visible and the screen open, and fires no callback at
        // all.
        until(() -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, view(a, "linearlayout").getVisibility());
        assertEquals("", result.toString());

        // Clearing the request log lets the final isEmpty check prove every case below was
        // rejected on the client without contacting the server.
        SdkServer.clear();
        // Each row holds username, password and the expected toast. The cases are an empty name,
        // an empty password, a 5-character name and a name of non-ASCII characters; the last two
        // break the 6 to 16 letters-or-digits rule.
        String[][] cases = {{"", "secret01", "请输入账号"}, {"player01", "", "请输入密码"},
                {"playr", "secret01", "账号只能由6至16位英文或数字组成"}, {"玩家玩家玩家", "secret01", "账号只能由6至16位英文或数字组成"}};
        for (String[] c : cases) {
            type(a, c[0], c[1]);
            // The condition is true at once; the call only lets pending main-looper work run so
            // the toast exists before it is read.
            until(() -> true);
            assertEquals(c[2], toast());
        }
        assertTrue(SdkServer.requests().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void quickLogin() throws Exception {
        // The earlier login leaves a saved account, so the next open shows the quick login panel
        // with a welcome line and logs in without any typing.
        String mem = login();
        SdkServer.clear();

        LoginActivity a = openLogin();
        until(() -> view(a, "linearlayout_quicklogin").getVisibility() == View.VISIBLE);
        assertTrue(text(a, "tv_quick_username").matches("player01，\\s?欢迎回来"));
        assertEquals(View.GONE, view(a, "linearlayout").getVisibility());
        until(() -> result.length() > 0);
        assertEquals("ok:" + mem + ":" + account("player01").getString("token"), result.toString());
        assertEquals("player01", last("login").getString("username"));
        assertTrue(a.isFinishing());

        // In the second round, the switch button on the quick login panel must cancel the
        // automatic login and show the normal form with the name filled in.
        result.setLength(0);
        SdkServer.clear();
        LoginActivity b = openLogin();
        until(() -> view(b, "linearlayout_quicklogin").getVisibility() == View.VISIBLE);
        view(b, "tv_cut_login").performClick();
        assertEquals(View.VISIBLE, view(b, "linearlayout").getVisibility());
        // Waits 3.5 seconds of wall-clock time, long enough that a delayed automatic login would
        // have sent its request had the switch not cancelled it.
        long end = System.currentTimeMillis() + 3500;
        until(() -> System.currentTimeMillis() > end);
        assertFalse(methods().contains("login"));
        assertEquals("player01", text(b, "et_username"));
        assertFalse(b.isFinishing());
    }

    @Test
    public void savedAccounts() throws Exception {
        // With two saved accounts, the later one (player02) is prefilled and listed first in the
        // drop-down, so player01 sits at position 1.
        LoginRecordDb.saveAccount(game, "player01", "secret01");
        LoginRecordDb.saveAccount(game, "player02", "secret02");
        LoginActivity a = openLogin();
        EditText user = view(a, "et_username");
        until(() -> "player02".equals(user.getText().toString()));

        view(a, "iv_userselect").performClick();
        assertEquals(View.VISIBLE, view(a, "ll_pw").getVisibility());
        ListView list = view(a, "lv_pw");
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("player01", ((TextView) row.findViewById(id("tv_username"))).getText().toString());

        // Choosing a row fills both fields from the saved record and collapses the drop-down.
        list.performItemClick(row, 1, 1);
        assertEquals("player01", user.getText().toString());
        assertEquals("secret01", text(a, "et_pwd"));
        assertEquals(View.GONE, view(a, "ll_pw").getVisibility());

        view(a, "iv_userselect").performClick();
        // Deleting row 0 (player02) removes it from the adapter and from the stored accounts,
        // leaving only player01.
        list.getAdapter().getView(0, null, list).findViewById(id("ib_delete")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        List<UserInfo> stored = UserLoginInfoFile.getInstance(game).getAccounts();
        assertEquals(1, stored.size());
        assertEquals("player01", stored.get(0).getUsername());
    }

    /**
     * Clicks the fast register link and waits until the webview has loaded a page. It returns the
     * bridge registered under "qfsdk", through which the tests call the SDK as the page's script
     * would.
     */
    FastRegisterWindowJavaScriptInterface openFastRegister(LoginActivity a) {
        view(a, "tv_fast_register").performClick();
        WebView web = view(a, "webview");
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        return (FastRegisterWindowJavaScriptInterface) shadowOf(web).getJavascriptInterface("qfsdk");
    }

    /**
     * Takes one query parameter from the webview's last loaded URL; the result is null if the
     * parameter is absent.
     */
    static String query(WebView web, String key) {
        return Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter(key);
    }

    @Test
    public void fastRegister() throws Exception {
        LoginActivity a = openLogin();
        FastRegisterWindowJavaScriptInterface page = openFastRegister(a);
        WebView web = view(a, "webview");
        // The page URL carries a generated user name ("u" plus 7 digits) and password ("pw" plus 6
        // digits). It also carries the captcha flag from server config, which is 0 unless a test
        // sets it.
        String u = query(web, "uname"), p = query(web, "upassword");
        assertTrue(u.matches("u\\d{7}") && p.matches("pw\\d{6}"));
        assertEquals("0", query(web, "open_pic_captcha"));

        page.fastRegister(u, p);
        until(() -> result.length() > 0);
        JSONObject reg = last("registerNew");
        assertEquals(u, reg.getString("username"));
        assertEquals(p, reg.getString("password"));
        // AppLog records each call as text, so the registration event is checked by its string
        // form.
        assertTrue(AppLog.CALLS.contains("onEventRegister(mobile,true)"));
        assertEquals("ok:" + last("sdkUserInfo").getString("userid") + ":" + account(u).getString("token"), result.toString());
        assertEquals(u, UserLoginInfoFile.getInstance(game).readUserInfo().getUsername());
        assertTrue(floatShown());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fastRegisterWithCaptcha() throws Exception {
        // With the captcha flag set, the page asks for an image code before registering instead of
        // registering at once.
        SdkServer.config.put("open_pic_captcha", 1);
        LoginActivity a = openLogin();
        FastRegisterWindowJavaScriptInterface page = openFastRegister(a);
        WebView web = view(a, "webview");
        assertEquals("1", query(web, "open_pic_captcha"));
        String u = query(web, "uname"), p = query(web, "upassword");

        page.imgCodeVendor(u, p);
        until(() -> true);
        ImageVerificationCodeActivity code = started(ImageVerificationCodeActivity.class);
        ImageView image = view(code, "code_image");
        until(() -> SdkServer.lastCaptcha() != null && image.getDrawable() != null);
        assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ((EditText) view(code, "code_editxt_img")).setText("0000".equals(SdkServer.lastCaptcha()) ? "1111" : "0000");
        view(code, "code_submit").performClick();
        until(() -> "验证码错误".equals(toast()));
        assertFalse(code.isFinishing());

        ((EditText) view(code, "code_editxt_img")).setText(SdkServer.lastCaptcha());
        view(code, "code_submit").performClick();
        until(code::isFinishing);
        // A correct code finishes the code screen with result 8001 but registers nothing yet. The
        // register request only goes out once the login screen receives that result.
        assertEquals(8001, shadowOf(code).getResultCode());
        assertNull(last("registerNew"));

        // Delivers the code screen's result to the login screen, which then sends the registration
        // and logs the new account in.
        shadowOf(a).callOnActivityResult(8001, 8001, null);
        until(() -> result.length() > 0);
        assertEquals(u, last("registerNew").getString("username"));
        assertTrue(result.toString().startsWith("ok:"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notices() throws Exception {
        // Both notices arrive after login and are shown one screen at a time, in order; the first
        // contains a link.
        SdkServer.notices = new JSONArray("[{id:'7', content:'<p>开服公告 <a href=\"https://sdk.gamehub.example/static/news.html\">详情</a></p>'},"
                + "{id:'8', content:'<p>维护公告</p>'}]");
        login();

        NoticeActivity first = started(NoticeActivity.class);
        WebView web = (WebView) ((ViewGroup) view(first, "notice_lin")).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("开服公告"));
        // A tap on the link is intercepted and opens the full-page web screen, with the link
        // passed as the clientUrl extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sdk.gamehub.example/static/news.html"));
        FullwebViewActivity page = started(FullwebViewActivity.class);
        assertEquals("https://sdk.gamehub.example/static/news.html", page.getIntent().getStringExtra("clientUrl"));

        // Ticks the do-not-show-again option before closing, so notice 7 is reported read. The
        // second notice closes without it, and the final count of 1 checks that no further
        // setNoticeRead is sent.
        view(first, "no_point").performClick();
        view(first, "title_right").performClick();
        until(() -> last("setNoticeRead") != null);
        assertEquals("7", last("setNoticeRead").getString("id"));
        assertTrue(first.isFinishing());

        NoticeActivity second = started(NoticeActivity.class);
        assertTrue(shadowOf((WebView) ((ViewGroup) view(second, "notice_lin")).getChildAt(0))
                .getLastLoadDataWithBaseURL().data.contains("维护公告"));
        FloatWindow.hideFloatView(); // hidden meanwhile, so the last close must show it again
        view(second, "title_right").performClick();
        until(() -> true);
        assertTrue(second.isFinishing());
        // No third notice screen is started once the second closes.
        assertFalse(startedNames().contains(NoticeActivity.class.getName()));
        assertTrue(floatShown());
        assertEquals(1, methods().stream().filter("setNoticeRead"::equals).count());
    }

    /**
     * Records real-name outcomes in call order; the indexes used below refer to this list.
     */
    final List<String> real = new ArrayList<>();
    final RealNameCallback realCb = new RealNameCallback() {
        @Override
        public void onRealSuccess(String json) {
            real.add("success:" + json);
        }

        @Override
        public void onRealFail(String msg) {
            real.add("fail:" + msg);
        }
    };

    /**
     * Counts whole years from a yyyyMMdd birth date to today. Expected callback ages are computed
     * the same way, so the assertions hold on any run date.
     */
    static int age(String birth) {
        return Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
    }

    @Test
    public void realNameAfterLogin() throws Exception {
        // Before any login, real-name fails at once through the callback, with a message saying
        // user info could not be fetched.
        initSdk();
        YTSDKManager.getInstance(game).showRealName(game, realCb);
        assertEquals("[fail:用户信息获取失败,请重新登录]", real.toString());

        // identitySwitch = 1 makes login open the identity screen by itself.
        SdkServer.identitySwitch = 1;
        login();
        IdentityActivity id = started(IdentityActivity.class);
        YTSDKManager.getInstance(game).showRealName(game, realCb); // unverified, the SDK in control: "-1"
        assertEquals("success:{\"drvId\":\"-1\",\"age\":-1}", real.get(1));
        YTSDKManager.getInstance(game).showRealName(game, null); // a game that gives no callback is told nothing

        ((EditText) view(id, "et_realname")).setText("张三");
        ((EditText) view(id, "et_idcard")).setText("110101199001011234");
        view(id, "btn_submit").performClick();
        until(id::isFinishing);
        assertEquals("张三", last("realName").getString("productname"));
        assertEquals(2, real.size()); // no callback was given to the screen the login opened
        // Submitting stores the id number and name in the preference bean. A later showRealName
        // then reports that id with the age computed from its birth-date digits.
        assertEquals("110101199001011234", storedBean().getRealID());
        assertEquals("张三", storedBean().getRealName());

        YTSDKManager.getInstance(game).showRealName(game, realCb);
        assertEquals("success:{\"drvId\":\"110101199001011234\",\"age\":" + age("19900101") + "}", real.get(2));
    }

    @Test
    public void realNameControlledByGame() throws Exception {
        // With the game in control, login does not open the identity screen; only the game's own
        // showRealName call does.
        SdkServer.identitySwitch = 1;
        SdkServer.identityCpControl = true;
        login();
        until(() -> true);
        assertFalse(startedNames().contains(IdentityActivity.class.getName()));

        YTSDKManager.getInstance(game).showRealName(game, realCb);
        IdentityActivity id = started(IdentityActivity.class);
        // An empty submit reports failure through both the callback and a toast, and keeps the
        // screen open.
        view(id, "btn_submit").performClick();
        until(() -> !real.isEmpty());
        assertEquals("[fail:请输入姓名和身份证号]", real.toString());
        assertEquals("请输入姓名和身份证号", toast());
        assertFalse(id.isFinishing());

        ((EditText) view(id, "et_realname")).setText("李四");
        ((EditText) view(id, "et_idcard")).setText("110101200001011234");
        view(id, "btn_submit").performClick();
        until(id::isFinishing);
        // Here the callback given to showRealName reaches the screen, so success lands at index 1,
        // after the earlier failure.
        assertEquals("success:{\"drvId\":\"110101200001011234\",\"age\":" + age("20000101") + "}", real.get(1));
        assertEquals("110101200001011234", storedBean().getRealID());
    }

    @Test
    public void developerInfo() throws Exception {
        // Quick taps on the logo open a developer info dialog. The loop taps until a dialog other
        // than the previous latest appears, giving up after 10 taps.
        LoginActivity a = openLogin();
        View logo = view(a, "ll_logo");
        Dialog before = ShadowDialog.getLatestDialog();
        int taps = 0;
        while (taps < 10 && ShadowDialog.getLatestDialog() == before) {
            logo.performClick();
            taps++;
        }
        assertEquals(6, taps); // isDubClick(5) fires on the 5th quick tap after the first
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Drives QifengChannelAPI as its host framework would, passing call as the result callback so each
 * answer is recorded as a code plus JSON in two parallel lists. init and channelLogin build the
 * usual preconditions: init forwards a granted phone-state permission and waits with the looper
 * clock running, and channelLogin adds the account, inits, opens the plug-in's login and signs in
 * on the SDK's login screen. Tests then check the codes and data the plug-in answers and what the
 * test server records.
 */
package prj.chameleon.qifeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.game.sdk.SdkTestBase;
import com.game.sdk.YTAppService;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import stubs.server.SdkServer;

/** The channel plug-in driven as the channel framework drives it, one call a test. */
public class QifengChannelAPITest extends SdkTestBase {
    /**
     * JUnit makes a new test object for each test, so changes to this instance's config, such as
     * landscape, last only for that test.
     */
    final QifengChannelAPI channel = new QifengChannelAPI();
    /**
     * codes and data fill in step, one entry each per callback, so codes.get(i) and data.get(i)
     * belong to the same answer; a null JSON is kept as null.
     */
    final List<Integer> codes = new ArrayList<>();
    final List<JSONObject> data = new ArrayList<>();

    void call(int code, JSONObject json) {
        codes.add(code);
        data.add(json);
    }

    /**
     * Emptied between phases so that index 0 always holds the next answer.
     */
    void clear() {
        codes.clear();
        data.clear();
    }

    /** The framework's init and the system's permission answer; returns the code. */
    int init(Activity activity) {
        channel.init(activity, false, this::call);
        channel.onRequestPermissionsResult(activity, 0x40, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // ticking, not until, lets the main looper's clock advance, so answers the plug-in posts
        // with a delay still arrive.
        ticking(() -> codes.size() > 0);
        // Only the first code is returned; any later ones stay in codes.
        return codes.get(0);
    }

    /** Init, then the player signs in on the login screen the plug-in's login opens; returns the login JSON. */
    JSONObject channelLogin() throws Exception {
        SdkServer.addAccount("player01", "secret01");
        init(game);
        clear();
        channel.login(game, this::call, null);
        signIn();
        until(() -> codes.size() > 0);
        // Anything but 0 fails here, before the JSON is read.
        assertEquals(0, (int) codes.get(0));
        JSONObject json = data.get(0);
        // Cleared again so the test's own calls start at index 0.
        clear();
        return json;
    }

    @Test
    public void initAnswersZeroOrFourWhenTheServerRefuses() throws Exception {
        // With the server's default config init answers 0 with no data and stores 1 as the screen
        // view setting.
        assertEquals(0, init(game));
        assertNull(data.get(0));
        assertEquals(1, PreferencesUtil.readScreenView(game));

        // A config code of 0 makes init answer 4, still with no data; with landscape set, the
        // stored setting then reads 0.
        SdkServer.config.put("code", 0);
        channel.config.landscape = true;
        clear();
        assertEquals(4, init(Robolectric.buildActivity(Activity.class).setup().get()));
        assertNull(data.get(0));
        assertEquals(0, PreferencesUtil.readScreenView(game));
    }

    @Test
    public void loginAnswersUidAndSessionToken() throws Exception {
        JSONObject json = channelLogin();
        JSONObject account = account("player01");
        // uid is the server's mem_id and session is the account's token, both read from the
        // server's own account record.
        assertEquals(account.getString("mem_id"), json.getString("uid"));
        assertEquals(account.getString("token"), json.getString("session"));
        // name holds the literal text "name", not the username.
        assertEquals("name", json.getString("name"));
    }

    @Test
    public void logoutAnswers22WithoutARequest() {
        // Code 22 is checked right after the call with no waiting, so logout must answer
        // synchronously, and the server must record no request.
        channel.logout(game, this::call);
        assertEquals("[22]", codes.toString());
        assertNull(data.get(0));
        assertTrue(SdkServer.requests().isEmpty());
    }

    @Test
    public void roleIsReportedForActionTypesTwoAndThreeOnly() throws Exception {
        channelLogin();
        for (int type = 1; type <= 4; type++) { // one at a time, so the server gets them in this order
            UserUploadParam role = new UserUploadParam();
            role.setActionType(type);
            role.setServerId("s" + type);
            role.setServerName("一区");
            role.setRoleId("r1001");
            role.setRoleName("勇者");
            role.setRoleLevel(12);
            channel.uploadUserData(game, role);
            // Expected count after each type: 1 gives 0, 2 gives 1, 3 gives 2, and 4 gives min(3,
            // 2) = 2, so types 1 and 4 must add nothing.
            final int reported = Math.min(Math.max(type - 1, 0), 2);
            until(() -> SdkServer.roles().size() == reported);
        }
        // The extra wait lets a late report for type 4 land, so the size check below would catch
        // it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> roles = SdkServer.roles();
        assertEquals(2, roles.size());
        // s2 then s3 confirms that the reports arrived in type order.
        assertEquals("s2", roles.get(0).getString("server_id"));
        assertEquals("s3", roles.get(1).getString("server_id"));
        // role_grade arrives as the string "12", although setRoleLevel took an int.
        assertEquals("12", roles.get(1).getString("role_grade"));
        assertEquals("一区", roles.get(1).getString("server_name"));
        // mem_id must be that of the signed-in user held in YTAppService.
        assertEquals(YTAppService.userInfo.mem_id, roles.get(1).getString("mem_id"));
    }

    @Test
    public void buyOpensThePayScreenInWholeYuanAndAnswersFourUnpaid() throws Exception {
        channelLogin();
        PayParam pay = new PayParam();
        pay.setOrderId("o1001");
        pay.setRoleId("r1001");
        pay.setServerId("s1");
        pay.setProductName("元宝");
        pay.setPayInfo("gold60");
        // 1999 reaches the screen as 19.0: 1999 / 100 = 19.99, cut to whole yuan rather than
        // rounded to 20.
        pay.setRealPayMoney(1999);
        pay.setNotifyUrl("https://game.example/notify");
        channel.buy(game, pay, this::call);
        PayGameActivity screen = started(PayGameActivity.class);
        assertEquals(19.0, screen.getIntent().getDoubleExtra("money", 0), 0);
        // attach carries the order id and productdesc the payInfo.
        assertEquals("o1001", screen.getIntent().getStringExtra("attach"));
        assertEquals("gold60", screen.getIntent().getStringExtra("productdesc"));
        // The amount text is filled in later, so the test waits for it.
        until(() -> "¥19.0".equals(text(screen, "order_money")));

        // With Alipay chosen, PayTask.payV2 answers resultStatus 6001 and the plug-in answers 4
        // with no data.
        view(screen, "seleced_alipay_rel").performClick();
        view(screen, "gotopay").performClick();
        until(() -> codes.size() > 0);
        assertEquals("[4]", codes.toString());
        assertNull(data.get(0));
    }

    @Test
    public void exitDialogCancelStaysAndConfirmLeaves() throws Exception {
        init(game);
        clear();
        channel.exit(game, this::call);
        // exit shows its dialog at once; getLatestDialog picks it up without idling the looper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btn_close answers 25 with content 33 and stops no service.
        view(dialog, "btn_close").performClick();
        assertEquals(25, (int) codes.get(0));
        assertEquals(33, data.get(0).getInt("content"));
        assertEquals("继续游戏", data.get(0).getString("msg"));
        assertNull(shadowOf(game).getNextStoppedService());

        // confirm with no player signed in: recycle tears down locally and does not end the process
        channel.exit(game, this::call);
        // The first exit's answer is still in the lists, so the confirm's answer is at index 1: 25
        // with content 32, followed by a stop of YTAppService.
        view(ShadowDialog.getLatestDialog(), "btn_out_sdk").performClick();
        assertEquals(25, (int) codes.get(1));
        assertEquals(32, data.get(1).getInt("content"));
        assertEquals("退出游戏", data.get(1).getString("msg"));
        assertEquals(YTAppService.class.getName(),
                shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }
}

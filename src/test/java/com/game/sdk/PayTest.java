/*
 * Exercises each SDK pay flow end to end under Robolectric. A test first sets server state on
 * SdkServer (coin balance, coupon cards, pay way, forced failures), then logs in and opens the pay
 * screen through showPay. It taps views by resource name and waits for the pay listener to write
 * into payResult. Outcomes are checked against recorded requests, the orders the server holds and
 * the float window's visibility. The pay screen is built by hand from the intent showPay starts,
 * and its controller is kept for lifecycle steps.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.ui.PayH5WebActivity;

import com.ipaynow.plugin.api.IpaynowPlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import stubs.server.SdkServer;

/** Each pay path from its start, through the real screens, against the stand-in server. */
public class PayTest extends SdkTestBase {
    /**
     * Kept so a test can drive the pay screen through pause, stop and destroy after closing it.
     */
    private ActivityController<PayGameActivity> payController;

    /** The game's showPay for 6 yuan, then the pay screen once pay info and coupons have come. */
    private PayGameActivity payScreen() {
        YTSDKManager.getInstance(game).showPay(game, "role1", "6", "s1", "宝石", "60宝石", "extra", "att1", payListener);
        // The next started intent must be the pay screen. It is taken off the queue and built with
        // setup, which runs create through resume.
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(PayGameActivity.class.getName(), intent.getComponent().getClassName());
        payController = Robolectric.buildActivity(PayGameActivity.class, intent).setup();
        PayGameActivity pay = payController.get();
        // pay_money stays empty until pay info and coupons have loaded, so text there means the
        // screen is ready for taps.
        until(() -> text(pay, "pay_money").length() > 0);
        return pay;
    }

    private void payAndWait(PayGameActivity pay) {
        // Taps pay and waits for the listener to report anything, whether success or error.
        view(pay, "gotopay").performClick();
        until(() -> payResult.length() > 0);
    }

    /**
     * Fails unless exactly one order exists, then returns it, so every use also checks that no
     * extra order was created.
     */
    private JSONObject onlyOrder() {
        assertEquals(1, SdkServer.orders().size());
        return SdkServer.orders().values().iterator().next();
    }

    @Test
    public void payScreenShowsMoneyCoinsCouponsAndComputesTheAmount() throws Exception {
        // Sets 30 coins against the 6 yuan order, plus two coupon cards: c1 of type 2 worth 5 and
        // c2 of type 3 worth 0.8.
        SdkServer.setBalance("30", "0");
        SdkServer.cards = new JSONArray("[{id:'c1', type:'2', money:5, threshold:0, end_time:'2030-12-31'},"
                + " {id:'c2', type:'3', money:0.8, threshold:10, end_time:'2030-06-30'}]");
        login();
        PayGameActivity pay = payScreen();
        assertEquals("¥6.0", text(pay, "order_money"));
        assertEquals("平台币余额：30平台币", text(pay, "ptb_balance"));
        assertEquals("2个可用", text(pay, "canUsedCard"));
        assertEquals("待支付 ¥6.0元", text(pay, "pay_money"));
        ViewGroup list = view(pay, "card_list");
        assertEquals(3, list.getChildCount());
        assertEquals("5.0元抵用券  (无金额限制)", ((TextView) list.getChildAt(1).findViewById(
                id("card_title"))).getText().toString());

        view(pay, "seleced_ptb_rel").performClick(); // 30 coins at 10 a yuan pay 3.0 of 6.0
        assertEquals("待支付 ¥3.0元", text(pay, "pay_money"));
        // The saving shown is 6.0 minus the 3.0 still due, and the coin balance drops to 0 once
        // coins are applied.
        assertEquals("| 优惠 ¥3.0", text(pay, "pay_setoff"));
        assertEquals("平台币余额：0平台币", text(pay, "ptb_balance"));

        view(pay, "card_down").performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getChildAt(2).performClick(); // 8折 on the 3.0 left: 0.6 off
        assertEquals("待支付 ¥2.4元", text(pay, "pay_money"));
        // The discount value 0.8 is tagged "8.0折", and choosing a card collapses the list.
        assertEquals("8.0折", text(pay, "selectCardTag"));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void amountsUnderACommaDecimalLocale() throws Exception {
        // Saves the default locale and restores it in finally so the German setting cannot leak
        // into other tests. Under that setting the decimal separator is a comma, yet the amount
        // must still show with a point.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SdkServer.setBalance("30", "0");
            login();
            PayGameActivity pay = payScreen();
            view(pay, "seleced_ptb_rel").performClick();
            assertEquals("待支付 ¥3.0元", text(pay, "pay_money"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void couponListThatIsNotJsonLeavesNoCoupons() throws Exception {
        SdkServer.cards = new JSONArray("[{id:'c1', type:'2', money:5, threshold:0, end_time:'2030-12-31'}]");
        // The coupon request gets one bad-gateway answer, so the screen ends with no coupons and
        // charges the full 6.0.
        SdkServer.answerNext("get_coupon_mem", SdkServer.BAD_GATEWAY);
        login();
        PayGameActivity pay = payScreen();
        assertEquals("待支付 ¥6.0元", text(pay, "pay_money"));
    }

    @Test
    public void showPayRefusesWithoutLoginOrAmount() throws Exception {
        initSdk();
        // Clears earlier started intents so the null checks below prove showPay started nothing.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        // Without a login, showPay only shows a toast. After login, an empty amount and a zero
        // amount are each refused with their own toast, and the listener never fires.
        YTSDKManager.getInstance(game).showPay(game, "role1", "6", "s1", "宝石", "60宝石", "", "", payListener);
        assertEquals("请先登录！", toast());
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        login();
        shadowOf(game.getApplication()).clearNextStartedActivities();
        YTSDKManager.getInstance(game).showPay(game, "role1", "", "s1", "宝石", "60宝石", "", "", payListener);
        assertEquals("请输入金额,金额为数字", toast());
        YTSDKManager.getInstance(game).showPay(game, "role1", "0", "s1", "宝石", "60宝石", "", "", payListener);
        assertEquals("充值金额要大于0", toast());
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        assertEquals(0, payResult.length());
    }

    @Test
    public void alipayOrderEndsUnpaid() throws Exception {
        login();
        PayGameActivity pay = payScreen();
        // The float window is hidden while the pay screen is up and shown again once it finishes.
        assertEquals(View.GONE, window("float_relative").getVisibility());
        payAndWait(pay);
        // The default pay way is 3, and its cancel is reported as code 6001 with the amount. The
        // order stays unpaid and keeps the attach value passed to showPay.
        assertEquals("error:6001:6.0:用户中途取消", payResult.toString());
        assertEquals("3", last("gamePropsPay").getString("payway"));
        JSONObject order = onlyOrder();
        assertEquals("att1", order.getString("attach"));
        assertFalse(order.getBoolean("paid"));
        assertTrue(pay.isFinishing());
        assertEquals(View.VISIBLE, window("float_relative").getVisibility());
    }

    @Test
    public void weixinThroughIpaynowEndsUnpaid() throws Exception {
        // Pay way 10 on the sdk route sends the weixin choice through IpaynowPlugin, whose default
        // answer is a cancel reported as code 2.
        SdkServer.setPayWay("sdk", 10);
        login();
        PayGameActivity pay = payScreen();
        view(pay, "seleced_wx_rel").performClick();
        payAndWait(pay);
        assertEquals("error:2:6.0:用户取消支付", payResult.toString());
        assertEquals("10", last("gamePropsPay").getString("payway"));
        assertFalse(onlyOrder().getBoolean("paid"));
        assertTrue(pay.isFinishing());

        payResult.setLength(0);
        IpaynowPlugin.answerForTest("PE002"); // a code that is not a number: the outcome is unknown
        try {
            PayGameActivity again = payScreen();
            view(again, "seleced_wx_rel").performClick();
            payAndWait(again);
            // Such an answer is reported as code 88888888, and the screen still finishes.
            assertEquals("error:88888888:6.0:用户取消支付", payResult.toString());
            assertTrue(again.isFinishing());
        } finally {
            // Resets the plugin's answer so later tests get the default cancel again.
            IpaynowPlugin.answerForTest(null);
        }
    }

    @Test
    public void h5PayPageClosedUnpaid() throws Exception {
        // The h5 pay way opens a web page for the order instead of a plugin. The page URL carries
        // the order id and the amount.
        SdkServer.setPayWay("h5", 3);
        login();
        PayGameActivity pay = payScreen();
        view(pay, "gotopay").performClick();
        until(() -> last("gamePropsPay") != null);
        String orderId = onlyOrder().getString("id");
        PayH5WebActivity h5 = started(PayH5WebActivity.class);
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://sdk.gameapi.example/static/pay.html?order=" + orderId + "&amount=6.0",
                shadowOf(web).getLastLoadedUrl());
        // Backing out of the page triggers a status query for the order by its id. The unpaid
        // order is reported with code 0, and both screens close.
        h5.onBackPressed();
        until(() -> payResult.length() > 0);
        assertEquals("error:0:6.0:支付未完成", payResult.toString());
        assertEquals(orderId, last("orderQueryStatus").getString("productname"));
        assertTrue(h5.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void coinsAndCouponCoverTheOrder() throws Exception {
        SdkServer.setBalance("30", "0");
        SdkServer.cards = new JSONArray("[{id:'c1', type:'2', money:5, threshold:0, end_time:'2030-12-31'}]");
        login();
        PayGameActivity pay = payScreen();
        // Coins pay 3.0 of the 6.0, and the 5 yuan card covers the remaining 3.0, leaving 0.0 due.
        view(pay, "seleced_ptb_rel").performClick();
        view(pay, "card_down").performClick();
        ((ViewGroup) view(pay, "card_list")).getChildAt(1).performClick();
        assertEquals("待支付 ¥0.0元", text(pay, "pay_money"));
        payAndWait(pay);
        // The zero amount is sent with payway 0 and succeeds at once. sendcode records the
        // coupon's share as 3.0, not the card's face value of 5, plus a coin count of 30.
        assertEquals("success:0.0:支付成功", payResult.toString());
        JSONObject payRequest = last("gamePropsPay");
        assertEquals("0", payRequest.getString("payway"));
        JSONObject sendcode = new JSONObject(payRequest.getString("sendcode"));
        assertEquals(3.0, sendcode.getJSONObject("coupon").getDouble("amount"), 0);
        assertEquals(30, sendcode.getJSONObject("").getInt("count"));
        assertTrue(onlyOrder().getBoolean("paid"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void loginExpiredAtOrderCreate() throws Exception {
        login();
        PayGameActivity pay = payScreen();
        // The next request is answered as an expired login, so order creation fails. The listener
        // gets an error with amount 0.0, and no gamePropsPay request is sent.
        SdkServer.expireNext();
        payAndWait(pay);
        assertEquals("error:0:0.0:购买道具不成功，请重试！", payResult.toString());
        assertTrue(pay.isFinishing());
        assertNull(last("gamePropsPay"));
    }

    @Test
    public void closingThePayScreen() throws Exception {
        login();
        PayGameActivity pay = payScreen();
        // Closing by hand reports nothing to the listener and creates no order.
        view(pay, "closeView").performClick();
        assertTrue(pay.isFinishing());
        // finish only marks the activity as finishing under Robolectric. Driving the controller to
        // destroy is what lets the float window come back.
        payController.pause().stop().destroy();
        assertEquals(View.VISIBLE, window("float_relative").getVisibility());
        assertEquals(0, payResult.length());
        assertEquals(0, SdkServer.orders().size());
    }

    @Test
    public void coinRechargeFromFloatMenuPageAndCallService() throws Exception {
        SdkServer.setPayWay("sdk", 10);
        // Registers a package under that name so the package manager reports it as installed
        // during the recharge.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        login();
        // Tapping the float icon opens the menu window, whose web container gains a WebView. The
        // wait also needs YTAppService.payWays to be loaded.
        tap(window("float_relative").findViewById(id("float_relative")), 50, 50);
        until(() -> YTAppService.payWays != null && window("web_container") != null
                && ((ViewGroup) window("web_container").findViewById(id("web_container"))).getChildCount() > 0);
        WebView page = (WebView) ((ViewGroup) window("web_container").findViewById(id("web_container"))).getChildAt(0);
        WindowJavaScriptInterface js = (WindowJavaScriptInterface) shadowOf(page).getJavascriptInterface("qfsdk");

        // Asks for a 6 yuan recharge of 60 coins through weixin. The page learns the cancelled
        // outcome through a javascript: URL naming its callback, with status 3.
        js.rechargePtb("onRecharge", 6, 60, "weixin", "rechargeptb");
        until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:"));
        assertEquals("javascript:onRecharge({\"status\":\"3\",\"msg\":\"充值取消\"})", shadowOf(page).getLastLoadedUrl());
        assertEquals("6.0", last("rechargePtbCreate").getString("amount"));
        assertEquals("10", last("rechargePtbPay").getString("payway"));
        assertFalse(onlyOrder().getBoolean("paid"));
        // The menu is hidden while paying and must be visible again once the recharge ends.
        assertEquals(View.VISIBLE, page.getRootView().getVisibility()); // the menu, hidden while paying

        shadowOf(game.getApplication()).clearNextStartedActivities();
        js.callPhone("4001234567");
        // Without CALL_PHONE, callPhone only requests the permission and starts nothing. Once the
        // permission is granted, it starts a dial intent for the given number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        js.callPhone("4001234567");
        Intent dial = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }}

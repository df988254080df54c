/*
 * Exercises the floating icon and its tab menu of web pages, the page bridge, the notification
 * bar, the exit dialog, the progress dialog, the crash handler and the analytics calls. Everything
 * runs from a game Activity against the stub server, mostly after login. Windows added by the SDK
 * are found by layout name through window, and taps and touches are fed straight to views. Looper
 * time is advanced explicitly wherever the SDK posts delayed work.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.ui.PayGameActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.utils.crash.CrashHandler;
import com.game.sdk.view.SdkMainWebView;
import com.game.sdk.view.dialog.OutAppDialog;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import com.ipaynow.plugin.api.IpaynowPlugin;
import stubs.server.SdkServer;

public class FloatTest extends SdkTestBase {

    /** The login screen as the SDK starts it, with its controller. */
    private ActivityController<LoginActivity> openLogin() {
        // showLogin starts LoginActivity through the application. The started Intent is replayed
        // into a controller so the screen's lifecycle can be driven by hand.
        showLogin();
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Taps the icon and waits for the menu's tabs with their icons. */
    private ViewGroup openMenu() {
        // A tap on the icon's handle opens the menu window.
        tap(window("iv_float").findViewById(id("float_relative")), 20, 100);
        View menu = window("sdk_bottom_tab");
        assertNotNull(menu);
        ViewGroup tabs = menu.findViewById(id("sdk_bottom_tab"));
        // Tabs and their icons arrive asynchronously. The test waits for three tabs, then for
        // every icon to be a loaded bitmap.
        until(() -> tabs.getChildCount() == 3);
        until(() -> {
            for (int i = 0; i < 3; i++) {
                if (!(((ImageView) tabs.getChildAt(i).findViewById(id("im_img"))).getDrawable()
                        instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return true;
        });
        return tabs;
    }

    /** Clicks the dialog's item with this text. */
    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the dialog's whole view tree for visible text and clicks the first match; it
        // throws if nothing matches.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private SdkMainWebView page(int i) {
        // The pages are the web container's children, in tab order.
        return (SdkMainWebView) ((ViewGroup) window("web_container").findViewById(id("web_container"))).getChildAt(i);
    }

    @Test
    public void floatIcon() throws Exception {
        initSdk();
        YTSDKManager.getInstance(game).showFloatView();
        // Before login, showFloatView adds no icon.
        assertNull(window("iv_float"));

        login();
        YTSDKManager.getInstance(game).showFloatView();
        View icon = window("iv_float");
        assertNotNull(icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        View handle = icon.findViewById(id("float_relative"));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        // The handle's measured size is used to centre it under the finger.
        int w = handle.getMeasuredWidth(), h = handle.getMeasuredHeight();

        touch(handle, MotionEvent.ACTION_DOWN, 20, 100);
        // While moving, x is the finger x minus half the handle width. y is the finger y minus
        // half the height minus 25, so a finger at 180 puts y at 180 - h/2 - 25.
        touch(handle, MotionEvent.ACTION_MOVE, width - 60, 180);
        assertEquals(width - 60 - w / 2, lp.x);
        assertEquals(180 - h / 2 - 25, lp.y);
        // On release the icon snaps to the nearer side. A finger at width - 40 is right of the
        // middle, so x becomes the full width.
        touch(handle, MotionEvent.ACTION_UP, width - 40, 200);
        assertEquals(width, lp.x);
        assertEquals(200 - h / 2 - 25, lp.y);
        touch(handle, MotionEvent.ACTION_DOWN, width - 40, 200);
        // Released left of the middle at width/2 - 40, the icon snaps to x 0, while y still
        // follows the finger.
        touch(handle, MotionEvent.ACTION_UP, width / 2 - 40, 300);
        assertEquals(0, lp.x);
        assertEquals(300 - h / 2 - 25, lp.y);
        // A drag does not count as a tap, so the menu stays closed.
        assertFalse(FloatMainView.isShowing());

        YTSDKManager.getInstance(game).hidFloatView();
        // Hiding only sets the icon to GONE; the window stays added.
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void floatMenu() throws Exception {
        login();
        // Screen view 0 gives a vertical tab strip, and 1, set at the end, gives a horizontal one.
        YTSDKManager.setScreenViewStatus(0, game);
        ViewGroup tabs = openMenu();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) tabs).getOrientation());
        // Opening the menu hides the icon.
        assertEquals(View.GONE, window("iv_float").getVisibility());
        assertEquals("{3=sdk}", YTAppService.payWays.get("alipay").toString());
        assertEquals("账号", ((TextView) tabs.getChildAt(0).findViewById(id("tv_info"))).getText().toString());
        assertEquals("客服", ((TextView) tabs.getChildAt(2).findViewById(id("tv_info"))).getText().toString());
        // Every tab URL gets the same query of game id, version codes and deviceId. Only the first
        // page is loaded and shown when the menu opens.
        String ids = "?gameId=1001&versioncode=v1.1.2|||v1.0.0&deviceId=";
        assertTrue(shadowOf(page(0)).getLastLoadedUrl().startsWith("https://sdk.gamehub.example/static/user.html" + ids));
        // The other pages stay hidden until their tab is clicked.
        assertEquals(View.GONE, page(1).getVisibility());

        tabs.getChildAt(1).performClick();
        String url = shadowOf(page(1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk.gamehub.example/static/gift.html" + ids));
        // The clicked tab's URL also ends with the agent and the current screen view.
        assertTrue(url, url.endsWith("&agentgame=agent_demo&screenView=0"));
        assertEquals(View.VISIBLE, page(1).getVisibility());
        assertEquals(View.GONE, page(0).getVisibility());

        // The close area removes the menu window and shows the icon again.
        window("right_lin").findViewById(id("right_lin")).performClick();
        assertNull(window("sdk_bottom_tab"));
        assertFalse(FloatMainView.isShowing());
        assertEquals(View.VISIBLE, window("iv_float").getVisibility());

        YTSDKManager.setScreenViewStatus(1, game);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) openMenu()).getOrientation());
    }

    @Test
    public void menuReplyWithoutTabs() throws Exception {
        login();
        // A successful reply whose data object is empty.
        SdkServer.answerNext("indexBottomTab", "{\"code\":1,\"msg\":\"\",\"data\":{}}");
        tap(window("iv_float").findViewById(id("float_relative")), 20, 100);
        until(() -> last("indexBottomTab") != null);
        // Waits a further second after the request so that any late tab build would have appeared.
        long settled = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > settled);
        // An empty reply leaves the tab strip empty and raises no error.
        assertEquals(0, ((ViewGroup) window("sdk_bottom_tab").findViewById(id("sdk_bottom_tab"))).getChildCount());
    }

    @Test
    public void pageBridgeSharesAndPicksPhotos() throws Exception {
        login();
        openMenu();
        // The bridge is fetched from the first page under the name the page view registered it
        // with.
        WindowJavaScriptInterface bridge = (WindowJavaScriptInterface) shadowOf(page(0)).getJavascriptInterface("qfsdk");
        ShareSDK.CALLS.clear();
        bridge.shareQQ("邀请好友");
        bridge.shareWechat("邀请好友");
        // The share stub records each call with its platform and text.
        assertTrue(ShareSDK.CALLS.toString(), ShareSDK.CALLS.get(0).startsWith("share(QQ,") && ShareSDK.CALLS.get(0).contains("text=邀请好友"));
        assertTrue(ShareSDK.CALLS.get(1).startsWith("share(Wechat,"));
        int failed = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("share")) {
            failed += "分享失败".equals(item.msg) ? 1 : 0;
        }
        // Each of the two shares logs one failure under the share tag.
        assertEquals(2, failed);

        ShadowActivity activity = shadowOf(game);
        activity.clearNextStartedActivities();
        bridge.selectPhoto();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        click(chooser, "拍照");
        // Without camera permission, the first tap asks for it with code 0x20 and starts nothing.
        assertEquals(0x20, activity.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, activity.getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.getNextStartedActivityForResult());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once permission is granted, the same chooser item starts the camera.
        click(chooser, "拍照");
        ShadowActivity.IntentForResult camera = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera uses request code 10, next to the picker codes 11 and 12 in BitmapUtil.
        assertEquals(10, camera.requestCode);
        // The photo goes through the file provider into the image folder as faceImage.jpg, the
        // same name the crop path writes.
        assertEquals("content://com.game.sdk.fileprovider/external_cache/image/faceImage.jpg", camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Choosing any item closes the chooser.
        assertFalse(chooser.isShowing());

        bridge.selectPhoto();
        chooser = ShadowDialog.getLatestDialog();
        // The gallery item starts ACTION_PICK for any image type.
        click(chooser, "从相册选择");
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertFalse(chooser.isShowing());
    }

    @Test
    public void notificationBar() throws Exception {
        login();
        YTSDKManager.getInstance(game).showNotificationBar();
        View bar = window("notificationbar_relative");
        assertNotNull(bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is still there at 2.9 s and gone by 3.1 s, so it is removed about three seconds
        // after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(window("notificationbar_relative"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(window("notificationbar_relative"));
    }

    @Test
    public void exitDialog() throws Exception {
        login();
        final StringBuilder answer = new StringBuilder();
        ClickCallback cb = new ClickCallback() {
            @Override
            public void confirm() {
                answer.append("confirm;");
            }

            @Override
            public void cancel() {
                answer.append("cancel;");
            }
        };
        YTSDKManager sdk = YTSDKManager.getInstance(game);
        openMenu();
        // With the menu open, the first exit call only closes the menu and shows the icon. No
        // dialog appears and no callback runs.
        sdk.doOutAdavert(game, true, cb);
        assertFalse(FloatMainView.isShowing());
        assertNull(OutAppDialog.dialog);
        assertEquals(View.VISIBLE, window("iv_float").getVisibility());

        // With the menu closed, the same call shows the exit dialog.
        sdk.doOutAdavert(game, true, cb);
        Dialog dialog = OutAppDialog.dialog;
        assertTrue(dialog.isShowing());
        // btn_out_sdk reaches confirm and btn_close reaches cancel, and each closes the dialog, so
        // the recorded order is confirm;cancel;.
        dialog.findViewById(id("btn_out_sdk")).performClick();
        assertFalse(dialog.isShowing());
        sdk.doOutAdavert(game, true, cb);
        assertTrue(OutAppDialog.dialog.isShowing());
        OutAppDialog.dialog.findViewById(id("btn_close")).performClick();
        assertFalse(OutAppDialog.dialog.isShowing());
        assertEquals("confirm;cancel;", answer.toString());
    }

    @Test
    public void progressDialog() throws Exception {
        SdkServer.addAccount("player01", "secret01");
        initSdk();
        ActivityController<LoginActivity> first = openLogin();
        // Submitting the login form shows the progress dialog while the request runs.
        type(first.get(), "player01", "secret01");
        assertTrue(ProgressDialogHelper.isProgressShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("加载中...", ((TextView) progress.findViewById(id("tv_msg"))).getText().toString());
        // Destroying the screen closes its progress dialog and clears the showing flag, even
        // though the request is still pending.
        first.pause().stop().destroy();
        assertFalse(progress.isShowing());
        assertFalse(ProgressDialogHelper.isProgressShowing());

        type(openLogin().get(), "player01", "secret01");
        assertTrue(ProgressDialogHelper.isProgressShowing());
        // The progress dialog hides once the login answer arrives.
        until(() -> loginResult.length() > 0);
        assertFalse(ProgressDialogHelper.isProgressShowing());

        ProgressDialogHelper.showProgress(game, "加载中...");
        Dialog shown = ShadowDialog.getLatestDialog();
        ProgressDialogHelper.showProgress(game, "请稍候"); // while one shows: the same dialog, new text
        assertEquals("请稍候", ((TextView) shown.findViewById(id("tv_msg"))).getText().toString());
        ProgressDialogHelper.dismissProgress();
        assertFalse(shown.isShowing());
    }

    @Test
    public void crashHandler() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The chained handler is read through reflection so it can be restored afterwards, because
        // the singleton outlives this test.
        Field chained = field(CrashHandler.class, "defaultHandler");
        Object previousChained = chained.get(CrashHandler.getInstance());
        final List<Throwable> passedOn = new ArrayList<>();
        try {
            // A recording handler is set as the earlier default, so init captures it as the
            // handler to pass exceptions on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            initSdk();
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            // join ensures the uncaught exception has been handled before the checks run.
            worker.start();
            worker.join();
            assertEquals("boom", passedOn.get(0).getMessage());
            // The crash is also logged, with its throwable, under the CrashHandler tag.
            assertEquals("boom", ShadowLog.getLogsForTag("CrashHandler").get(0).throwable.getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            // Both the JVM default and the instance's chained handler are restored, so later tests
            // start unaffected.
            chained.set(CrashHandler.getInstance(), previousChained);
        }
    }

    @Test
    public void analytics() throws Exception {
        String memId = login();
        // Login initialises analytics with app id, channel and options, sets the user id and
        // records a login event.
        assertTrue(AppLog.CALLS.contains("init(appId=100001 channel=agent_demo uriConfig=0 enablePlay=true)"));
        assertTrue(AppLog.CALLS.contains("setUserUniqueID(" + memId + ")"));
        assertTrue(AppLog.CALLS.contains("onEventLogin(mobile,true)"));

        SdkServer.setPayWay("sdk", 10);
        // The stub server offers the sdk pay way, and the payment plugin stub answers 00.
        IpaynowPlugin.answerForTest("00");
        try {
            // A payment of 6 opens the pay screen, and the test waits for it to show the amount.
            YTSDKManager.getInstance(game).showPay(game, "role1", "6", "s1", "宝石", "60宝石", "", "att1", payListener);
            PayGameActivity pay = started(PayGameActivity.class);
            until(() -> text(pay, "pay_money").length() > 0);
            // The selected row decides the pay channel that the purchase event later reports as
            // weixin.
            view(pay, "seleced_wx_rel").performClick();
            view(pay, "gotopay").performClick();
            until(() -> payResult.length() > 0);
            assertEquals("success:6.0:支付成功", payResult.toString());
            // The purchase event is the last analytics call and carries the amount 6.
            assertEquals("onEventPurchase(payOrder,元宝,,1,weixin,RMB,true,6)", AppLog.CALLS.get(AppLog.CALLS.size() - 1));
        } finally {
            // The plugin's test answer is cleared so later tests get its default behaviour.
            IpaynowPlugin.answerForTest(null);
        }
    }
}

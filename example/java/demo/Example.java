/*
 * run works through the script line by line: step makes the call, settle lets the main looper and
 * the SDK's thread pools finish, and report prints what changed. step turns words into calls on
 * the channel API, on YTSDKManager, on the demo page's bridge, or on views found by id name in the
 * front-most window; js and page run their bridge calls on bridgeThread through onBridge. On every
 * pass, settle calls track, which copies the activities the SDK starts or finishes into stack and
 * delivers their results. The stack, its request codes, the toast and dialog counters and the last
 * page URL carry over between steps, so each report shows only what is new.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.AndroidToJs;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.utils.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.qifeng.QifengChannelAPI;
import stubs.server.SdkServer;

/**
 * The example's launcher (run by ./example.sh, not a test of the suite): starts the stand-in server, opens the demo
 * game and runs the script named by the system property "script", one line a step, printing what each step produced.
 * It plays the hosts' part only: the channel framework, the game, the page, the system and the player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    /**
     * One instance serves every step, so later steps act on the same object that earlier init and
     * login steps used.
     */
    final QifengChannelAPI channel = new QifengChannelAPI();
    /** The activities open, the front one last. */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code of each activity opened for a result, keyed by the opened activity; track
     * removes it when that activity closes and hands the result to the activity below.
     */
    final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** JavaScript calls reach a page's bridge on a thread of their own, with a looper (as the WebView's). */
    final HandlerThread bridgeThread = new HandlerThread("JavaBridge");
    /**
     * The stack's first entry; track's close loop stops at index 1, so it is never removed.
     */
    DemoGameActivity demo;
    /**
     * The number of toasts and dialogs report has already printed; report prints from these
     * indexes on, so each one appears once.
     */
    int toasts, dialogs;
    /**
     * The demo page URL printed last, so a URL is printed only when it changes.
     */
    String pageUrl;

    @Test
    public void run() throws Exception {
        // Started before the game activity, so requests made in any step find it running.
        SdkServer.start(443);
        // Started before any js or page step, since onBridge posts to its looper.
        bridgeThread.start();
        // setup() takes the activity through create, start and resume, so its WebView and bridge
        // exist before the first step.
        stack.add(Robolectric.buildActivity(DemoGameActivity.class).setup());
        demo = (DemoGameActivity) stack.get(0).get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and # lines are skipped without settling or reporting.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Words are split on runs of spaces; for example "type name hello world" gives a =
            // [type, name, hello, world], and the 3-way split gives rest "hello world" with its
            // inner space kept.
            String[] a = line.split(" +");
            try {
                step(a, a.length > 2 ? line.split(" +", 3)[2] : "", line);
            } catch (Exception e) {
                System.out.println("ERROR " + e);
            }
            // "wait N" settles for at least N seconds, so "wait 1.5" gives 1500 ms; every other
            // step settles for at least 300 ms.
            settle("wait".equals(a[0]) ? (long) (Double.parseDouble(a[1]) * 1000) : 300);
            report();
        }
    }

    /** One step; rest is the line after its first two words. */
    void step(String[] a, String rest, String line) throws Exception {
        // Only these four steps fetch the YTSDKManager; for the others sdk stays null.
        boolean game = Arrays.asList("realname", "float", "bar", "orientation").contains(a[0]);
        YTSDKManager sdk = game ? YTSDKManager.getInstance(demo) : null;
        switch (a[0]) {
            case "init": channel.init(demo, false, cb("init")); break;
            // The anonymous listener overrides nothing, so account events print nothing.
            case "login": channel.login(demo, cb("login"), new IAccountActionListener() { }); break;
            case "logout": channel.logout(demo, cb("logout")); break;
            // Words 1 to 6 are action type, server id, server name, role id, role name and level,
            // so each value must be a single word.
            case "role": {
                UserUploadParam p = new UserUploadParam();
                p.setActionType(Integer.parseInt(a[1]));
                p.setServerId(a[2]);
                p.setServerName(a[3]);
                p.setRoleId(a[4]);
                p.setRoleName(a[5]);
                p.setRoleLevel(Integer.parseInt(a[6]));
                channel.uploadUserData(demo, p);
                break;
            }
            // Words 1 to 7 are order id, role id, server id, product name, pay info, amount (an
            // integer) and notify URL.
            case "buy": {
                PayParam p = new PayParam();
                p.setOrderId(a[1]);
                p.setRoleId(a[2]);
                p.setServerId(a[3]);
                p.setProductName(a[4]);
                p.setPayInfo(a[5]);
                p.setRealPayMoney(Integer.parseInt(a[6]));
                p.setNotifyUrl(a[7]);
                channel.buy(demo, p, cb("buy"));
                break;
            }
            case "exit": channel.exit(demo, cb("exit")); break;
            // Answers the activity's last permission request: a[1] is the request code, and a[2]
            // is given as the result of every requested permission (0 is
            // PackageManager.PERMISSION_GRANTED). If no request was made yet, the lookup fails and
            // the step prints ERROR.
            case "permissions": {
                String[] names = shadowOf(demo).getLastRequestedPermission().requestedPermissions;
                int[] results = new int[names.length];
                Arrays.fill(results, Integer.parseInt(a[2]));
                channel.onRequestPermissionsResult(demo, Integer.parseInt(a[1]), names, results);
                break;
            }
            case "realname":
                sdk.showRealName(demo, new RealNameCallback() {
                    public void onRealSuccess(String json) {
                        System.out.println("CALLBACK realname onRealSuccess " + json);
                    }

                    public void onRealFail(String msg) {
                        System.out.println("CALLBACK realname onRealFail " + msg);
                    }
                });
                break;
            case "float":
                if ("show".equals(a[1])) {
                    sdk.showFloatView();
                } else {
                    sdk.hidFloatView();
                }
                break;
            case "bar": sdk.showNotificationBar(); break;
            case "orientation": sdk.setScreenView(Integer.parseInt(a[1]), demo); break;
            // Fires only the earliest scheduled alarm, as the system would when it falls due.
            case "alarm": {
                ShadowAlarmManager alarms = shadowOf((AlarmManager) demo.getSystemService(Context.ALARM_SERVICE));
                ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
                System.out.println(next == null ? "ALARM none scheduled" : "ALARM fired");
                if (next != null) {
                    alarms.fireAlarm(next);
                }
                break;
            }
            case "js": js(a[1], rest); break;
            // substring(4) keeps the whole button text after "page", spaces included, which a[1]
            // would cut at the first space.
            case "page": page(line.substring(4).trim()); break;
            // The rest of the line, spaces kept, becomes the field's text; find throws when no
            // shown view has that id name.
            case "type": ((EditText) find(a[1])).setText(rest); break;
            case "click": click(find(a[1])); break;
            case "back": back(); break;
            case "wait": break;
            case "shot": shot(a[1]); break;
            default: System.out.println("ERROR unknown step");
        }
    }

    /**
     * Each channel callback prints its code and data under the step's name, so the output shows
     * which call answered.
     */
    IDispatcherCb cb(final String name) {
        return (code, data) -> System.out.println("CALLBACK " + name + " " + code + " " + data);
    }

    /** A page's call on the game's bridge ("android" on the demo's WebView). */
    void js(String what, String json) throws Exception {
        // The same object DemoGameActivity registered under "android".
        AndroidToJs bridge = (AndroidToJs) shadowOf(demo.page).getJavascriptInterface("android");
        // init and login pass the page function names onInit and onLogin; pay sends rest as JSON;
        // any other word sends rest to the role call.
        onBridge("init".equals(what) ? () -> bridge.initSDKOfAndriod("onInit")
                : "login".equals(what) ? () -> bridge.loginSDKOfAndriod("onLogin")
                : "pay".equals(what) ? () -> bridge.paySDKOfAndriod(json) : () -> bridge.roleSDKOfAndriod(json));
    }

    /**
     * Runs the call on bridgeThread and waits up to 10 seconds for it; a RuntimeException is
     * printed so it isn't lost on that thread. After a timeout the step goes on while the call may
     * still be running.
     */
    void onBridge(Runnable call) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new Handler(bridgeThread.getLooper()).post(() -> {
            try {
                call.run();
            } catch (RuntimeException e) {
                System.out.println("ERROR " + e);
            } finally {
                // In finally, so the wait ends even when the call throws.
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
    }

    /**
     * The player taps a button of the SDK's web page in front. No JavaScript runs here, so the page is fetched from
     * its server and the button's call (onclick="window.bridge.method('a','b')") is made on the registered bridge.
     */
    void page(String button) throws Exception {
        // The SDK page is the first WebView under the front activity's decor; with none, first
        // returns null and the step prints ERROR.
        WebView web = (WebView) first(front().getWindow().getDecorView(), WebView.class);
        // The URL last handed to the WebView, fetched again here over the network.
        String url = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches, for example, onclick="window.b.m('x')">Close<: group 1 is the interface name,
        // group 2 the method and group 3 the raw arguments. The dots accept either quote, and the
        // button text must follow the tag's closing > directly.
        Matcher m = Pattern.compile("onclick=.window\\.(\\w+)\\.(\\w+)\\(([^)]*)\\).>" + Pattern.quote(button) + "<")
                .matcher(html);
        if (!m.find()) {
            System.out.println("ERROR no button " + button + " on " + url);
            return;
        }
        Object bridge = shadowOf(web).getJavascriptInterface(m.group(1));
        // Quotes are stripped and the arguments split on commas, so ('a','b') gives [a, b] and ()
        // gives none; a space after a comma stays part of the next argument.
        String[] args = m.group(3).isEmpty() ? new String[0] : m.group(3).replace("'", "").split(",");
        Class<?>[] types = new Class<?>[args.length];
        // Every argument goes as a String, so only a method taking that many String parameters
        // matches.
        Arrays.fill(types, String.class);
        onBridge(() -> {
            try {
                // An InvocationTargetException is unwrapped so the method's own exception is
                // printed.
                bridge.getClass().getMethod(m.group(2), types).invoke(bridge, (Object[]) args);
            } catch (InvocationTargetException e) {
                System.out.println("ERROR " + e.getCause());
            } catch (ReflectiveOperationException e) {
                System.out.println("ERROR " + e);
            }
        });
    }

    /** Lets the main looper run on real time until the step's work is done (nothing due, no request running). */
    void settle(long min) throws InterruptedException {
        // quiet is the last time work was seen and last is the previous pass, so each pass
        // advances the looper clock by the real time that has passed.
        long start = System.currentTimeMillis(), quiet = start, last = start;
        // Gives up after 30 seconds of real time, even if work remains.
        while (System.currentTimeMillis() - start < 30000) {
            long now = System.currentTimeMillis();
            // Busy while the main looper has messages due or a task runs on YTAppService's pool or
            // on AsyncTask's pool.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || ((ThreadPoolExecutor) YTAppService.threadPool).getActiveCount() > 0
                    || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
            // Advances the paused main looper by the elapsed real time (at least 1 ms), running
            // whatever falls due, so delayed posts run on time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            // Returns only once min has passed and 400 ms have gone by with no work and no change
            // in activities; with min 300 an idle step still takes about 400 ms, because quiet
            // starts at start.
            if (track() || busy) {
                quiet = now;
            } else if (now - start >= min && now - quiet >= 400) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Opens the activities the SDK started and closes the finished ones, as the system would; true if any. */
    boolean track() {
        boolean changed = false;
        List<Intent> started = new ArrayList<>();
        // Drains the application's started intents; adding each at index 0 reverses the order they
        // come out in.
        for (Intent i; (i = shadowOf(demo.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        Map<Intent, Integer> forResult = new HashMap<>();
        // Intents started for a result, mapped to their request code; each is matched below by the
        // Intent object itself.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(demo).getNextStartedActivityForResult()) != null; ) {
            forResult.put(r.intent, r.requestCode);
        }
        for (Intent i : started) {
            changed = true;
            // An intent with no component, such as a permission request, is printed as ASK with
            // its requested permission names instead of being opened.
            if (i.getComponent() == null) {
                System.out.println("ASK " + i.getAction() + " "
                        + Arrays.toString(i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                continue;
            }
            try {
                // The class is loaded by name and built with the intent, so it sees its extras;
                // setup resumes it and puts it in front.
                Class<?> type = Class.forName(i.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), i).setup());
                if (forResult.containsKey(i)) {
                    // front() is the activity just added, so the code is keyed by the opened
                    // activity.
                    requestCodes.put(front(), forResult.get(i));
                }
            } catch (Exception e) {
                System.out.println("ERROR start " + i + ": " + e);
            }
        }
        // Walks from the top down to index 1, so removing an entry doesn't shift the ones still to
        // visit, and index 0 is never closed.
        for (int k = stack.size() - 1; k > 0; k--) {
            Activity a = stack.get(k).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(k);
                if (!a.isDestroyed()) {
                    // An activity that only called finish is taken through pause, stop and
                    // destroy, as the system would do.
                    c.pause().stop().destroy();
                }
                Integer code = requestCodes.remove(a);
                if (code != null) {
                    // The result goes to the entry now at k - 1, the activity that was under the
                    // closed one; for example, closing index 2 delivers to index 1.
                    shadowOf(stack.get(k - 1).get()).callOnActivityResult(code, shadowOf(a).getResultCode(),
                            shadowOf(a).getResultIntent());
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Prints the step's toasts and dialogs, the SDK's own windows, what the page got and the screen in front. */
    void report() {
        List<Toast> shown = shadowOf(demo.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The text is read by reflection from the toast shadow's "text" field.
            System.out.println("TOAST " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (; dialogs < ds.size(); dialogs++) {
            Dialog d = ds.get(dialogs);
            // A dialog that was already dismissed still prints, marked (closed), with the texts of
            // its view tree.
            System.out.println("DIALOG " + d.getClass().getSimpleName() + (d.isShowing() ? "" : " (closed)")
                    + texts(d.getWindow().getDecorView()));
        }
        // Windows of stacked activities and of known dialogs are printed elsewhere, so only other
        // shown windows print as WINDOW.
        List<View> own = new ArrayList<>();
        stack.forEach(c -> own.add(c.get().getWindow().getDecorView()));
        ds.forEach(d -> own.add(d.getWindow().getDecorView()));
        for (View w : windows()) {
            if (w.isShown() && !own.contains(w)) {
                System.out.println("WINDOW " + name(w) + texts(w));
            }
        }
        String url = shadowOf(demo.page).getLastLoadedUrl();
        if (url != null && !url.equals(pageUrl)) {
            System.out.println("JS " + url);
            pageUrl = url;
        }
        System.out.println("SCREEN " + front().getClass().getSimpleName() + texts(front().getWindow().getDecorView()));
    }

    Activity front() {
        // The top of the stack; the stack is never empty, because index 0 is never removed.
        return stack.get(stack.size() - 1).get();
    }

    /** Every window's root view, in the order added (the front-most last). */
    List<View> windows() {
        WindowManager wm = (WindowManager) demo.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The id name of the window's first view that has one. */
    static String name(View v) {
        // Goes down through first children until a view has an id; with no id on that path, the
        // class name of the last view reached is used.
        while (v.getId() == View.NO_ID && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName()
                : v.getResources().getResourceEntryName(v.getId());
    }

    /** " | text | text ..." of the visible text views (for a web page: its url). */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        // An invisible view and its whole subtree are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        } else if (url != null && !url.startsWith("javascript:")) {
            // A URL over 100 characters is cut to its first 100 plus "..."; a javascript: URL is
            // not shown, and the WebView's children are checked next.
            out.append(" | page ").append(url.replaceAll("^(.{100}).+", "$1..."));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Runs of whitespace, line breaks included, collapse to one space, so the report stays
            // on one output line.
            out.append(" | ").append(((TextView) v).getText().toString().trim().replaceAll("\\s+", " "));
        }
        // Recurses into every child in order, so texts come out in view-tree order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first view of the type under v, or null. */
    static View first(View v, Class<?> type) {
        View found = type.isInstance(v) ? v : null;
        // Depth-first: v itself is checked before its children, and the search stops at the first
        // match.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = first(((ViewGroup) v).getChildAt(i), type);
        }
        return found;
    }

    /** The shown view of that id name in the front-most window holding one. */
    View find(String name) {
        // Windows are searched from the front-most back, and only a shown view counts, so a hidden
        // view with the same id in a front window is passed over.
        int id = MResource.getIdByName(demo, "id", name);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view shown: " + name);
    }

    /** A click; a view that only listens to touches gets a tap. */
    static void click(View v) {
        // A view with a click listener gets performClick; otherwise a down and an up 50 ms apart
        // at (10, 10) reach its touch handling.
        if (v.hasOnClickListeners()) {
            v.performClick();
            return;
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    void back() {
        // A showing latest dialog takes the back press first, as it sits over the activity;
        // otherwise the front activity gets it, and track closes that activity later if it
        // finishes.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else {
            front().onBackPressed();
        }
    }

    /** The screen in front (its activity and the windows over it) drawn into a PNG. */
    void shot(String file) throws Exception {
        View base = front().getWindow().getDecorView();
        // Sized to the front activity's decor, at least 1×1 so createBitmap accepts a view that
        // hasn't been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = windows();
        // Draws the front activity and every window added after it, back to front; windows under
        // it are skipped, and if its decor isn't in the list, drawing starts at the first window.
        for (int i = Math.max(0, roots.indexOf(base)); i < roots.size(); i++) {
            View w = roots.get(i);
            if (w.isShown()) {
                int[] at = new int[2];
                w.getLocationOnScreen(at);
                canvas.save();
                // The base is drawn at the origin; other windows are shifted by their screen
                // location so they land where they show.
                canvas.translate(w == base ? 0 : at[0], w == base ? 0 : at[1]);
                w.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}

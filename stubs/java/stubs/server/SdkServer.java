/*
 * Stand-in for the SDK's server (a game's sign-in and billing server): a small HTTPS server, not a rebuild.
 * It routes by path whatever the host, decodes the client's gzip + Encrypt wire format (same algorithm as
 * com.game.sdk.utils.Encrypt with the made-up stand-in key, code 0), checks api_token / params_key with the
 * demo client key, finds the method from api_token, keeps accounts, roles and orders in memory and answers the
 * keys the SDK's callers read. Orders stay unpaid: only a test's own call (setPaid, setBalance, cards) changes
 * that. Tests may mutate config / notices / cards, and read requests().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
    /** Made-up wire key shared with the stand-in native library (not the product's key). */
    public static final String KEY = "StandInKey-NotTheRealOne-0123456789";
    /** Manifest DJ_CLIENTKEY of the demo app; signs api_token and params_key. */
    public static final String CLIENT_KEY = "clientkey_demo";
    /** DataSafeUtil.code: never changed by the client, so the offset into the key is 0. */
    static final int CODE = 0;
    static final String[] METHODS = {"init", "heart", "info", "addUserRole", "logout", "announcement",
            "setNoticeRead", "indexBottomTab", "sdkUserInfo", "checkImageCode", "realName", "login", "loginMobile",
            "registerMobile", "registerNew", "registerOne", "gamePropsCreate", "gamePropsPay", "rechargePtbCreate",
            "rechargePtbPay", "orderQueryStatus"};

    /** Top-level keys of the init answer (heartbeat_cycle, version_check, ...); tests may change them. */
    public static JSONObject config;
    /** Notices answered to "announcement" ([{id, content}]); empty = no notice screen. */
    public static JSONArray notices;
    /** Coupon cards answered by get_coupon_mem (CardBean keys id,type,money,threshold,end_time,desc). */
    public static JSONArray cards;
    /** What sdkUserInfo reports for the real-name switches. */
    public static int identitySwitch;
    public static boolean identityCpControl;
    static String payType, ptbRemain, gmbRemain;
    static int payChannel;

    static final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    static final List<JSONObject> roles = new ArrayList<>();
    static final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    static JSONObject session;
    static volatile boolean expire;
    static volatile String nextMethod, nextAnswer;
    /** What a proxy in front of a failing server answers. */
    public static final String BAD_GATEWAY = "<html><body><h1>502 Bad Gateway</h1></body></html>";
    static volatile String captcha;
    static int seq = 10000;
    static final Random random = new Random();

    static {
        // Runs at class load, so config, notices and balances are set before start() or any test
        // control is used.
        reset();
    }

    private final HttpsServer server;

    private SdkServer(HttpsServer server) {
        this.server = server;
    }

    public static SdkServer start(int port) throws Exception {
        return start(port, System.getProperty("sdkserver.keystore", "target/server.jks"));
    }

    /** Listens on 127.0.0.1:port with the keystore (password changeit) holding the hosts' certificate. */
    public static SdkServer start(int port, String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        }));
        final SdkServer sdk = new SdkServer(s);
        s.createContext("/", sdk::handle);
        s.start();
        return sdk;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443, args.length > 1 ? args[1]
                : System.getProperty("sdkserver.keystore", "target/server.jks"));
        System.out.println("SDK server stand-in listening");
    }

    // ---- test controls ----

    /** Back to the defaults: no accounts, orders, roles, requests; default config. */
    public static synchronized void reset() {
        try {
            config = new JSONObject("{heartbeat_cycle:60, open_register_one:1, open_pic_captcha:0,"
                    + " pic_captcha_vendor:1, can_dev_mode:true, announce:'欢迎来到游戏',"
                    + " toutiao_appinfo:{appid:100001, appname:'demo_game', channel:'agent_demo'},"
                    + " version_check:{url:'', game_version:'1.0.1', tip:'修复已知问题', forceupdate:'0'},"
                    + " anticheat:{total_score:0, cheat_level:0, check_items:{}, game_info:{name:'演示游戏',"
                    + " classify:'RPG', open_register_one:1, open_pic_captcha:0}, anticheat_settings:{}}}");
            for (String item : new String[]{"installed_app", "device_model", "os_version", "has_sim_card",
                    "is_simulator", "is_rooted", "anonymous_ip", "reg_cnt_of_ip", "reg_cnt_of_deviceid",
                    "device_info", "network_type"}) {
                config.getJSONObject("anticheat").getJSONObject("check_items")
                        .put(item, new JSONObject("{add:0, is_cheat:0}"));
            }
            notices = new JSONArray("[{id:'1', content:'<p>欢迎来到游戏，祝您游戏愉快！</p>'}]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cards = new JSONArray();
        identitySwitch = 1;
        identityCpControl = false;
        setPayWay("sdk", 3);
        setBalance("0", "0");
        accounts.clear();
        orders.clear();
        roles.clear();
        requests.clear();
        session = null;
        expire = false;
        nextMethod = null;
        captcha = null;
    }

    /** Type ("sdk" or "h5") and channel id of the one pay-way entry the 'info' answer carries. */
    public static void setPayWay(String type, int channel) {
        payType = type;
        payChannel = channel;
    }

    /** Platform-coin and game-coin balances reported to every user (default "0"). */
    public static void setBalance(String ptb, String gmb) {
        ptbRemain = ptb;
        gmbRemain = gmb;
    }

    /** The next encoded request is answered with code -240 (login expired). */
    public static void expireNext() {
        expire = true;
    }

    /** The next request to this method ("init", "get_coupon_mem", ...) is answered with this text. */
    public static void answerNext(String method, String answer) {
        nextAnswer = answer;
        nextMethod = method;
    }

    /** The code drawn into the last captcha image served. */
    public static String lastCaptcha() {
        return captcha;
    }

    public static List<JSONObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void clear() {
        requests.clear();
    }

    public static synchronized Map<String, JSONObject> orders() {
        return new LinkedHashMap<>(orders);
    }

    public static synchronized List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    /** A test's own call marks an order paid (nothing else does). */
    public static synchronized void setPaid(String orderId) throws JSONException {
        orders.get(orderId).put("paid", true);
    }

    /** Creates an account directly; returns its mem_id. */
    public static synchronized String addAccount(String username, String password) throws JSONException {
        return newAccount(username, password).getString("mem_id");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "sdk.gamehub.example" : host.replaceAll(":443$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, query);
            } else if (query != null && query.contains("noencrypt=1")) {
                JSONObject out = form(path, new String(body, StandardCharsets.UTF_8));
                send(ex, "application/json; charset=utf-8", (out == null ? nextAnswer : out.toString())
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                // Only a body starting with the gzip magic bytes 0x1f 0x8b is unzipped, and only
                // then is the reply gzipped; likewise only z…m text is decoded, and only then is
                // the reply encoded.
                boolean zip = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
                String text = new String(zip ? gunzip(body) : body, StandardCharsets.UTF_8).trim();
                boolean enc = text.startsWith("z") && text.endsWith("m");
                JSONObject answer = answer(enc ? decode(text) : text, host);
                String out = answer == null ? nextAnswer : answer.toString();
                byte[] bytes = (enc ? encode(out) : out).getBytes(StandardCharsets.UTF_8);
                send(ex, "application/octet-stream", zip ? gzip(bytes) : bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path, String query) throws Exception {
        requests.add(new JSONObject().put("method", "GET " + path).put("query", query == null ? "" : query));
        Map<String, String> q = parseQuery(query);
        if (path.endsWith("/Register/verify")) {
            captcha = String.valueOf(1000 + random.nextInt(9000));
            send(ex, "image/png", png(100, 40, new Color(0xE0, 0xE8, 0xF0)));
        } else if (path.endsWith("/fast_register.html")) {
            String u = esc(q.get("uname")), p = esc(q.get("upassword"));
            send(ex, "text/html; charset=utf-8", page("快速注册", "<p>账号：<span id='u'>" + u + "</span></p>"
                    + "<p>密码：<span id='p'>" + p + "</span></p>"
                    + "<button onclick=\"window.qfsdk.fastRegister('" + u + "','" + p + "')\">进入游戏</button>"
                    + "<button onclick=\"window.qfsdk.imgCodeVendor('" + u + "','" + p + "')\">验证码</button>"
                    + "<button onclick='window.qfsdk.goBack()'>返回</button>"));
        } else if (path.startsWith("/static/") && path.endsWith(".png")) {
            send(ex, "image/png", png(48, 48, path.contains("selected") ? Color.ORANGE : Color.GRAY));
        } else if (path.startsWith("/static/") && path.endsWith(".apk")) {
            byte[] apk = new byte[64 * 1024];
            apk[0] = 'P';
            apk[1] = 'K';
            send(ex, "application/vnd.android.package-archive", apk);
        } else if (path.startsWith("/static/")) {
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
            String extra = q.containsKey("order") ? "<p>订单 " + esc(q.get("order")) + " 金额 "
                    + esc(q.get("amount")) + " 元：未支付</p>" : "";
            send(ex, "text/html; charset=utf-8", page(name, "<h3>" + esc(name) + "</h3>" + extra));
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    /** Form POST (?noencrypt=1): the coupon list; the client sends its pairs with blank names. */
    private static synchronized JSONObject form(String path, String body) throws Exception {
        JSONArray values = new JSONArray();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                values.put(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        requests.add(new JSONObject().put("method", name).put("form", values));
        if (name.equals(nextMethod)) {
            nextMethod = null;
            return null;
        }
        if (!path.endsWith("/get_coupon_mem.php")) {
            return res(0, "未知接口", null);
        }
        return res(1, "", new JSONArray(cards.toString()));
    }

    // ---- encoded API ----

    static synchronized JSONObject answer(String text, String host) throws Exception {
        JSONObject p = new JSONObject(text);
        String method = null;
        for (String m : METHODS) {
            // Tries each name in METHODS with the request's code; a request whose token matches
            // none is still recorded, with an empty method, before being answered 未知接口.
            if (md5(m + p.optString("code") + CLIENT_KEY).equalsIgnoreCase(p.optString("api_token"))) {
                method = m;
            }
        }
        JSONObject rec = new JSONObject(text);
        rec.put("method", method == null ? "" : method);
        requests.add(rec);
        // An answerNext() reply is used once: nextMethod is cleared and null is returned, so
        // handle() sends nextAnswer, encoded and zipped like the request. This happens before the
        // signature check, so even a badly signed request gets it.
        if (method != null && method.equals(nextMethod)) {
            nextMethod = null;
            return null;
        }
        if (method == null) {
            return res(0, "未知接口", null);
        }
        if (!signed(text, p)) {
            return res(0, "签名错误", null);
        }
        // expireNext() is consumed only by a request that names a known method and passes the
        // signature check.
        if (expire) {
            expire = false;
            return res(-240, "登录已过期，请重新登录", null);
        }
        JSONObject user = user(p);
        switch (method) {
            case "init": {
                JSONObject r = res(1, "初始化成功", new JSONObject().put("announce", config.optString("announce")));
                for (java.util.Iterator<String> it = config.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!"announce".equals(k)) {
                        r.put(k, config.get(k));
                    }
                }
                return r;
            }
            case "heart":
                return res(1, "", null).put("version_check", config.opt("version_check"));
            case "login": {
                JSONObject a = accounts.get(p.optString("username"));
                if (a == null) {
                    return res(0, "用户不存在", null);
                }
                if (!a.optString("password").equals(p.optString("password"))) {
                    return res(0, "密码错误", null);
                }
                return loggedIn(a, "登录成功");
            }
            case "registerOne": {
                String name;
                do {
                    name = "u" + (1000000 + random.nextInt(9000000));
                } while (accounts.containsKey(name));
                String pass = "pw" + (100000 + random.nextInt(900000));
                return res(1, "", new JSONObject().put("a", name).put("b", pass));
            }
            case "registerNew": {
                String name = p.optString("username");
                if (name.isEmpty() || p.optString("password").isEmpty()) {
                    return res(0, "请输入账号和密码", null);
                }
                if (accounts.containsKey(name)) {
                    return res(0, "用户名已存在", null);
                }
                return loggedIn(newAccount(name, p.optString("password")), "注册成功");
            }
            case "logout":
                session = null;
                return res(1, "退出成功", null);
            case "loginMobile":
            case "registerMobile":
                return res(0, "短信服务未开通", null);
            case "announcement":
                return res(1, "", notices.length() == 0 ? "" : new JSONArray(notices.toString()));
            case "checkImageCode": {
                String c = captcha;
                for (String k : new String[]{"sendcode", "productname", "productdesc", "attach"}) {
                    if (c != null && c.equals(p.optString(k, null))) {
                        captcha = null;
                        return res(1, "验证成功", null);
                    }
                }
                return res(0, "验证码错误", null);
            }
            default:
                break;
        }
        // the rest needs a signed-in user
        if (user == null) {
            // Only the methods above run without a user; for the rest, a missing session, an
            // unknown userid or a token mismatch from user() gives -240.
            return res(-240, "登录已过期，请重新登录", null);
        }
        String amount = p.optString("amount", "0");
        switch (method) {
            case "addUserRole":
                roles.add(new JSONObject().put("mem_id", user.get("mem_id")).put("server_name", p.optString("productname"))
                        .put("server_id", p.optString("server")).put("role_name", p.optString("productdesc"))
                        .put("role_id", p.optString("role")).put("role_grade", p.optString("attach")));
                return res(1, "", null);
            case "setNoticeRead":
                return res(1, "", null);
            case "indexBottomTab": {
                JSONArray menu = new JSONArray();
                String[][] tabs = {{"账号", "user"}, {"礼包", "gift"}, {"客服", "service"}};
                for (String[] t : tabs) {
                    menu.put(new JSONObject().put("title", t[0]).put("url", "https://" + host + "/static/" + t[1] + ".html")
                            .put("icon", "https://" + host + "/static/icon.png")
                            .put("icon_selected", "https://" + host + "/static/icon_selected.png"));
                }
                return res(1, "", new JSONObject().put("menu", menu));
            }
            case "sdkUserInfo":
                return res(1, "", new JSONObject().put("", user.get("mem_id")).put("mem_id", user.get("mem_id"))
                        .put("username", user.get("username")).put("nickname", user.get("username")).put("mobile", "")
                        .put("avatar", "https://" + host + "/static/icon.png").put("email", "").put("my_code", "")
                        .put("inviter_code", "").put("invite_num", "0").put("qq", "").put("slogan", "").put("gender", "0")
                        .put("remain", ptbRemain).put("integral", "0").put("keepsigninday", "0")
                        .put("realname", user.optString("realname")).put("idcard", user.optString("idcard"))
                        .put("identity_switch", identitySwitch).put("identity_switch_cp_control", identityCpControl));
            case "realName": {
                String name = p.optString("productname"), id = p.optString("productdesc");
                if (name.isEmpty() || id.isEmpty()) {
                    return res(0, "请输入姓名和身份证号", null);
                }
                user.put("realname", name).put("idcard", id);
                return res(1, "认证成功", new JSONObject().put("realname", name).put("idcard", id));
            }
            case "info": {
                JSONObject way = new JSONObject().put("type", payType).put("", payChannel);
                return res(1, "", new JSONObject().put("ptb_remain", ptbRemain).put("per", 10).put("gmb_remain", gmbRemain)
                        .put("", 1).put("integral_rebate_rate", 0)
                        .put("gmversion", new JSONObject().put("", "1").put("status", "0").put("rebate_rate1", "0")
                                .put("rebate_rate2", "0").put("rebate_threshold", "0").put("update_time", ""))
                        .put("payway20190507", new JSONObject().put("and", new JSONObject().put("", way))));
            }
            case "gamePropsCreate":
            case "rechargePtbCreate": {
                JSONObject o = newOrder("gamePropsCreate".equals(method) ? "game" : "ptb", user, amount);
                o.put("server", p.optString("server")).put("productname", p.optString("productname"))
                        .put("productdesc", p.optString("productdesc")).put("attach", p.optString("attach"))
                        .put("role", p.optString("role"));
                return res(1, "下单成功", new JSONObject().put("a", o.get("id")));
            }
            case "gamePropsPay":
            case "rechargePtbPay": {
                String type = "gamePropsPay".equals(method) ? "game" : "ptb";
                JSONObject o = orders.get(p.optString("sendcode"));
                if (o == null) {
                    o = lastOrder(type, user);
                }
                if (o == null) {
                    o = newOrder(type, user, amount);
                }
                String id = o.getString("id");
                o.put("payway", p.optString("payway")).put("pay_amount", amount);
                // Money still owed gets a pay string; e.g. amount "6" with payway "10" and pay
                // type sdk gives mhtOrderAmt=600.
                if (parse(amount) > 0) {
                    return res(1, "", new JSONObject().put("a", id).put("b", payString(id, amount, p.optString("payway"), host)));
                }
                // nothing left to pay in money: only coins or coupons a test gave can cover it
                if ("game".equals(type) && (parse(ptbRemain) > 0 || parse(gmbRemain) > 0 || cards.length() > 0)) {
                    // Marks the order paid without deducting anything from the balances or cards;
                    // a zero-money ptb order always falls through to the error.
                    o.put("paid", true);
                    return res(1, "支付成功", new JSONObject().put("a", id));
                }
                return res(0, "ptb".equals(type) ? "充值金额错误" : "余额不足", null);
            }
            case "orderQueryStatus": {
                JSONObject o = orders.get(p.optString("productname"));
                if (o == null) {
                    return res(0, "订单不存在", null);
                }
                return res(1, "", new JSONObject().put("a", o.get("id")).put("status", o.optBoolean("paid") ? 1 : 0));
            }
            default:
                return res(0, "未知接口", null);
        }
    }

    static JSONObject res(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? "" : data);
    }

    /** Login/register answer: a = mem_id, b = user_token, at the top level and in data. */
    static JSONObject loggedIn(JSONObject a, String msg) throws JSONException {
        session = a;
        return res(1, msg, new JSONObject().put("a", a.get("mem_id")).put("b", a.get("token")))
                .put("a", a.get("mem_id")).put("b", a.get("token"));
    }

    static JSONObject newAccount(String name, String pass) throws JSONException {
        JSONObject a = new JSONObject().put("username", name).put("password", pass)
                .put("mem_id", String.valueOf(++seq)).put("token", md5(name + System.nanoTime()));
        accounts.put(name, a);
        return a;
    }

    /** The account of userid (token must match when sent); without userid, the last one signed in. */
    static JSONObject user(JSONObject p) {
        String uid = p.optString("userid");
        if (uid.isEmpty()) {
            return session;
        }
        for (JSONObject a : accounts.values()) {
            if (uid.equals(a.optString("mem_id"))) {
                String token = p.optString("user_token");
                // An empty user_token skips the token check; a wrong one gives null rather than
                // trying other accounts.
                return token.isEmpty() || token.equals(a.optString("token")) ? a : null;
            }
        }
        return null;
    }

    static JSONObject newOrder(String type, JSONObject user, String amount) throws JSONException {
        // Ids are GP or PT, then the epoch milliseconds, then the shared seq counter, which also
        // feeds mem_ids.
        String id = ("game".equals(type) ? "GP" : "PT") + System.currentTimeMillis() + (++seq);
        JSONObject o = new JSONObject().put("id", id).put("type", type).put("mem_id", user.get("mem_id"))
                .put("amount", amount).put("paid", false);
        orders.put(id, o);
        return o;
    }

    static JSONObject lastOrder(String type, JSONObject user) {
        JSONObject last = null;
        for (JSONObject o : orders.values()) {
            if (type.equals(o.optString("type")) && user.optString("mem_id").equals(o.optString("mem_id"))
                    && !o.optBoolean("paid")) {
                last = o;
            }
        }
        return last;
    }

    /** b of a pay answer: an H5 page URL, an ipaynow parameter string (channel 10) or an alipay order string. */
    static String payString(String id, String amount, String payway, String host) {
        if ("h5".equals(payType)) {
            return "https://" + host + "/static/pay.html?order=" + id + "&amount=" + amount;
        }
        if ("10".equals(payway)) {
            return "appId=demo_app&mhtOrderNo=" + id + "&mhtOrderAmt=" + Math.round(parse(amount) * 100)
                    + "&mhtOrderName=order&payChannelType=13&mhtSignature=stand-in";
        }
        return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + id + "&total_amount=" + amount
                + "&sign=stand-in";
    }

    /** params_key == md5(md5(params JSON without params_key) + client key); it is the last field. */
    static boolean signed(String text, JSONObject p) throws JSONException {
        String key = p.optString("params_key");
        String tail = ",\"params_key\":\"" + key + "\"}";
        // The fast path hashes the exact text sent, with the trailing params_key field cut off and
        // the brace restored; otherwise the hash is taken over the JSONObject re-serialised
        // without params_key.
        if (text.endsWith(tail) && sign(text.substring(0, text.length() - tail.length()) + "}").equalsIgnoreCase(key)) {
            return true;
        }
        JSONObject rest = new JSONObject(text);
        rest.remove("params_key");
        return sign(rest.toString()).equalsIgnoreCase(key);
    }

    static String sign(String params) {
        return md5(md5(params) + CLIENT_KEY);
    }

    // ---- wire encoding (mirror of com.game.sdk.utils.Encrypt) ----

    static String encode(String s) {
        String b64 = new String(Base64.encodeBase64Chunked(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder("z");
        for (int i = 0; i < b64.length(); i++) {
            // Each character of the chunked Base64, line breaks included, becomes its code plus
            // that of the key character at the same position, written in decimal and joined by
            // '_'; e.g. 'Q' (81) plus key 'S' (83) gives 164.
            sb.append(b64.charAt(i) + KEY.charAt((CODE + i) % KEY.length())).append('_');
        }
        sb.setLength(sb.length() - 1);
        return sb.append('m').toString();
    }

    static String decode(String s) {
        String[] parts = s.substring(1, s.length() - 1).split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // Reverses encode(): s must start with z and end with m, and every part between must
            // be a decimal number, or parseInt throws and handle() answers 500.
            sb.append((char) (Integer.parseInt(parts[i]) - KEY.charAt((CODE + i) % KEY.length())));
        }
        return new String(Base64.decodeBase64(sb.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            // Any unparsable amount, including null, counts as 0, which sends the pay methods into
            // the no-money branch.
            return 0;
        }
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static byte[] png(int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, c.getRGB());
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static byte[] gunzip(byte[] b) throws IOException {
        return new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes();
    }

    static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(b);
        }
        return out.toByteArray();
    }
}

// Stand-in for the platform's servers (safeapi, data-collector, push-api, static, center), for tests and the example; not the real service.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One in-memory server answering every platform host; the Host header picks the role. Every
 * answer is computed from earlier requests and from values tests set through the public setters.
 * Envelope: {"code":0,"result":{...}} on success, {"code":n,"reason":"..."} on failure (HTTP 200),
 * HTTP 404 {"code":404,"reason":"unknown path"} for anything unknown.
 */
public final class PlatformServer {

    // Failure codes. -4 and the gift/role codes are the SDK's own; the others are guesses (see README).
    public static final int TOKEN_INVALID = -4, MISSING_PARAM = 1000, NO_ACCOUNT = 1001, WRONG_PASSWORD = 1002,
            DEVICE_NOT_RELATED = 1004, WRONG_CODE = 1009, EMAIL_TAKEN = 1022, THIRD_TAKEN = 1029,
            ORDER_UNKNOWN = 4003, ORDER_DONE = 4015, NOT_ENOUGH_POINTS = 6004, REFUND_UNPAID = 1005,
            GIFT_EMPTY = 2060, GIFT_INVALID = 2062, GIFT_USED = 2064, NO_ROLE = 10012;

    /** Sub-key of each switch id's "value" object; ids not listed carry a plain string value. */
    private static final Map<Integer, String> SWITCH_KEYS = new HashMap<>();
    private static final Map<String, String> PAGES = new LinkedHashMap<>();
    static {
        SWITCH_KEYS.put(4, "thirdPay");
        SWITCH_KEYS.put(7, "isShowBind");
        SWITCH_KEYS.put(8, "isAudit");
        SWITCH_KEYS.put(9, "isShowService");
        SWITCH_KEYS.put(15, "isOpenGift");
        SWITCH_KEYS.put(18, "isOpenNetMonitor");
        SWITCH_KEYS.put(19, "isOpenSupplementOrder");
        PAGES.put("", "User centre");
        PAGES.put("/recharge/index", "Recharge");
        PAGES.put("/faq", "FAQ");
        PAGES.put("/faq/submit", "Submit a question");
        PAGES.put("/faq/emailSubmit", "Contact us by e-mail");
        PAGES.put("/faq/0", "FAQ");
        PAGES.put("/faq/1", "FAQ");
    }

    private static final class Account {
        long uid, cpUid;
        int authType, relateType;
        boolean newUser = true, upgradable;
        String deviceId = "", email = "", password = "", inheritPassword = "", token = "";
        String showName, registerChannelId, refreshCode;
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private HttpsServer https;
    private HttpServer http;
    private ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10_000_001L;
    private long nextOrder = 1;
    private int nextLogEvent = 1;

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> byDevice = new HashMap<>(), byEmail = new HashMap<>(),
            byThird = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Set<Long> verified = new HashSet<>(), thirdPayWhitelist = new HashSet<>();
    private final Map<Long, Long> points = new HashMap<>();
    private final Map<Long, Integer> vipStates = new HashMap<>(), faqMessages = new HashMap<>();
    private final Map<String, String> goodsPrices = new HashMap<>();
    private String defaultPrice = "0.99";
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> refunds = new HashMap<>(); // uid -> refunded store orders
    private final Map<String, String> giftCodes = new HashMap<>(); // code -> uid that redeemed it, "" while unused
    private final Set<String> usedScanCodes = new HashSet<>();
    private final Map<String, Map<String, Object>> logEvents = new LinkedHashMap<>(); // deviceId -> event
    private final List<Map<String, String>> requests = new ArrayList<>(), uploads = new ArrayList<>(),
            pushReports = new ArrayList<>(), roleReports = new ArrayList<>();
    private final Map<String, byte[]> staticFiles = new LinkedHashMap<>();
    private final Map<Integer, Map<String, String>> switches = new TreeMap<>();
    private final Map<String, String> agreement = new LinkedHashMap<>();
    private String nationalCurrency = "USD", faqVersion = "1", notice = "Welcome! This notice comes from the stand-in platform server.";

    private PlatformServer() {
        setSwitch(4, "ALL", "no");
        setSwitch(5, "ALL", "3");
        setSwitch(7, "ALL", "yes");
        setSwitch(8, "ALL", "no");
        setSwitch(9, "ALL", "no");
        setSwitch(15, "ALL", "yes");
        setSwitch(18, "ALL", "no");
        setSwitch(19, "ALL", "no");
        setAgreement("Commodity trading terms (stand-in).", "Fund settlement terms (stand-in).",
                "Terms of use (stand-in).", "Privacy policy (stand-in).");
        setHotfixPatch("1", "{\"en-US\":{\"string_gift_exchange_success\":\"Code redeemed (hotfix patch)\"},"
                + "\"zh-CN\":{\"string_gift_exchange_success\":\"兑换成功（热更新）\"},"
                + "\"ja-JP\":{\"string_gift_exchange_success\":\"交換しました（ホットフィックス）\"}}");
    }

    // ==================== Lifecycle ====================

    /**
     * Starts HTTPS on httpsPort (with the key pair in keyStore, PKCS12 or JKS) and plain HTTP on
     * httpPort. Port 0 picks a free port (see {@link #httpsPort()}); a negative port skips that server.
     */
    public static PlatformServer start(int httpsPort, int httpPort, File keyStore, char[] password)
            throws IOException, GeneralSecurityException {
        final PlatformServer s = new PlatformServer();
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        });
        if (httpsPort >= 0) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(loadKeyStore(keyStore, password), password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s.https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.https.createContext("/", s::handle);
            s.https.setExecutor(s.pool);
            s.https.start();
        }
        if (httpPort >= 0) {
            s.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(s.pool);
            s.http.start();
        }
        return s;
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        pool.shutdownNow();
    }

    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }

    public int httpPort() { return http == null ? -1 : http.getAddress().getPort(); }

    /** Runs on 443/80 (or args[0]/args[1]) with the keystore named by -Dstub.keystore, password "changeit". */
    public static void main(String[] args) throws Exception {
        String ks = System.getProperty("stub.keystore");
        if (ks == null) throw new IllegalArgumentException("set -Dstub.keystore=/path/to/keystore");
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 443,
                args.length > 1 ? Integer.parseInt(args[1]) : 80, new File(ks), "changeit".toCharArray());
        System.out.println("Platform stand-in listening on https " + s.httpsPort() + ", http " + s.httpPort());
        Thread.currentThread().join();
    }

    private static KeyStore loadKeyStore(File file, char[] password) throws IOException, GeneralSecurityException {
        GeneralSecurityException last = null;
        for (String type : new String[] {"PKCS12", "JKS"}) {
            try (InputStream in = new FileInputStream(file)) {
                KeyStore ks = KeyStore.getInstance(type);
                ks.load(in, password);
                return ks;
            } catch (GeneralSecurityException | IOException e) {
                last = e instanceof GeneralSecurityException ? (GeneralSecurityException) e : new GeneralSecurityException(e);
            }
        }
        throw last;
    }

    // ==================== Accessors and setters for tests ====================

    /** Every request so far: its fields plus "host", "service", "method" and "path". */
    public synchronized List<Map<String, String>> requests() { return Collections.unmodifiableList(new ArrayList<>(requests)); }

    /** The requests to one path (leading "/" optional). */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        String want = path.replaceFirst("^/+", "");
        for (Map<String, String> r : requests) if (r.get("path").replaceFirst("^/+", "").equals(want)) out.add(r);
        return out;
    }

    public synchronized void clearRequests() { requests.clear(); }

    /** The last verification code generated for this e-mail, or null. */
    public synchronized String lastEmailCode(String email) { return lastCodes.get(norm(email)); }

    /** uid, cpUid, email, deviceId, showName, authType, relateType, refreshCode, token of an account, or null. */
    public synchronized Map<String, String> account(long uid) {
        Account a = accounts.get(uid);
        if (a == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", String.valueOf(a.uid));
        m.put("cpUid", String.valueOf(a.cpUid));
        m.put("email", a.email);
        m.put("deviceId", a.deviceId);
        m.put("showName", a.showName);
        m.put("authType", String.valueOf(a.authType));
        m.put("relateType", String.valueOf(a.relateType));
        m.put("refreshCode", a.refreshCode);
        m.put("token", a.token);
        return m;
    }

    public synchronized Long uidForEmail(String email) { return byEmail.get(norm(email)); }

    public synchronized Long uidForDevice(String deviceId) { return byDevice.get(deviceId); }

    public synchronized Long uidForToken(String token) { return byToken.get(token); }

    /** Drops the account's current token, as if it had logged in elsewhere; its next call gets -4. */
    public synchronized void invalidateToken(long uid) {
        Account a = accounts.get(uid);
        if (a != null) byToken.remove(a.token);
    }

    public synchronized void setInheritPassword(long uid, String password) {
        Account a = accounts.get(uid);
        if (a != null) a.inheritPassword = password;
    }

    public synchronized void setPoints(long uid, long balance) { points.put(uid, balance); }

    /** Marks an account as one the platform offers an upgrade to (whetherUpgrade in its logins and user info). */
    public synchronized void setUpgradable(long uid, boolean upgradable) {
        Account a = accounts.get(uid);
        if (a != null) a.upgradable = upgradable;
    }

    public synchronized long points(long uid) { Long p = points.get(uid); return p == null ? 0 : p; }

    /** Price of a goods id in currency units, e.g. "4.99"; paying it with points costs price x 100. */
    public synchronized void setGoodsPrice(String goodsId, String price) { goodsPrices.put(goodsId, price); }

    public synchronized void setDefaultPrice(String price) { defaultPrice = price; }

    /** Each order: tradeNo, kind (trade or supplement), uid, goodsId, price, status (created or paid), ... */
    public synchronized List<Map<String, String>> orders() { return new ArrayList<>(orders.values()); }

    /**
     * Records a refunded Google Play order the user must pay again: until a supplement order for it is
     * paid, the user's logins (uout/info/get, function/login/enter) answer 1005.
     */
    public synchronized void addRefundOrder(long uid, String productId, String amount) {
        Account a = accounts.get(uid);
        String no = "R" + String.format("%09d", nextOrder++);
        refunds.computeIfAbsent(uid, k -> new ArrayList<>()).add(m("goodsId", productId, "totalMoney", amount,
                "orderType", 8, "orderId", no, "thirdOrderId", "GPA." + no, "uid", String.valueOf(uid),
                "cpUid", a == null ? "" : String.valueOf(a.cpUid)));
    }

    /** Registers a gift / activation code that can be redeemed once. */
    public synchronized void addGiftCode(String code) { giftCodes.put(code, ""); }

    /** The uid that redeemed the code, "" while unused, null for an unknown code. */
    public synchronized String giftCodeRedeemedBy(String code) { return giftCodes.get(code); }

    public synchronized void setVipState(long uid, int state) { vipStates.put(uid, state); }

    public synchronized void setFaqNewMessages(long uid, int count) { faqMessages.put(uid, count); }

    public synchronized void setThirdPayWhitelisted(long uid, boolean listed) {
        if (listed) thirdPayWhitelist.add(uid); else thirdPayWhitelist.remove(uid);
    }

    /** Queues a server-notified log upload for a device; returns its event id. */
    public synchronized int requestLogUpload(String deviceId, int logType, int logNumber) {
        long now = System.currentTimeMillis();
        Map<String, Object> ev = m("id", nextLogEvent++, "setLogType", logType, "setLogNumber", logNumber,
                "setLogStartTime", now - 86_400_000L, "setLogEndTime", now);
        logEvents.put(deviceId, ev);
        return (Integer) ev.get("id");
    }

    /** Multipart uploads: field, fileName, size, path, plus uid / eventId / questionId when sent. */
    public synchronized List<Map<String, String>> uploads() { return new ArrayList<>(uploads); }

    public synchronized List<Map<String, String>> pushReports() { return new ArrayList<>(pushReports); }

    public synchronized List<Map<String, String>> roleReports() { return new ArrayList<>(roleReports); }

    /**
     * Sets one switch entry of uout/info/get/switchInfo/v2: id 4 thirdPay, 5 guest-login limit, 7
     * isShowBind, 8 isAudit, 9 isShowService, 10 comma list, 15 isOpenGift, 18 isOpenNetMonitor, 19
     * isOpenSupplementOrder. Booleans are "yes"/"no"; areaId "ALL" is the fallback. null removes it.
     */
    public synchronized void setSwitch(int id, String areaId, String value) {
        Map<String, String> areas = switches.get(id);
        if (areas == null) switches.put(id, areas = new LinkedHashMap<>());
        if (value == null) areas.remove(areaId); else areas.put(areaId, value);
        if (areas.isEmpty()) switches.remove(id);
    }

    public synchronized void setAppExtInfo(String nationalCurrency, String faqVersion) {
        this.nationalCurrency = nationalCurrency;
        this.faqVersion = faqVersion;
    }

    public synchronized void setAgreement(String commodityTrading, String fundSettlement, String useRegulations,
            String privateRegulations) {
        agreement.put("commodityTrading", commodityTrading);
        agreement.put("fundSettlement", fundSettlement);
        agreement.put("useRegulations", useRegulations);
        agreement.put("privateRegulations", privateRegulations);
    }

    public synchronized void setNoticeInfo(String noticeInfo) { notice = noticeInfo; }

    /** Serves bytes on the static host; a "*" path segment matches any one segment. null removes. */
    public synchronized void putStaticFile(String path, byte[] content) {
        if (content == null) staticFiles.remove(path); else staticFiles.put(path, content);
    }

    /**
     * Publishes a language patch ({"en-US":{"string_name":"text"},...}) as patch version
     * patchVersion for SDK 4.0.22, for any build type and AppId: version_history.json names it
     * with its size and md5, and version_file/<AppId>/4.0.22-<patchVersion>.json holds it.
     */
    public synchronized void setHotfixPatch(String patchVersion, String patchJson) {
        byte[] patch = patchJson.getBytes(StandardCharsets.UTF_8);
        staticFiles.put("/*/language_version/android/version_file/*/4.0.22-" + patchVersion + ".json", patch);
        String history = Json.write(m("4.0.22", m(patchVersion, patch.length, "md5", md5(patch))));
        staticFiles.put("/*/language_version/android/*/version_history.json", history.getBytes(StandardCharsets.UTF_8));
    }

    // ==================== Request handling ====================

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Request r = new Request(ex);
            synchronized (this) {
                Map<String, String> rec = new LinkedHashMap<>(r.params);
                rec.put("host", r.host);
                rec.put("service", r.service);
                rec.put("method", r.method);
                rec.put("path", r.path);
                requests.add(Collections.unmodifiableMap(rec));
                a = route(r);
            }
        } catch (RuntimeException | IOException e) {
            a = json(500, m("code", 500, "reason", String.valueOf(e)));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            if (a.body.length > 0) ex.getResponseBody().write(a.body);
        } finally {
            ex.close();
        }
    }

    private Answer route(Request r) {
        String p = r.path.replaceFirst("^/+", "");
        switch (r.service) {
            case "safeapi":
                return safeApi(p, r);
            case "data-collector":
                if (p.equals("ip")) {
                    // G3 reads the address from "reason", G4 keeps the payload: both are given.
                    return json(200, m("code", 0, "reason", r.remoteIp, "result", m("ip", r.remoteIp, "reason", r.remoteIp)));
                }
                if (p.equals("api/log/upload")) return upload(r, null);
                if (p.equals("uout/other/upload/faq/clientMessagesLogger")) {
                    return ok(m("questionId", r.get("questionId"), "questionMessagesId", r.get("questionMessagesId")));
                }
                break;
            case "push-api":
                if (p.equals("client/user/report")) {
                    pushReports.add(new LinkedHashMap<>(r.params));
                    return ok(m("uid", r.get("uid"), "xgDeviceToken", r.get("xgDeviceToken")));
                }
                break;
            case "static": {
                byte[] b = staticFile(r.path);
                if (b != null) return new Answer(200, r.path.endsWith(".json") ? "application/json; charset=utf-8"
                        : "application/octet-stream", b);
                break;
            }
            case "graph":
                return graph(p, r);
            case "center":
            case "csm": {
                // the privacy page (the config's PrivacyUrl) shows the privacy terms the platform holds
                String title = r.path.equals("/privacy") ? agreement.get("privateRegulations") : PAGES.get(r.path.replaceFirst("/+$", ""));
                if (title != null) return new Answer(200, "text/html; charset=utf-8", page(title, r).getBytes(StandardCharsets.UTF_8));
                break;
            }
            default:
        }
        return json(404, m("code", 404, "reason", "unknown path"));
    }

    /**
     * Facebook's Graph API for the user a sign-in stand-in token ("fb-token-<id>") names: /me with the fields asked,
     * and /me/friends, the other Facebook users the platform has logged in (functionId 7) as the game's friends.
     */
    private Answer graph(String p, Request r) {
        String token = r.get("access_token");
        if (!p.matches("(v[0-9.]+/)?me(/friends)?/?")) {
            return json(400, m("error", m("message", "Unsupported request: " + p, "type", "GraphMethodException", "code", 100)));
        }
        if (!token.startsWith("fb-token-")) {
            return json(400, m("error", m("message", "invalid token", "type", "OAuthException", "code", 190)));
        }
        String id = token.substring("fb-token-".length());
        if (p.matches(".*friends/?")) {
            List<Object> friends = new ArrayList<>();
            for (String k : byThird.keySet()) {
                // a login is filed under the user's id and under the business token ("bm-<id>") too
                if (k.startsWith("7:") && !k.startsWith("7:bm-") && !k.equals("7:" + id)) friends.add(profile(k.substring(2), r));
            }
            return json(200, m("data", friends, "summary", m("total_count", friends.size())));
        }
        return json(200, profile(id, r));
    }

    private static Map<String, Object> profile(String id, Request r) {
        Map<String, Object> me = m("id", id);
        for (String f : r.get("fields").split(",")) {
            if (f.equals("name")) me.put("name", "Facebook " + id);
            if (f.equals("token_for_business")) me.put("token_for_business", "bm-" + id);
        }
        return me;
    }

    private Answer safeApi(String p, Request r) {
        if (p.startsWith("function/login/relate/bind/")) return bindThird(r, p.substring(p.lastIndexOf('/') + 1));
        if (p.startsWith("function/trade/callback/") || p.startsWith("pout/supplement/order/callback/")) return deliver(r);
        Account a = caller(r);
        switch (p) {
            // ---------- login and account ----------
            case "uout/auth/device": {
                String dev = r.get("deviceId");
                if (dev.isEmpty()) return missing("deviceId");
                Long uid = byDevice.get(dev);
                if (uid == null) {
                    a = newAccount(1, r, "");
                    a.showName = "Guest" + a.uid;
                    byDevice.put(dev, a.uid);
                } else {
                    a = accounts.get(uid);
                }
                return ok(login(a, r));
            }
            case "uout/auth/email/register": {
                String email = norm(r.get("email")), pw = r.get("password");
                if (email.isEmpty() || pw.isEmpty()) return missing("email, password");
                if (byEmail.containsKey(email)) return fail(EMAIL_TAKEN, "e-mail already registered");
                a = newAccount(2, r, email);
                a.email = email;
                a.password = pw;
                byEmail.put(email, a.uid);
                return ok(login(a, r));
            }
            case "uout/auth/email/login": {
                a = accountByEmail(r.get("email"));
                if (a == null) return fail(NO_ACCOUNT, "no account with this e-mail");
                if (!a.password.equals(r.get("password"))) return fail(WRONG_PASSWORD, "wrong password");
                return ok(login(a, r));
            }
            case "uout/auth/quick/login": {
                a = accountById(r.get("uid"));
                if (a == null) return fail(NO_ACCOUNT, "account does not exist");
                if (!a.refreshCode.equals(r.get("refreshCode"))) return expired();
                return ok(login(a, r));
            }
            case "uout/auth/inherit/login": {
                a = accountById(r.get("uid"));
                if (a == null) return fail(NO_ACCOUNT, "account does not exist");
                String pw = r.get("password");
                if (pw.isEmpty() || !(pw.equals(a.inheritPassword) || pw.equals(a.password))) {
                    return fail(WRONG_PASSWORD, "wrong inherit password");
                }
                return ok(login(a, r));
            }
            case "function/login/enter": {
                String tUid = r.get("thirdUid"), tToken = r.get("thirdToken");
                int type = toInt(r.first("functionId", "authType"));
                if (tUid.isEmpty() && tToken.isEmpty()) return missing("thirdUid, thirdToken");
                Long uid = tUid.isEmpty() ? null : byThird.get(type + ":" + tUid);
                if (uid == null && !tToken.isEmpty()) uid = byThird.get(type + ":" + tToken);
                a = uid == null ? null : accounts.get(uid);
                if (a == null) {
                    a = newAccount(type, r, r.get("thirdName"));
                    a.relateType = type;
                }
                // found by its uid and by its token too: a bind sends the token (Facebook's business token)
                if (!tUid.isEmpty()) byThird.put(type + ":" + tUid, a.uid);
                if (!tToken.isEmpty()) byThird.put(type + ":" + tToken, a.uid);
                if (refunds.containsKey(a.uid)) return fail(REFUND_UNPAID, "unpaid refund");
                return ok(login(a, r));
            }
            case "uout/auth/email/sendCode": {
                String email = norm(r.get("email"));
                if (accountByEmail(email) == null) return fail(NO_ACCOUNT, "no account with this e-mail");
                String code = String.format("%06d", random.nextInt(1_000_000));
                pendingCodes.put(email, code);
                lastCodes.put(email, code);
                return ok(m("sendEmail", email));
            }
            case "uout/auth/email/checkCode": {
                String email = norm(r.get("email")), code = pendingCodes.get(email);
                a = accountByEmail(email);
                if (a == null || code == null || !code.equals(r.get("code"))) return fail(WRONG_CODE, "wrong or expired code");
                pendingCodes.remove(email);
                verified.add(a.uid);
                return ok(m("uid", String.valueOf(a.uid), "email", email));
            }
            case "uout/auth/resetPw": {
                a = accountById(r.get("uid"));
                String pw = r.first("newPw", "password");
                if (a == null) return fail(NO_ACCOUNT, "account does not exist");
                if (pw.isEmpty()) return missing("newPw");
                if (!verified.remove(a.uid)) return fail(WRONG_CODE, "check the e-mail code first");
                a.password = pw;
                return ok(m("uid", String.valueOf(a.uid)));
            }
            case "uout/info/relateType": {
                Long uid = byDevice.get(r.get("deviceId"));
                Account d = uid == null ? null : accounts.get(uid);
                if (d == null || d.relateType == 0) return fail(DEVICE_NOT_RELATED, "device account is not related");
                return ok(m("relateType", d.relateType, "uid", d.uid));
            }
            default:
        }
        // ---------- everything below needs a live token, except the OPEN paths ----------
        if (!KNOWN.contains(p)) return json(404, m("code", 404, "reason", "unknown path"));
        if (a == null && p.equals("pout/supplement/order/get/info")) { // a third-party login refused with 1005
            Long uid = byThird.get(r.get("functionId") + ":" + r.get("thirdUid"));
            a = uid == null ? null : accounts.get(uid);
            if (a != null) login(a, r);
        }
        if (a == null && !OPEN.contains(p)) return expired();
        switch (p) {
            case "uout/info/get": {
                if (refunds.containsKey(a.uid)) return fail(REFUND_UNPAID, "unpaid refund");
                Map<String, Object> res = userInfo(a);
                res.put("authType", a.authType);
                res.put("userInfo", userInfo(a));
                return ok(res);
            }
            case "uout/common/token/check":
                return ok(m("uid", a.uid, "valid", true));
            case "uout/account/relate/email":
            case "uout/account/upgrade/email": {
                String email = norm(r.get("email")), pw = r.get("password");
                if (email.isEmpty() || pw.isEmpty()) return missing("email, password");
                Long other = byEmail.get(email);
                if (other != null && other != a.uid) return fail(EMAIL_TAKEN, "e-mail already registered");
                if (!a.email.isEmpty()) byEmail.remove(a.email);
                a.email = email;
                a.password = pw;
                byEmail.put(email, a.uid);
                if (a.relateType == 0) a.relateType = 2;
                return ok(m("uid", a.uid, "email", email));
            }
            case "uout/account/platform/delete":
                delete(a);
                return ok(m("uid", a.uid, "deleted", true));
            case "uout/auth/scan/code/login": {
                String code = r.get("uniqueCode");
                return ok(m("status", code.isEmpty() || !usedScanCodes.add(code) ? 1 : 0));
            }
            case "uout/info/report/role": {
                Map<String, String> rec = new LinkedHashMap<>(r.params);
                rec.put("uid", String.valueOf(a.uid));
                roleReports.add(rec);
                return ok(m("uid", a.uid, "roleId", r.get("roleId")));
            }
            case "uout/appExt/getAppExtInfo":
                return ok(m("nationalCurrency", nationalCurrency, "faqVersion", faqVersion));
            case "uout/info/get/switchInfo/v2":
                return ok(m("switchInfoList", switchList(r.get("switchId"))));
            case "uout/info/get/agreement":
                return ok(m("agreement", new LinkedHashMap<>(agreement), "language", r.get("language")));
            case "uout/other/get/noticeInfo":
                return ok(m("noticeInfo", notice, "lang", r.get("lang")));
            case "uout/other/get/faq/newMessageNumber":
                return ok(m("newMessageNumber", orZero(faqMessages.get(a.uid))));
            case "uout/info/get/faq/user/vip/state":
                return ok(m("userVipState", orZero(vipStates.get(a.uid))));
            case "uout/cbt/getUserCode":
                return ok(m("amount", points(a.uid) / 100.0, "code", "CBT" + a.cpUid, "uid", String.valueOf(a.uid)));
            case "uout/activation/exchange/code": {
                String code = r.get("code"), by = giftCodes.get(code);
                if (code.isEmpty()) return fail(GIFT_EMPTY, "empty code");
                if (by == null) return fail(GIFT_INVALID, "invalid code");
                if (!by.isEmpty()) return fail(GIFT_USED, "code already used");
                giftCodes.put(code, String.valueOf(a.uid));
                return ok(m("code", code, "uid", a.uid));
            }
            case "uout/third/pay/user/login/code":
                if (r.get("roleId").isEmpty()) return fail(NO_ROLE, "no role");
                return ok(m("loginCode", String.format("%06d", random.nextInt(1_000_000))));
            case "uout/third/pay/switch/whitelist/config":
            case "uout/third/pay/switch/get": {
                Map<String, String> tp = switches.get(4);
                return ok(m("whitelist", thirdPayWhitelist.contains(a.uid), "thirdPay", tp == null ? "" : tp.get("ALL")));
            }
            case "uout/other/get/user/log/upload/to/be/notified/event": {
                Map<String, Object> ev = logEvents.get(r.get("deviceId"));
                return ok(ev == null || ev.containsKey("done") ? m("id", 0) : ev);
            }
            case "uout/other/set/user/log/upload/event/expected/number": {
                for (Map<String, Object> ev : logEvents.values()) {
                    if (String.valueOf(ev.get("id")).equals(r.get("id"))) ev.put("expectedUploadNumber", r.get("expectedUploadNumber"));
                }
                return ok(m("id", r.get("id")));
            }
            case "uout/other/upload/log":
            case "uout/other/upload/faq/messagesLogger":
                return upload(r, a);
            // ---------- payment ----------
            case "function/trade/create":
            case "pout/supplement/order/create": {
                String goods = r.get("goodsId");
                if (goods.isEmpty()) return missing("goodsId");
                boolean supplement = p.startsWith("pout/");
                String no = (supplement ? "SP" : "T") + String.format("%09d", nextOrder++);
                Map<String, String> o = new LinkedHashMap<>();
                o.put("tradeNo", no);
                o.put("kind", supplement ? "supplement" : "trade");
                o.put("uid", String.valueOf(a.uid));
                o.put("goodsId", goods);
                o.put("price", price(goods));
                o.put("status", "created");
                for (String k : new String[] {"functionId", "cpOrderId", "roleId", "serverId", "areaId", "supplementOrderId"}) {
                    if (!r.get(k).isEmpty()) o.put(k, r.get(k));
                }
                orders.put(no, o);
                return ok(m("tradeNo", no, "orderId", no, "channelTradeNo", "CH" + no, "extInfo", r.get("extInfo")));
            }
            case "pout/info/getPointPre": {
                Map<String, String> o = orders.get(r.first("orderId", "tradeNo"));
                return ok(m("price", o != null ? o.get("price") : price(r.get("goodsId")), "point", String.valueOf(points(a.uid))));
            }
            case "pout/order/purchasePay": {
                Map<String, String> o = orders.get(r.first("orderId", "tradeNo"));
                if (o == null || !o.get("uid").equals(String.valueOf(a.uid))) return fail(ORDER_UNKNOWN, "order not found");
                if ("paid".equals(o.get("status"))) return fail(ORDER_DONE, "order already paid");
                long need = new BigDecimal(o.get("price")).movePointRight(2).setScale(0, RoundingMode.CEILING).longValue();
                long have = points(a.uid);
                if (have < need) return fail(NOT_ENOUGH_POINTS, "not enough points");
                points.put(a.uid, have - need);
                o.put("status", "paid");
                o.put("paidWith", "points");
                return ok(m("tradeNo", o.get("tradeNo"), "point", String.valueOf(have - need)));
            }
            case "pout/info/check/proxy":
            case "pout/supplement/order/get/type": {
                String id = r.first("orderId", "tradeNo");
                Map<String, String> o = orders.get(id);
                int type = o == null ? 0 : "supplement".equals(o.get("kind")) ? 2 : 1;
                return ok(m("orderId", id, "exists", o != null, "type", type, "status", o == null ? "" : o.get("status")));
            }
            case "pout/supplement/order/get/info": {
                List<Map<String, Object>> due = refunds.getOrDefault(a.uid, new ArrayList<>());
                return ok(m("type", due.isEmpty() ? 0 : 2, "uid", String.valueOf(a.uid), "refreshCode", a.refreshCode,
                        "accessToken", a.token, "orderType", due.isEmpty() ? 0 : 8, "refundOrder", due));
            }
            case "pout/info/getChannelGoodsInfo":
                return ok(m("goodsId", r.get("goodsId"), "price", price(r.get("goodsId")), "currencyName", nationalCurrency));
            default:
                return json(404, m("code", 404, "reason", "unknown path"));
        }
    }

    /** Safeapi paths answered only for a caller with a live token. */
    private static final Set<String> KNOWN = new HashSet<>(Arrays.asList(
            "uout/info/get", "uout/common/token/check", "uout/account/relate/email", "uout/account/upgrade/email",
            "uout/account/platform/delete", "uout/auth/scan/code/login", "uout/info/report/role",
            "uout/appExt/getAppExtInfo", "uout/info/get/switchInfo/v2", "uout/info/get/agreement",
            "uout/other/get/noticeInfo", "uout/other/get/faq/newMessageNumber", "uout/info/get/faq/user/vip/state",
            "uout/cbt/getUserCode", "uout/activation/exchange/code", "uout/third/pay/user/login/code",
            "uout/third/pay/switch/whitelist/config", "uout/third/pay/switch/get", "uout/other/upload/log",
            "uout/other/get/user/log/upload/to/be/notified/event", "uout/other/set/user/log/upload/event/expected/number",
            "uout/other/upload/faq/messagesLogger", "function/trade/create", "pout/supplement/order/create",
            "pout/info/getPointPre", "pout/order/purchasePay", "pout/info/check/proxy",
            "pout/supplement/order/get/type", "pout/supplement/order/get/info", "pout/info/getChannelGoodsInfo"));

    /** Paths fetched before login (start-up config, log notices, uploads by device) answer without a token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "uout/appExt/getAppExtInfo", "uout/info/get/switchInfo/v2", "uout/info/get/agreement",
            "uout/other/get/noticeInfo", "uout/other/upload/log", "pout/supplement/order/get/type",
            "uout/other/get/user/log/upload/to/be/notified/event", "uout/other/set/user/log/upload/event/expected/number",
            "pout/info/check/proxy", "pout/info/getChannelGoodsInfo"));

    // ---------- helpers for the paths ----------

    /** The caller's account: the first request field holding a live token (the SDK is not consistent). */
    private Account caller(Request r) {
        for (String k : new String[] {"accessToken", "token", "id", "uid", "refreshToken", "userId"}) {
            Long uid = byToken.get(r.get(k));
            if (uid != null) return accounts.get(uid);
        }
        return null;
    }

    private Answer bindThird(Request r, String typeText) {
        Account a = caller(r);
        if (a == null) return expired();
        int type = toInt(typeText);
        String id = type == 7 ? r.first("facebookId", "thirdUid")
                : type == 3 ? r.first("userId", "thirdUid", "idToken") : r.first("thirdUid", "userId", "facebookId");
        if (id.isEmpty()) return missing("third-party id");
        Long owner = byThird.get(type + ":" + id);
        if (owner != null && owner != a.uid) return fail(THIRD_TAKEN, "third-party account already bound to another user");
        byThird.put(type + ":" + id, a.uid);
        a.relateType = type;
        return ok(m("uid", a.uid, "relateType", type));
    }

    /** Store purchase callback: finds the order by orderId/tradeNo or inside signedData and marks it paid. */
    private Answer deliver(Request r) {
        Map<String, String> o = orders.get(r.first("orderId", "tradeNo"));
        String signed = r.get("signedData");
        for (Map<String, String> x : orders.values()) {
            if (o == null && signed.contains("\"" + x.get("tradeNo") + "\"")) o = x;
        }
        if (o == null) return fail(ORDER_UNKNOWN, "order not found");
        if ("paid".equals(o.get("status"))) return fail(ORDER_DONE, "order already delivered");
        o.put("status", "paid");
        o.put("paidWith", "store");
        long uid = Long.parseLong(o.get("uid"));
        String refund = o.get("supplementOrderId");
        List<Map<String, Object>> due = refunds.get(uid);
        if (due != null && "supplement".equals(o.get("kind"))) { // paying the refund again unblocks the login
            due.removeIf(x -> x.get("thirdOrderId").equals(refund));
            if (due.isEmpty()) refunds.remove(uid);
        }
        return ok(m("tradeNo", o.get("tradeNo"), "status", "paid"));
    }

    private Answer upload(Request r, Account a) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> f : r.files) {
            Map<String, String> rec = new LinkedHashMap<>(f);
            rec.put("path", r.path.replaceFirst("^/+", ""));
            if (a != null) rec.put("uid", String.valueOf(a.uid));
            for (String k : new String[] {"identification", "eventId", "questionId", "questionMessagesId", "deviceId"}) {
                if (!r.get(k).isEmpty()) rec.put(k, r.get(k));
            }
            uploads.add(rec);
            names.add(f.get("fileName"));
        }
        for (Map<String, Object> ev : logEvents.values()) {
            if (String.valueOf(ev.get("id")).equals(r.get("eventId"))) ev.put("done", Boolean.TRUE);
        }
        return ok(m("fileCount", names.size(), "files", names));
    }

    private Account newAccount(int authType, Request r, String showName) {
        Account a = new Account();
        a.uid = nextUid++;
        a.cpUid = a.uid + 90_000_000L;
        a.authType = authType;
        a.deviceId = r.get("deviceId");
        a.registerChannelId = r.get("channelId").isEmpty() ? "0" : r.get("channelId");
        a.refreshCode = "rc" + hex(12);
        a.showName = showName.isEmpty() ? "User" + a.uid : showName;
        accounts.put(a.uid, a);
        return a;
    }

    /**
     * Issues a fresh token (the previous one stops working: "logged in elsewhere") and answers in
     * both shapes the SDK parses: flat fields (function/login/enter, AuthService) and the
     * "accessToken" / "userInfo" objects (JsonParser.parseAccessToken / parseUserInfo).
     */
    private Map<String, Object> login(Account a, Request r) {
        byToken.remove(a.token);
        a.token = "tk" + hex(16);
        byToken.put(a.token, a.uid);
        long now = System.currentTimeMillis();
        Map<String, Object> token = m("id", a.token, "uid", a.uid, "createTime", now, "expireTime", now + 30 * 86_400_000L,
                "deviceId", a.deviceId.isEmpty() ? r.get("deviceId") : a.deviceId, "refreshCode", a.refreshCode,
                "newUser", a.newUser, "whetherUpgrade", a.upgradable, "authType", a.authType, "loginBan", false);
        Map<String, Object> res = new LinkedHashMap<>(token);
        res.putAll(userInfo(a));
        res.put("appId", r.get("appId").matches("\\d{1,9}") ? Integer.parseInt(r.get("appId")) : 0);
        res.put("token", a.token);
        res.put("accessToken", token);
        res.put("userInfo", userInfo(a));
        a.newUser = false;
        return res;
    }

    private Map<String, Object> userInfo(Account a) {
        return m("uid", a.uid, "cpUid", a.cpUid, "showName", a.showName, "registerChannelId", a.registerChannelId,
                "loginBan", false, "whetherUpgrade", a.upgradable, "email", a.email);
    }

    private void delete(Account a) {
        final long uid = a.uid;
        accounts.remove(uid);
        for (Map<String, Long> index : Arrays.asList(byDevice, byEmail, byThird, byToken)) {
            index.values().removeIf(v -> v == uid);
        }
        points.remove(uid);
        verified.remove(uid);
    }

    private Map<String, Object> switchList(String ids) {
        Set<String> wanted = new HashSet<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) wanted.add(id.trim());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, Map<String, String>> e : switches.entrySet()) {
            if (!wanted.isEmpty() && !wanted.contains(String.valueOf(e.getKey()))) continue;
            String sub = SWITCH_KEYS.get(e.getKey());
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String> v : e.getValue().entrySet()) {
                list.add(m("areaId", v.getKey(), "value", sub == null ? v.getValue() : m(sub, v.getValue())));
            }
            out.put(String.valueOf(e.getKey()), list);
        }
        return out;
    }

    private byte[] staticFile(String path) {
        byte[] b = staticFiles.get(path);
        if (b != null) return b;
        String[] want = path.split("/", -1);
        for (Map.Entry<String, byte[]> e : staticFiles.entrySet()) {
            String[] have = e.getKey().split("/", -1);
            boolean match = have.length == want.length;
            for (int i = 0; match && i < have.length; i++) match = have[i].equals("*") || have[i].equals(want[i]);
            if (match) return e.getValue();
        }
        return null;
    }

    private String page(String title, Request r) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title))
                .append("</h1><p>Stand-in page for ").append(esc(r.host + r.path)).append(", not the real service.</p><ul>");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private Account accountByEmail(String email) {
        Long uid = byEmail.get(norm(email));
        return uid == null ? null : accounts.get(uid);
    }

    private Account accountById(String uid) {
        return uid.matches("\\d{1,18}") ? accounts.get(Long.parseLong(uid)) : null;
    }

    private String price(String goodsId) {
        String p = goodsPrices.get(goodsId);
        return p == null ? defaultPrice : p;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String norm(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private static int toInt(String s) { return s.matches("-?\\d{1,9}") ? Integer.parseInt(s) : 0; }

    private static int orZero(Integer i) { return i == null ? 0 : i; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An ordered map from alternating keys and values. */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Answer json(int status, Object body) {
        return new Answer(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer ok(Object result) { return json(200, m("code", 0, "result", result)); }

    private static Answer fail(int code, String reason) { return json(200, m("code", code, "reason", reason)); }

    private static Answer missing(String what) { return fail(MISSING_PARAM, "missing " + what); }

    private static Answer expired() { return fail(TOKEN_INVALID, "token expired or logged in elsewhere"); }
}

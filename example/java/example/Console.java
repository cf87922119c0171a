package example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.utils.SdkConfig;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.ShareInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import loader.ChannelLoader;

/**
 * Console driver: starts the platform stand-in (stubs/server), the SDK's host application and
 * {@link GameActivity} in Robolectric, and reads typed commands from standard input (type "help"). Every callback and result is printed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the device's apps are installed before the application starts
public class Console {

    /** Activities started and not yet destroyed, the top one last. */
    public static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    /** The activity that another app's screen stopped, until "back" brings it to the front again. */
    private static Activity behind;

    public static void main(String[] args) throws Exception {
        Object server = testsupport.StubPlatform.get();
        // "server" lines typed before any other command are the operator's set-up: applied before the application starts
        String line;
        while ((line = readLine()) != null && line.trim().startsWith("server ")) {
            String call = line.trim().substring(7).trim();
            print("server " + call.split("\\s+")[0], call(server, call, null));
        }
        if (line != null) System.setIn(new SequenceInputStream(new ByteArrayInputStream((line + "\n").getBytes(StandardCharsets.UTF_8)), System.in));
        org.junit.runner.Result session = JUnitCore.runClasses(Console.class);
        session.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(session.wasSuccessful() ? 0 : 1);
    }

    /** One line of standard input, read without buffering past it; null at its end. */
    private static String readLine() throws IOException {
        System.out.print("> ");
        System.out.flush();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = System.in.read()) != -1 && b != '\n') line.write(b);
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    /**
     * Calls the target's public method of that name ("setSwitch 4 2 googleplay,platpoint") with the
     * typed arguments converted to its parameter types, "me" standing for the given uid; the last
     * parameter takes the rest of the line.
     */
    static Object call(Object target, String line, String me) throws Exception {
        String[] p = line.trim().split("\\s+", 2);
        String[] typed = p.length > 1 ? p[1].split("\\s+") : new String[0];
        for (boolean exact : new boolean[]{true, false}) {
            for (Method m : target.getClass().getMethods()) {
                int n = m.getParameterCount();
                if (!m.getName().equals(p[0]) || (exact ? n != typed.length : n == 0 || n > typed.length)) continue;
                String[] a = n == 0 ? typed : p[1].split("\\s+", n);
                Object[] args = new Object[n];
                for (int i = 0; i < n; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    String v = "me".equals(a[i]) ? me : a[i];
                    args[i] = t == int.class ? Integer.parseInt(v) : t == long.class ? Long.parseLong(v)
                            : t == boolean.class ? Boolean.parseBoolean(v) : t == double.class ? Double.parseDouble(v) : "null".equals(v) ? null : v;
                }
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(p[0] + " with " + typed.length + " argument(s) on " + target.getClass().getSimpleName());
    }

    /** Prints a callback or result on one line. */
    public static void print(String name, Object... values) {
        StringBuilder sb = new StringBuilder("<< ").append(name);
        for (Object v : values) sb.append(' ').append(v);
        System.out.println(sb);
    }

    static final GenericCallBack GENERIC = (code, info, result) -> print("onGenericCallBack", code, info, result);

    static final PayCallBack PAY = new PayCallBack() {
        @Override public void onPaySuccess(PayInfo i, PayResult r) { print("onPaySuccess", r.toJson()); }
        @Override public void onPayCancel(PayInfo i, PayResult r) { print("onPayCancel", r.toJson()); }
        @Override public void onPayFail(PayInfo i, PayResult r) { print("onPayFail", r.toJson()); }
        @Override public void onPayProgress(PayInfo i, PayResult r) { print("onPayProgress", r.toJson()); }
        @Override public void onPayOthers(PayInfo i, PayResult r) { print("onPayOthers", r.toJson()); }
    };

    static final com.calvero.client.api.callback.SkuDetailCallback SKU = new com.calvero.client.api.callback.SkuDetailCallback() {
        @Override public void onSuccess(java.util.List<com.calvero.client.api.entity.SkuDetailsInfo> list) { print("onSkuSuccess", list); }
        @Override public void onFailed(int code, String msg) { print("onSkuFailed", code, msg); }
    };

    static final IAdsLoadCallback ADS_LOAD = new IAdsLoadCallback() {
        @Override public void onAdsLoaded(String adId) { print("onAdsLoaded", adId); }
        @Override public void onAdsLoadFailed(String adId, String error) { print("onAdsLoadFailed", adId, error); }
    };

    static final IAdsShowRewardCallback ADS_SHOW = new IAdsShowRewardCallback() {
        @Override public void onUserEarnedReward(String adId, String type, int amount) { print("onUserEarnedReward", adId, type, amount); }
        @Override public void onAdsClosed(String adId) { print("onAdsClosed", adId); }
        @Override public void onAdsShowFailed(String adId, int code, String msg) { print("onAdsShowFailed", adId, code, msg); }
    };

    /** Fills a bean (PayInfo, RoleInfo, LocalPushMessage, ShareInfo) from a JSON object, one setter a key. */
    static <T> T bean(T bean, String json) throws Exception {
        JSONObject o = new JSONObject(json);
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method m : bean.getClass().getMethods()) {
                if (!m.getName().equals(setter) || m.getParameterCount() != 1) continue;
                Class<?> t = m.getParameterTypes()[0];
                m.invoke(bean, t == double.class ? o.getDouble(key) : t == int.class ? o.getInt(key) : o.getString(key));
            }
        }
        return bean;
    }

    /** Starts the game activity as the launcher would. */
    public static GameActivity startGame() {
        // the manifest's normal permissions, which the system grants at install
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE);
        LibraryScreens.watch();
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        STACK.add(c);
        behind = null;
        return c.get();
    }

    /** The activity on top of the stack. */
    public static Activity top() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1).get();
    }

    /**
     * Runs what the main looper holds for at least the given time, its clock running with the time
     * waited, starting the activities that were asked for and destroying the ones that finished,
     * as the system would; what the device shows is printed.
     */
    @SuppressWarnings("unchecked")
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis, last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (LibraryScreens.hold(next)) continue;
                Class<?> cls = null;
                try {
                    cls = next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
                } catch (ClassNotFoundException e) { // another app's screen
                }
                if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                    print("intent", Device.describe(next));
                    if (behind == null && top() != null) { // the other app's screen comes to the front
                        behind = top();
                        STACK.get(STACK.size() - 1).pause().stop();
                    }
                    continue;
                }
                try {
                    if (top() != null) STACK.get(STACK.size() - 1).pause();
                    ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, next).setup();
                    STACK.add(c);
                    LibraryScreens.started(c.get(), next);
                    print("started", cls.getName());
                } catch (Exception e) {
                    print("cannot start", next, e);
                }
            }
            for (Iterator<ActivityController<? extends Activity>> it = STACK.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> c = it.next();
                if (c.get().isFinishing()) {
                    close(c);
                    it.remove();
                    print("finished", c.get().getClass().getName());
                    LibraryScreens.finished(c.get());
                    if (top() != null) STACK.get(STACK.size() - 1).resume();
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Device.show();
            if (now >= end) break;
            sleep(50);
        }
    }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException ignored) { }
    }

    /** Prints the top activity with its shown views: class, id name and text. */
    static void screen() {
        Activity a = top();
        if (a == null) { print("screen", "none"); return; }
        print("screen", a.getClass().getName());
        dump(a.getWindow().getDecorView(), "  ");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : idName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        if (v instanceof WebView) System.out.println(indent + "  loaded " + Shadows.shadowOf((WebView) v).getLastLoadedUrl());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try { return "#" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }

    /** Finds a view by its id name in the dialog shown, else in the top activity. */
    static View view(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = id == 0 ? null : d != null && d.isShowing() && d.findViewById(id) != null ? d.findViewById(id) : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName);
        return v;
    }

    /**
     * What a game passes to callMethod for this name, as the method of the channel that takes the
     * call declares it: the activity where it takes an activity, context or any object, an array
     * of the activity and the text (a JSON text as a PayInfo) where it takes an array, the bean
     * filled from the text where it takes a bean, the text where it takes text.
     */
    static Object param(String name, Activity act, String text) throws Exception {
        for (SdkChannel channel : ChannelLoader.INSTANCE.getChannels()) {
            if (!channel.isMethodSupported(name)) continue;
            for (Method m : channel.getClass().getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() == 0) continue;
                Class<?> t = m.getParameterTypes()[0];
                if (t == Object[].class) return new Object[]{act, text != null && text.startsWith("{") ? bean(new PayInfo(), text) : text};
                if (t == String.class) return text;
                if (t == Object.class || t.isInstance(act)) return act;
                return text == null ? null : bean(t.getConstructor().newInstance(), text);
            }
            break;
        }
        return text;
    }

    /** The platform stand-in that main started (outside the Robolectric sandbox, which loads classes of its own). */
    static Object platform() throws Exception {
        return ClassLoader.getSystemClassLoader().loadClass("testsupport.StubPlatform").getMethod("get").invoke(null);
    }

    static NetMonitorInfo netMonitor(String host, boolean auto) {
        NetMonitorInfo m = new NetMonitorInfo();
        m.setAuto(auto);
        m.setDomains(java.util.Collections.singletonMap(host, host));
        return m;
    }

    /** Clicks the shown view with this text, or the nearest clickable view that holds it (a list row). */
    static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (tap(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Runs one typed command; returns false on quit. */
    public static boolean run(String line) throws Exception {
        String[] p = line.trim().split("\\s+", 3);
        String cmd = p[0];
        String a1 = p.length > 1 ? p[1] : null;
        String rest = p.length > 2 ? p[2] : null;
        String text = p.length > 1 ? line.trim().substring(cmd.length()).trim() : null;
        String me = LoginManager.INSTANCE.getUserInfo() == null ? null : LoginManager.INSTANCE.getUserInfo().getUid();
        CALVERO sdk = CALVERO.getInstance();
        Activity act = top();
        switch (cmd) {
            case "": break;
            case "help":
                System.out.println("commands: login [params] | logout [params] | logoutAnyway | switchAccount | pay <json>"
                        + " | querySkuDetails <id,id> [inapp|subs] | callMethod <name> [text] | isMethodSupport <name> | deviceId | channelName | config <key>"
                        + " | loadRewardAds|isRewardAdsReady|showRewardAds <adId> | setEEATestDevice <true|false> [ids] | resetEEA"
                        + " | localPush <json> | clearLocalPush | userIsAllowPush | goToAppSystemSetting | reportRoleInfo <json>"
                        + " | onCreateRole|onEnterGame|onRoleLevelUp|onNewUserMission <roleJson> [ext] | onEvent <json>"
                        + " | teDistinctId | appsflyerUid"
                        + " | releaseResource [params]"
                        + " | shareLinkToApps|shareImageToApps <shareInfoJson> | chat <call> [arg] (chat help) | exit [params]"
                        + " | showExistDialog | realNameInfo | dialog [ok|cancel|pick <n>]"
                        + " | bindAccount [params] | showAchievement [json] | updateAchievement <achievementId> | shareViaChannel <shareInfoJson> | requestChallenge <json>"
                        + " | scanCode <qr text> | openGiftChange|openLoginCode <roleJson> | openUserCenter [json] | openPlatWebActivity <url> [json]"
                        + " | uploadLog [json] | startNetTool <host> [auto]"
                        + " | deleteAccount [json] | checkTokenValid | isVipUser | showDoubleService <zoneId> | getPrivacyInfo|getUseRegulationsInfo|getCommodityTradingInfo|getFundSettlementInfo"
                        + " | googleAccount <email> | answer [<id>|cancel] (a held sign-in, share or permission screen)"
                        + " | isCanShowGiftExchange|isCanShowLoginCode [areaId] | setNetMonitorInfo <host>"
                        + " | server <method> [args] (the platform stand-in) | store <method> [args] (the Play Store stand-in) | js <method> [args] (the web screen's bridge)"
                        + " | screen | type <id> <text> | click <id> | tap <text> | back | wait <ms> | quit");
                break;
            case "login": sdk.login(act, a1); break;
            case "logout": sdk.logout(act, a1); break;
            case "logoutAnyway": sdk.logoutAnyway(act, a1); break;
            case "switchAccount": sdk.switchAccount(act, a1); break;
            case "pay": sdk.pay(act, bean(new PayInfo(), text), PAY); break;
            case "callMethod": print("callMethod", sdk.callMethod(a1, param(a1, act, rest), GENERIC, rest)); break;
            case "querySkuDetails": sdk.querySkuDetails(act, java.util.Arrays.asList(a1.split(",")), rest, "", SKU); break;
            case "isMethodSupport": print("isMethodSupport", sdk.isMethodSupport(a1)); break;
            case "deviceId": print("deviceId", sdk.getDeviceId()); break;
            case "channelName": print("channelName", sdk.getChannelName()); break;
            case "config": print("config", sdk.getConfigValue(a1)); break;
            case "loadRewardAds": sdk.loadRewardAds(act, a1, ADS_LOAD); break;
            case "isRewardAdsReady": print("isRewardAdsReady", sdk.isRewardAdsReady(act, a1)); break;
            case "showRewardAds": sdk.showRewardAds(act, a1, ADS_SHOW); break;
            case "setEEATestDevice": sdk.setEEATestDevice(act, Boolean.parseBoolean(a1), rest == null ? "" : rest); break;
            case "resetEEA": sdk.resetEEA(); break;
            case "localPush": sdk.localPush(act, bean(new LocalPushMessage(), text)); break;
            case "clearLocalPush": sdk.clearLocalPush(act); break;
            case "userIsAllowPush": print("userIsAllowPush", sdk.userIsAllowPush(act)); break;
            case "goToAppSystemSetting": sdk.goToAppSystemSetting(act); break;
            case "reportRoleInfo": sdk.reportRoleInfo(act, line.trim().substring(14).trim()); break;
            case "onCreateRole": sdk.onCreateRole(bean(new RoleInfo(), a1), rest); break;
            case "onEnterGame": sdk.onEnterGame(bean(new RoleInfo(), a1), rest); break;
            case "onRoleLevelUp": sdk.onRoleLevelUp(bean(new RoleInfo(), a1), rest); break;
            case "onNewUserMission": sdk.onNewUserMission(bean(new RoleInfo(), a1), rest); break;
            case "onEvent": sdk.onEvent(line.trim().substring(7).trim(), null); break;
            case "teDistinctId": print("teDistinctId", sdk.getTEDistinctId()); break;
            case "appsflyerUid": print("appsflyerUid", sdk.getAppsflyerUid()); break;
            case "releaseResource": sdk.releaseResource(act, a1); break;
            case "chat": ChatCommands.run(sdk, act, a1, rest); break;
            case "exit": sdk.exit(act, a1); break;
            case "bindAccount": sdk.bindAccount(act, a1); break;
            case "deleteAccount": sdk.deleteAccount(act, a1, GENERIC); break;
            case "checkTokenValid": sdk.checkTokenValid(act, GENERIC); break;
            case "isVipUser": sdk.isVipUser(act, GENERIC); break;
            case "showDoubleService": sdk.showDoubleService(act, a1); break;
            case "getPrivacyInfo": case "getUseRegulationsInfo": case "getCommodityTradingInfo": case "getFundSettlementInfo":
            case "showExistDialog": case "shareLinkToApps": case "shareImageToApps": print("callMethod", sdk.callMethod(cmd, param(cmd, act, text), GENERIC, text)); break;
            case "isCanShowGiftExchange": print("isCanShowGiftExchange", sdk.isCanShowGiftExchange(act, a1)); break;
            case "isCanShowLoginCode": sdk.isCanShowLoginCode(act, a1, GENERIC); break;
            case "setNetMonitorInfo": sdk.setNetMonitorInfo(netMonitor(a1, false)); break;
            case "server": print("server " + a1, call(platform(), text, me)); break;
            case "store": // the operator's catalogue; only test code may make the store pay
                print("store " + a1, a1.matches("addProduct|addSubscription|getOwnedPurchases") ? call(ShadowBillingClientBuilder.store(), text, me) : "not the operator's"); break;
            case "js": { // as the page would: only the bridge's @JavascriptInterface methods
                WebView web = Dialogs.find(act.getWindow().getDecorView(), WebView.class);
                Object bridge = web == null ? null : Shadows.shadowOf(web).getJavascriptInterface(SdkConfig.INSTANCE.getAndroidWebName());
                boolean exposed = bridge != null && java.util.Arrays.stream(bridge.getClass().getMethods())
                        .anyMatch(m -> m.getName().equals(a1) && m.isAnnotationPresent(JavascriptInterface.class));
                print("js " + a1, bridge == null ? "no web screen" : exposed ? call(bridge, text, me) : "not on the bridge"); break; }
            case "showAchievement": sdk.showAchievement((code, msg, json) -> print("onShowAchivementResult", code, msg, json), a1); break;
            case "updateAchievement": { com.calvero.client.api.entity.AchivementInfo info = new com.calvero.client.api.entity.AchivementInfo(); info.setAchievementId(a1); sdk.updateAchievement(info, (code, msg, json) -> print("onUpdateAchivementResult", code, msg, json)); break; }
            case "shareViaChannel": sdk.shareViaChannel(act, bean(new ShareInfo(), text), new com.calvero.client.api.callback.ShareCallBack() {
                @Override public void onShareSuccess(Object result) { print("onShareSuccess", result); }
                @Override public void onShareFail(Object error) { print("onShareFail", error); } }); break;
            case "requestChallenge": sdk.requestChallenge(RequestChallengeInfo.Companion.parseJson(new JSONObject(text)), (code, msg, json) -> print("onRequestChallengeResult", code, msg, json)); break;
            case "realNameInfo": sdk.getChannelRealNameInfo(info -> print("onResult", info)); break;
            case "dialog": Dialogs.run(a1, rest); break;
            case "scanCode": com.king.zxing.CaptureActivity.setNextCode(line.trim().substring(cmd.length()).trim()); break;
            case "openGiftChange": sdk.openGiftChange(act, GENERIC, a1); break;
            case "openLoginCode": sdk.openLoginCode(act, GENERIC, a1); break;
            case "openUserCenter": sdk.openUserCenter(act, a1); break;
            case "openPlatWebActivity": sdk.openPlatWebActivity(act, a1, rest); break;
            case "uploadLog": sdk.uploadLog(act, a1, GENERIC); break;
            case "startNetTool": sdk.startNetTool(act, netMonitor(a1, "auto".equals(rest))); break;
            case "screen": screen(); break;
            case "type": ((TextView) view(a1)).setText(rest == null ? "" : rest); break;
            case "click": print("click", view(a1).performClick()); break;
            case "tap": print("tap", tap(act.getWindow().getDecorView(), line.trim().substring(3).trim())); break;
            case "answer": LibraryScreens.answer(a1); break;
            case "googleAccount": LibraryScreens.addGoogleAccount(a1); break;
            case "back": // from another app's screen, back to the stopped activity
                if (act != null && act == behind) STACK.get(STACK.size() - 1).restart().resume();
                else act.onBackPressed();
                behind = null; break;
            case "wait": settle(Long.parseLong(a1)); return true;
            case "quit": return false;
            default: print("unknown command", cmd);
        }
        settle(300);
        return true;
    }

    @Test
    public void session() throws Exception {
        Device.installPlayStore();
        Device.installShareApp("com.whatsapp", "text/plain", "image/*");
        Device.installShareApp("com.twitter.android", "text/plain", "image/*");
        print("application", RuntimeEnvironment.getApplication().getClass().getName());
        // the framework's credential service of Robolectric never answers: Credential Manager then asks its provider
        org.robolectric.shadows.ShadowServiceManager.setServiceAvailability("credential", false);
        startGame();
        settle(300);
        print("ready", top().getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            try {
                if (!run(line)) break;
            } catch (Exception e) {
                print("error", e);
            }
            System.out.print("> ");
            System.out.flush();
        }
        closeAll();
    }

    /** Destroys the started activities, the top one first. */
    public static void closeAll() {
        for (int i = STACK.size() - 1; i >= 0; i--) close(STACK.get(i));
        STACK.clear();
        behind = null;
    }

    private static void close(ActivityController<? extends Activity> c) {
        if (c.get() != behind) c.pause().stop(); // one that another app's screen stopped is stopped already
        c.destroy();
    }
}

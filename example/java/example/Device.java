package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The console's device beside the game: the apps a phone has (the Play Store, apps that take a
 * share), and what it shows the user (toasts, notifications, the screens of other apps), printed
 * behind "<<".
 */
public final class Device {
    private static final Map<String, Notification> NOTIFICATIONS = new HashMap<>();
    private static int toasts;

    private Device() {
    }

    /**
     * The Play Store app. Play services are absent: their advertising-id service can't be bound
     * (AppsFlyer asks it). Done through the system's context, it may come before the application starts.
     */
    public static void installPlayStore() {
        install("com.android.vending");
        ShadowInstrumentation system = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        system.getUnbindableActions().add("com.google.android.gms.ads.identifier.service.START");
    }

    /** An app whose share screen takes ACTION_SEND of the given MIME types. */
    public static void installShareApp(String pkg, String... types) throws IntentFilter.MalformedMimeTypeException {
        ShadowPackageManager pm = install(pkg);
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : types) filter.addDataType(type);
        pm.addIntentFilterForActivity(share, filter);
    }

    private static ShadowPackageManager install(String pkg) {
        android.content.Context system = ActivityThread.currentActivityThread().getSystemContext(); // before the application starts too
        ShadowPackageManager pm = shadowOf(system.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        return pm;
    }

    /** Prints the toast shown last and the notifications posted or cancelled since the last call. */
    static void show() {
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            if (toasts > 0) Console.print("toast", ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Map<String, Notification> now = new HashMap<>();
        for (StatusBarNotification s : shadowOf(nm).getActiveNotifications()) now.put(s.getTag() + "/" + s.getId(), s.getNotification());
        for (Map.Entry<String, Notification> e : now.entrySet()) {
            Notification n = e.getValue();
            if (NOTIFICATIONS.get(e.getKey()) == n) continue;
            Console.print("notification", e.getKey(), n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT),
                    n.contentIntent == null ? null : describe(shadowOf(n.contentIntent).getSavedIntent()));
        }
        for (String key : NOTIFICATIONS.keySet()) if (!now.containsKey(key)) Console.print("notification cancelled", key);
        NOTIFICATIONS.clear();
        NOTIFICATIONS.putAll(now);
    }

    /** An intent's action, data, type, target and extras. */
    static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(' ').append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        if (i.getComponent() != null) sb.append(" to=").append(i.getComponent().flattenToShortString());
        else if (i.getPackage() != null) sb.append(" to=").append(i.getPackage());
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                sb.append(' ').append(key).append('=').append(v instanceof Intent ? "{" + describe((Intent) v) + "}" : v);
            }
        }
        return sb.toString();
    }
}

// Stand-in for Tencent TPNS (XGPushManager), which is not served: registration hands out a device
// token kept on the device; local notifications are posted through Android's NotificationManager
// when due, and cleared again.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class XGPushManager {

    /** The notification channel local messages are posted on. */
    public static final String CHANNEL_ID = "tpns_local";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Integer> POSTED = new ArrayList<>();
    private static final List<Runnable> PENDING = new ArrayList<>();
    private static int nextId = 1;

    private XGPushManager() {
    }

    /** Registers this device: a token is made once, kept, and handed to the callback on the main thread. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        String token = XGPushConfig.getToken(app);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            app.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        final String t = token;
        if (callback != null) MAIN.post(() -> callback.onSuccess(t, 0));
    }

    /** Schedules the message for its date/hour/min (at once when that time has passed); returns its id. */
    public static long addLocalNotification(Context context, XGLocalMessage message) {
        final Context app = context.getApplicationContext();
        final int id;
        synchronized (XGPushManager.class) {
            id = nextId++;
        }
        long delay = Math.max(0, triggerTime(message) - System.currentTimeMillis());
        Runnable post = new Runnable() {
            @Override
            public void run() {
                synchronized (XGPushManager.class) {
                    if (!PENDING.remove(this)) return;
                    POSTED.add(id);
                }
                postNotification(app, id, message);
            }
        };
        synchronized (XGPushManager.class) {
            PENDING.add(post);
        }
        MAIN.postDelayed(post, delay);
        return id;
    }

    /** Cancels the local notifications not yet due and removes the ones posted. */
    public static void clearLocalNotifications(Context context) {
        List<Integer> posted;
        synchronized (XGPushManager.class) {
            for (Runnable r : PENDING) MAIN.removeCallbacks(r);
            PENDING.clear();
            posted = new ArrayList<>(POSTED);
            POSTED.clear();
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        for (int id : posted) nm.cancel(id);
    }

    private static long triggerTime(XGLocalMessage m) {
        String when = (m.getDate() == null ? "" : m.getDate()) + pad(m.getHour()) + pad(m.getMin());
        try {
            Date d = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(when);
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String pad(String s) {
        if (s == null || s.isEmpty()) return "00";
        return s.length() == 1 ? "0" + s : s;
    }

    private static void postNotification(Context context, int id, XGLocalMessage m) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Local push", NotificationManager.IMPORTANCE_DEFAULT));
            }
            b = new Notification.Builder(context, CHANNEL_ID);
        } else {
            b = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(m.getTitle())
                .setContentText(m.getContent())
                .setAutoCancel(true);
        Intent open = openIntent(context, m);
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, b.build());
    }

    /** What a tap opens: 1 an activity, 2 a web page, 3 an intent URI, 4 the app. */
    private static Intent openIntent(Context context, XGLocalMessage m) {
        Intent i = null;
        switch (m.getAction_type()) {
            case 1:
                if (!TextUtils.isEmpty(m.getActivity())) i = new Intent().setClassName(context, m.getActivity());
                break;
            case 2:
                if (!TextUtils.isEmpty(m.getUrl())) i = new Intent(Intent.ACTION_VIEW, Uri.parse(m.getUrl()));
                break;
            case 3:
                if (!TextUtils.isEmpty(m.getIntent())) {
                    try {
                        i = Intent.parseUri(m.getIntent(), 0);
                    } catch (Exception ignored) {
                        i = null;
                    }
                }
                break;
            default:
                break;
        }
        if (i == null) i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (i == null) return null;
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (m.getCustomContent() != null) {
            for (Map.Entry<String, Object> e : m.getCustomContent().entrySet()) {
                i.putExtra(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return i;
    }
}

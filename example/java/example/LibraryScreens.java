package example;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.internal.NativeProtocol;
import com.facebook.login.FacebookSignInStandIn;
import com.facebook.share.FacebookShareStandIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.games.GamesSignInStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The screens started for a result, and the ones that libraries open for a result and that can't
 * reach their services here: Facebook's sign-in, share and game request dialogs
 * (com.facebook.FacebookActivity), the Google sign-in and achievements screen of Play Games
 * (SignInHubActivity, SHOW_ACHIEVEMENTS) and the system's permission request. The
 * console holds such a screen instead of starting it; the "answer" command answers it through its
 * stand-in, as the user would, and "googleAccount" adds a Google account to the device for the
 * Google and Play Games sign-ins. Every result goes back to the activity that asked, as the system
 * sends it: none to one that has finished.
 */
public final class LibraryScreens {
    private static final Map<Intent.FilterComparison, Activity> CALLERS = new HashMap<>();
    private static final Map<Activity, Intent> REQUESTS = new HashMap<>();
    /** Play Games' achievements screen, which the Play Games app shows. */
    private static final String ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private static Activity opener;
    private static Intent screen;

    private LibraryScreens() {
    }

    private static boolean isHeld(Intent intent) {
        String cls = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        return cls.equals("com.facebook.FacebookActivity") || cls.equals(SignInHubActivity.class.getName())
                || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) || ACHIEVEMENTS.equals(intent.getAction());
    }

    private static Instrumentation watched;

    /** Notes the activity that starts each screen: the system hands the screen's result back to it. */
    static void watch() {
        if (watched == InstrumentationRegistry.getInstrumentation()) return;
        watched = InstrumentationRegistry.getInstrumentation();
        watched.addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                if (who instanceof Activity) CALLERS.put(new Intent.FilterComparison(intent), (Activity) who);
                return null;
            }
        });
    }

    /** Holds the screen when it is one of these; false for any other activity. */
    static boolean hold(Intent started) {
        if (!isHeld(started)) return false;
        if ("PassThrough".equals(started.getAction())) { // a request the library refuses: its screen closes at once with the error
            Console.print("library screen", started.getComponent().getClassName(), started.getAction(), "(closes with the library's error)");
            deliver(caller(started), started, Activity.RESULT_CANCELED, NativeProtocol.createProtocolResultIntent(started, null,
                    NativeProtocol.getExceptionFromErrorData(NativeProtocol.getMethodArgumentsFromIntent(started))));
            return true;
        }
        screen = started;
        opener = caller(started);
        String[] asked = started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        Console.print("library screen", asked != null ? "permission request " + Arrays.toString(asked) : started.getComponent() == null ? "Play Games" : started.getComponent().getClassName(),
                started.getAction(), "(answer <id> | answer cancel)");
        return true;
    }

    /** Answers the held screen: signed in (or posted, or granted) as id, or refused with "cancel". */
    static void answer(String id) {
        if (screen == null) {
            Console.print("answer", "no library screen");
            return;
        }
        boolean cancel = "cancel".equals(id);
        String who = id == null ? "10001" : id;
        Intent data;
        int code = cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(screen.getAction())) {
            String[] names = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, cancel ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
            if (cancel) Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
            else Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            code = Activity.RESULT_OK;
        } else if (ACHIEVEMENTS.equals(screen.getAction())) { // closed by the user
            data = null;
        } else if (screen.getComponent().getClassName().equals(SignInHubActivity.class.getName())) {
            data = GamesSignInStandIn.answer(RuntimeEnvironment.getApplication(), cancel);
        } else if ("FacebookDialogFragment".equals(screen.getAction())
                && "apprequests".equals(NativeProtocol.getMethodArgumentsFromIntent(screen).getString("action"))) {
            data = cancel ? FacebookShareStandIn.answerRequest(screen) : FacebookShareStandIn.answerRequest(screen, who);
        } else if ("FacebookDialogFragment".equals(screen.getAction())) {
            data = FacebookShareStandIn.answer(screen, cancel ? null : who + "_1");
        } else {
            data = cancel ? null : FacebookSignInStandIn.answer(screen, who);
        }
        Intent answered = screen;
        screen = null;
        deliver(opener, answered, code, data);
    }

    /** The activity that started the screen with this intent: the one the system hands its result to. */
    public static Activity caller(Intent request) {
        return CALLERS.get(new Intent.FilterComparison(request));
    }

    /** Notes a screen the console started: when it finishes, its result goes to the activity that asked. */
    static void started(Activity a, Intent request) {
        REQUESTS.put(a, request);
    }

    static void finished(Activity a) {
        Intent request = REQUESTS.remove(a);
        if (request != null) deliver(caller(request), request, Shadows.shadowOf(a).getResultCode(), Shadows.shadowOf(a).getResultIntent());
    }

    /** Hands a result to the activity that started the screen for one; Android gives none to a caller that has finished. */
    private static void deliver(Activity caller, Intent request, int code, Intent data) {
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Object asked = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, request));
        if (caller == null || (int) ReflectionHelpers.getField(asked, "requestCode") < 0) return;
        if (caller.isFinishing() || caller.isDestroyed()) {
            Console.print("no result", caller.getClass().getName(), "has finished");
            return;
        }
        Shadows.shadowOf(caller).receiveResult(request, code, data);
    }

    public static void addGoogleAccount(String email) {
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
    }
}

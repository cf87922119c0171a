package example;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.login.FacebookSignInStandIn;
import com.facebook.share.FacebookShareStandIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.games.GamesSignInStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The screens that libraries open for a result and that can't reach their services here: Facebook's
 * sign-in and share dialog (com.facebook.FacebookActivity) and the Google sign-in of Play Games
 * (SignInHubActivity). The console holds such a screen instead of starting it; the "answer" command
 * answers it through its stand-in, as the user would, and "googleAccount" adds a Google account to
 * the device for the Google and Play Games sign-ins.
 */
public final class LibraryScreens {
    private static Activity opener;
    private static Intent screen;

    private LibraryScreens() {
    }

    private static boolean isHeld(Intent intent) {
        String cls = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        return cls.equals("com.facebook.FacebookActivity") || cls.equals(SignInHubActivity.class.getName());
    }

    /** Notes the activity that starts such a screen: the system hands the screen's result back to it. */
    static void watch() {
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                if (isHeld(intent) && who instanceof Activity) opener = (Activity) who;
                return null;
            }
        });
    }

    /** Holds the screen when it is one of these; false for any other activity. */
    static boolean hold(Intent started) {
        if (!isHeld(started)) return false;
        screen = started;
        Console.print("library screen", started.getComponent().getClassName(), started.getAction(), "(answer <id> | answer cancel)");
        return true;
    }

    /** Answers the held screen: signed in (or posted) as id, or refused with "cancel". */
    static void answer(String id) {
        if (screen == null) {
            Console.print("answer", "no library screen");
            return;
        }
        boolean cancel = "cancel".equals(id);
        String who = id == null ? "10001" : id;
        Intent data;
        if (screen.getComponent().getClassName().equals(SignInHubActivity.class.getName())) {
            data = GamesSignInStandIn.answer(opener, cancel);
        } else if ("FacebookDialogFragment".equals(screen.getAction())) {
            data = FacebookShareStandIn.answer(screen, cancel ? null : who + "_1");
        } else {
            data = cancel ? null : FacebookSignInStandIn.answer(screen, who);
        }
        Intent answered = screen;
        screen = null;
        Shadows.shadowOf(opener).receiveResult(answered, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    public static void addGoogleAccount(String email) {
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
    }
}

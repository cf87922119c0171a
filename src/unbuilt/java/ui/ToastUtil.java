/*
 * Static helpers that show toasts on an Activity. showToast and showNormalToast drop an empty
 * message or a null or finishing activity, then hand showToastNow or showNormalToastNow to the UI
 * thread. Those refresh the application locale and show either a stock toast or one with a
 * white-on-black TextView, logging any exception. The Res variants resolve a string id first, the
 * Text and Message wrappers fix the length to LENGTH_LONG, and createToast builds a styled toast
 * without showing it.
 */
package ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;

public class ToastUtil {

    /**
     * Holds the toast last built by createToast; no other method here writes it.
     */
    public static Toast currentToast = null;


    public static TextView createToastView(Activity context) {
        TextView toastView = new TextView(context);
        toastView.setTextColor(Color.WHITE);
        toastView.setBackgroundColor(Color.BLACK);
        // Padding values are raw pixels, not scaled for screen density.
        toastView.setPadding(32, 24, 32, 24);
        return toastView;
    }

    public static void showNormalToastNow(Activity context, String message, int showTime) {
        try {
            LanguageUtil.updateApplicationLocale(context);
            Toast toast = Toast.makeText(context, message, showTime);
            TextView toastView = createToastView(context);
            toastView.setText(message);
            // The custom view replaces the stock toast layout, so the text set on it above is what
            // appears.
            toast.setView(toastView);
            toast.show();
        } catch (Exception error) {
            SdkLogger.errorWithThrowable("showNormalToast error inner ", error);
        }
    }

    public static void showToastNow(Activity context, String message) {
        showToastNow(context, message, Toast.LENGTH_LONG);
    }

    public static void showToastNow(Activity context, String message, int showTime) {
        try {
            LanguageUtil.updateApplicationLocale(context);
            Toast.makeText(context, message, showTime).show();
        } catch (Exception ignored) {
            SdkLogger.errorWithThrowable("showToast error inner ", ignored);
        }
    }

    public static Toast createToast(Activity context, String message, int showTime) {
        currentToast = new Toast(context);
        TextView toastView = createToastView(context);
        currentToast.setView(toastView);
        ((TextView) currentToast.getView()).setText(message);
        currentToast.setDuration(showTime);
        return currentToast;
    }

    public static void showNormalToast(Activity context, String message, int showTime) {
        if (TextUtils.isEmpty(message)) {
            SdkLogger.error("showNormalToast message is empty");
            return;
        }
        if (context == null || context.isFinishing()) {
            SdkLogger.error("showNormalToast activity is null or finishing");
            return;
        }

        try {
            // Activity.runOnUiThread runs the action at once when already on the UI thread, and
            // otherwise posts it.
            context.runOnUiThread(() -> ToastUtil.showNormalToastNow(context, message, showTime));
        } catch (Exception e) {
            SdkLogger.errorWithThrowable("showNormalToast error", e);
        }
    }

    public static void showToast(Activity context, String message, int showTime) {
        if (TextUtils.isEmpty(message)) {
            SdkLogger.error("showToast message is empty");
            return;
        }
        if (context == null || context.isFinishing()) {
            SdkLogger.error("showToast activity is null or finishing");
            return;
        }
        try {
            // Shown with showTime by showToastNow.
            context.runOnUiThread(() -> ToastUtil.showToastNow(context, message, showTime));
        } catch (Exception e) {
            SdkLogger.errorWithThrowable("showToast error", e);
        }
    }

    public static void showNormalToastRes(Activity context, int messageId) {
        // getString runs before showNormalToast's null check, so context must not be null here.
        String message = context.getString(messageId);
        // 0 is the value of Toast.LENGTH_SHORT, so these toasts are short.
        showNormalToast(context, message, 0);
    }

    public static void showNormalToastResDuration(Activity context, int messageId, int showTime) {
        String message = context.getString(messageId);
        showNormalToast(context, message, showTime);
    }

    public static void showNormalToastText(Activity context, String msg) {
        showNormalToast(context, msg, 0);
    }

    public static void showToastRes(Activity context, int messageId) {
        String message = context.getString(messageId);
        // Goes through showToastText, so resource toasts without a duration always use
        // LENGTH_LONG.
        showToastText(context, message);
    }

    public static void showToastResDuration(Activity context, int messageId, int showTime) {
        String message = context.getString(messageId);
        showToast(context, message, showTime);
    }

    public static void showToastText(Activity context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToastMessage(Activity context, String message) {
        // Behaves the same as showToastText.
        showToast(context, message, Toast.LENGTH_LONG);
    }


}

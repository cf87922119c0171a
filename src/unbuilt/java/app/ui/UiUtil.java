/*
 * Sends the user to an app store to rate the app, and builds simple confirm, message and exit
 * alert dialogs. rateApp picks the store from the platform channel id, falling back to Google Play
 * and finally to a toast when no store activity exists. The OnUiThread variants post the dialog
 * builders to the activity's UI thread, and the exit dialog's confirm button ends the process
 * through ActivityStack.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import platform.AppConstants;

import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;

import ui.ToastUtil;

public class UiUtil {
    public static final String TAG = "[UiUtil]";

    public static boolean isContextNull(Context context) {
        return context == null;
    }

    public static void openGooglePlay(Context context) {
        String packageName = context.getPackageName();
        SdkLogger.infoJoined(TAG, "packageName", packageName);
        // This is a plain web URL, so a browser can handle the VIEW intent if no store app claims
        // it.
        Uri parse = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        context.startActivity(new Intent("android.intent.action.VIEW", parse));
    }

    public static void openTapTap(Context context) {
        String value = PlatInfo.getValue(ParamKey.CONFIG_KEY_TAP_APP_ID);
        // With no app id configured, the call falls back to Google Play rather than building a
        // link without an id.
        if (TextUtils.isEmpty(value)) {
            openGooglePlay(context);
            return;
        }
        Uri parse = Uri.parse("tapglobal://taptap.tw/app?tab_name=review&app_id=" + value);
        context.startActivity(new Intent("android.intent.action.VIEW", parse));
    }

    public static void rateApp(Context context) {
        // isContextNull checks only for null; other problems with the context surface in the calls
        // below.
        if (isContextNull(context)) {
            return;
        }
        try {
            SdkLogger.infoJoined(TAG, "Start to score,target store is ", PlatInfo.getChannelId());
            // Only a channel id equal to AppConstants.TAP_TAP_CHANNEL_ID goes to openTapTap. Every
            // other channel, including a null id, goes to Google Play.
            if (AppConstants.TAP_TAP_CHANNEL_ID.equals(PlatInfo.getChannelId())) {
                openTapTap(context);
            } else {
                openGooglePlay(context);
            }
        } catch (ActivityNotFoundException e) {
            SdkLogger.errorJoined(TAG, "The target store not installed.");
            // The channel store gets one retry through Google Play; a failed Google Play launch
            // gets no retry.
            if (AppConstants.TAP_TAP_CHANNEL_ID.equals(PlatInfo.getChannelId())) {
                try {
                    SdkLogger.infoJoined(TAG, "Try to google play.");
                    openGooglePlay(context);
                } catch (ActivityNotFoundException ignored) {
                    SdkLogger.errorJoined(TAG, "Google play not installed.");
                    // The cast needs an Activity context; any other Context type throws
                    // ClassCastException here.
                    ToastUtil.showToastText((Activity) context, "The store has NOT install!");
                    e.printStackTrace();
                }
            } else {
                SdkLogger.errorJoined(TAG, "Google play channel not installed.");
                ToastUtil.showToastText((Activity) context, "The play store has NOT install!");
                e.printStackTrace();
            }
        }
    }

    public static void showConfirmDialog(final Activity activity, String str, DialogInterface.OnClickListener onClickListener) {
        // Must run on the UI thread; showConfirmDialogOnUiThread posts it there.
        LanguageUtil.updateApplicationLocale(activity);
        // The caller's listener handles only the positive button; cancel just dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert")).setTitle(RUtil.getString(activity, "string_dialog_tips_title")).setMessage(str).setPositiveButton(RUtil.getString(activity, "nt_string_dialog_sure_button"), onClickListener).setNegativeButton(RUtil.getString(activity, "nt_string_dialog_cancel_button"), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i) {
                UiUtil.onCancelClick(dialogInterface, i);
            }
        });
        builder.create();
        builder.show();
    }

    public static void showConfirmDialogOnUiThread(final Activity activity, final String str, final DialogInterface.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                UiUtil.showConfirmDialog(activity, str, onClickListener);
            }
        });
    }

    public static void showExitDialog(Activity activity) {
        // Confirming runs exitApplication, which finishes every tracked activity and exits the
        // process. Cancel only closes the dialog.
        showConfirmDialogOnUiThread(activity, RUtil.getString(activity, "string_exit_app_dialog_message"), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i) {
                UiUtil.exitApplication(dialogInterface, i);
            }
        });
    }

    public static void showMessageDialog(final Activity activity, String str) {
        try {
            LanguageUtil.updateApplicationLocale(activity);
            // A message-only dialog with no title and a single OK button that dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert")).setMessage(str);
            String okText = RUtil.getString(activity, "nt_string_dialog_sure_button");
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int i) {
                    UiUtil.onOkClick(dialogInterface, i);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessageDialogOnUiThread(final Activity activity, final String str) {
        try {
            // Only a finishing activity is skipped. A destroyed activity still gets the post, and
            // a null activity throws inside the try, where the exception is printed.
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    UiUtil.showMessageDialog(activity, str);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Ends the whole app through ActivityStack, not just the activity that owns the dialog.
     */
    public static void exitApplication(DialogInterface dialog, int which) {
        ActivityStack.getInstance().exitApp();
    }
}

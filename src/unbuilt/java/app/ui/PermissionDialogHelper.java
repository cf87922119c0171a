/*
 * Checks the app's requested permissions at runtime and drives two alert dialogs. A tips dialog's
 * confirm button starts the system permission request, and a resume dialog sends the user to the
 * app's settings page. One resume dialog is cached in the static permissionDialog and reused while
 * it belongs to the same activity. rationaleShown, set by showPermissionRationale, decides whether
 * later checks show that dialog again; the check methods dismiss it once every requested
 * permission is granted and return false otherwise. Requests use code 100, which a result handler
 * can match before calling allGranted.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;

import java.util.Objects;

public class PermissionDialogHelper {
    /**
     * Shared across activities, so isBoundTo decides whether the cached dialog can be reused for
     * the current one.
     */
    public static AlertDialog permissionDialog;
    public static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Once set, this stays true for the rest of the process; nothing shown here resets it.
     */
    public static boolean rationaleShown = false;

    public static boolean allGranted(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            // 0 is PackageManager.PERMISSION_GRANTED, and any other value fails the whole set.
            // Example: {0, -1} returns false.
            if (result != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Meant for onResume. When the platform flag says no runtime request is needed it passes at
     * once; otherwise every permission the package requests is compared against the granted set.
     */
    public static boolean checkPermissionsOnResume(Activity activity) {
        if (!PlatInfo.isRequestPermission()) {
            return true;
        }
        String[] requestedPermissions = getRequestedPermissions(activity);
        // A null permission list counts as granted.
        if (requestedPermissions == null || hasPermissions(activity, requestedPermissions)) {
            AlertDialog alertDialog = permissionDialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            return true;
        }
        // The settings dialog reappears only after showPermissionRationale has run once; before
        // that, a missing permission just returns false with no UI.
        if (rationaleShown) {
            // Rebuilds the dialog when none exists or the cached one was built for another
            // activity, so it is not shown on a different activity. An empty message makes
            // createResumeDialog use its default text.
            if (permissionDialog == null || !isBoundTo(permissionDialog, activity)) {
                permissionDialog = createResumeDialog(activity, "", null, "");
            }
            // createResumeDialog returns null when building fails, hence the null check.
            if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
        return false;
    }

    /**
     * Same flow as checkPermissionsOnResume, except that a rebuilt dialog carries the caller's
     * callback so its cancel button can report back. A cached dialog bound to this activity keeps
     * whatever callback it was built with.
     */
    public static boolean checkPermissionsWithCallback(Activity activity, RequestPermissionCallback requestPermissionCallback, String callbackMessage) {
        if (!PlatInfo.isRequestPermission()) {
            return true;
        }
        String[] requestedPermissions = getRequestedPermissions(activity);
        if (requestedPermissions == null || hasPermissions(activity, requestedPermissions)) {
            AlertDialog alertDialog = permissionDialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            return true;
        }
        if (rationaleShown) {
            if (permissionDialog == null || !isBoundTo(permissionDialog, activity)) {
                permissionDialog = createResumeDialog(activity, "", requestPermissionCallback, callbackMessage);
            }
            if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
        return false;
    }

    /**
     * Builds the settings dialog but does not show it. The message is used as a format string
     * filled with the app label, so one %s in it becomes the label. A malformed format throws, is
     * caught, and makes this return null.
     */
    public static AlertDialog createResumeDialog(final Activity activity, String message, final RequestPermissionCallback requestPermissionCallback, final String callbackMessage) {
        try {
            if (TextUtils.isEmpty(message)) {
                message = RUtil.getString(activity, "nt_string_user_permission_tips_setting_content");
            }
            LanguageUtil.changeAppLanguage(activity);
            AlertDialog create = new AlertDialog.Builder(activity, RUtil.getStyleId(activity, "SDKAlertTheme")).setTitle(RUtil.getString(activity, "nt_string_user_permission_tips")).setMessage(String.format(message, ApkUtils.getAppLabel(activity))).setPositiveButton(RUtil.getString(activity, "nt_string_user_permission_btn_setting"), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int i) {
                    PermissionDialogHelper.onOpenSettingsClick(activity, dialogInterface, i);
                }
            }).setNegativeButton(RUtil.getString(activity, "nt_string_user_permission_btn_cancel"), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int i) {
                    PermissionDialogHelper.onResumeCancelClick(requestPermissionCallback, callbackMessage, dialogInterface, i);
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override // android.content.DialogInterface.OnKeyListener
                public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return PermissionDialogHelper.onResumeBackKey(dialogInterface, i, keyEvent);
                }
            }).create();
            // With outside touches disabled, only the buttons or the back key close the dialog.
            create.setCanceledOnTouchOutside(false);
            return create;
        } catch (Exception e) {
            SdkLogger.errorJoined("showResumeDialog..", e.toString());
            return null;
        }
    }

    /**
     * Returns the package's requestedPermissions array, which is null when the manifest declares
     * none. Any lookup failure also yields null, and callers treat null as nothing to check.
     */
    public static String[] getRequestedPermissions(Context context) {
        try {
            // 4096 = PackageManager.GET_PERMISSIONS
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isBoundTo(AlertDialog dialog, Activity activity) {
        Context context = dialog.getContext();
        // A dialog's context is a themed wrapper around the activity it was built with. The loop
        // unwraps base contexts until it reaches that activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports result code 4020 with the caller's message before dismissing. With no callback, the
     * dialog is only dismissed.
     */
    public static void onResumeCancelClick(RequestPermissionCallback requestPermissionCallback, String callbackMessage, DialogInterface dialogInterface, int i) {
        if (requestPermissionCallback != null) {
            requestPermissionCallback.onRequestPermissionResult(4020, callbackMessage);
        }
        dialogInterface.dismiss();
    }

    public static boolean onResumeBackKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so the dialog closes when back is
        // released. Every path returns false, which leaves the event unconsumed.
        if (i != 4) {
            return false;
        }
        if (keyEvent.getAction() == 1) {
            dialogInterface.dismiss();
            return false;
        }
        return false;
    }

    public static void onTipsConfirmClick(Activity activity, String[] permissions, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        requestPermissions(activity, permissions);
    }

    public static boolean onTipsBackKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i != 4) {
            return false;
        }
        // Unlike onResumeBackKey, this closes on the first back event with repeat count 0 and
        // ignores auto-repeats from a held key.
        if (keyEvent.getRepeatCount() != 0) {
            return false;
        }
        dialogInterface.dismiss();
        return false;
    }

    public static void requestFragmentPermissions(Fragment fragment, String[] permissions) {
        // Results arrive in the fragment's own onRequestPermissionsResult with code 100.
        fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    public static void openAppSettings(Activity activity) {
        // Opens this app's page in system settings. startActivity throws ActivityNotFoundException
        // if nothing handles the intent.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void onOpenSettingsClick(Activity activity, DialogInterface dialogInterface, int i) {
        openAppSettings(activity);
    }

    public static void onTipsCancelClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Returns true as soon as any one permission warrants a rationale, and false for an empty
     * array.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void showPermissionRationale(Activity activity, String[] permissions, String tipsMessage, String settingsMessage, RequestPermissionCallback requestPermissionCallback, String callbackMessage) {
        // If the system would still show a rationale for any permission, nothing happens here. The
        // settings dialog covers the case where none qualifies, which includes permissions denied
        // with "don't ask again".
        if (shouldShowRationale(activity, permissions)) {
            return;
        }
        // Set before the dialog is built, so later check calls try to re-show the settings dialog
        // even if this build fails.
        rationaleShown = true;
        // Replaces the cached dialog whichever activity it belonged to. An empty settingsMessage
        // selects the default text.
        permissionDialog = createResumeDialog(activity, settingsMessage, requestPermissionCallback, callbackMessage);
        AlertDialog alertDialog = permissionDialog;
        if (alertDialog == null || alertDialog.isShowing()) {
            return;
        }
        permissionDialog.show();
    }

    public static void showTipsDialog(final Activity activity, String message, final String[] permissions) {
        // Unlike the settings dialog, this one is shown immediately and is not cached in
        // permissionDialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            SdkLogger.error("showTipsDialog..activity is null or finishing or destroyed");
            return;
        }
        try {
            LanguageUtil.changeAppLanguage(activity);
            if (TextUtils.isEmpty(message)) {
                // Here the message is used as it is, not as a format string.
                message = RUtil.getString(activity, "nt_string_user_permission_tips_content");
            }
            AlertDialog create = new AlertDialog.Builder(activity, RUtil.getStyleId(activity, "SDKAlertTheme")).setTitle(RUtil.getString(activity, "nt_string_user_permission_tips")).setMessage(message).setPositiveButton(RUtil.getString(activity, "nt_string_user_permission_btn_yes"), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int i) {
                    PermissionDialogHelper.onTipsConfirmClick(activity, permissions, dialogInterface, i);
                }
            }).setNegativeButton(RUtil.getString(activity, "nt_string_user_permission_btn_cancel"), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int i) {
                    PermissionDialogHelper.onTipsCancelClick(dialogInterface, i);
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override // android.content.DialogInterface.OnKeyListener
                public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return PermissionDialogHelper.onTipsBackKey(dialogInterface, i, keyEvent);
                }
            }).create();
            create.setCanceledOnTouchOutside(false);
            create.show();
        } catch (Exception e) {
            SdkLogger.errorJoined("showTipsDialog..", e.toString());
        }
    }
}

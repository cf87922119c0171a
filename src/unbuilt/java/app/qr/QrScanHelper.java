/*
 * Runs a QR-code login from camera permission to server reply. startScan stores the caller's
 * callback and either opens CaptureActivity or asks for camera permission. Both paths use
 * REQUEST_CODE, so the host activity must forward its onRequestPermissionsResult and
 * onActivityResult calls here. The scanned text is parsed as JSON into a QrScanResult.
 * handleScanResult then posts it to the scan-code login endpoint, with session and user data from
 * LoginManager. The server status or failure code becomes a dialog or toast for the user and a
 * code passed to the stored callBack, which may be null and is checked at each use.
 */
package app.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.king.zxing.CaptureActivity;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;

import app.state.LoginState;
import app.state.ReportState;
import app.ui.PermissionDialogHelper;

import parse.RequestParams;

import ui.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class QrScanHelper {
    public static final String TAG = "[QRManager]";
    public static final int MODE_NONE = 0;
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    /**
     * The only permission checked and requested before scanning.
     */
    public static String[] PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Shared by the permission request and the capture activity launch, so both result handlers
     * match on this one value.
     */
    public static int REQUEST_CODE = 2000;
    /**
     * Set by each startScan call, overwriting any earlier one. It is read later by the permission
     * and network result handlers.
     */
    public GenericCallBack callBack;

    /**
     * Applies the app language before building the dialog, so the button text resolves in that
     * locale. Any exception is printed and swallowed instead of thrown to the caller.
     */
    public static void showMessageDialog(Activity activity, String content) {
        try {
            LanguageUtil.changeAppLanguage(activity);
            new AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert")).setMessage(content).setPositiveButton(RUtil.getString(activity, "nt_string_dialog_sure_button"), (dialog, whichButton) -> dialog.dismiss()).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled scans and results without data return silently, with no toast.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE) {
            // An empty or missing scan string falls to the else branch below and shows the failure
            // toast.
            String result = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(result)) {
                SdkLogger.debugJoined(TAG, "qr result", result);
                QrScanResult qrScanResult = parseScanResult(result);
                if (qrScanResult != null) {
                    handleScanResult(activity, qrScanResult);
                } else {
                    ToastUtil.showNormalToastText(activity, RUtil.getString(activity, "nt_string_qr_failed_tips"));
                    SdkLogger.errorJoined(TAG, "qr result parse failed.");
                }
            } else {
                SdkLogger.errorJoined(TAG, "qr scan result empty.");
                ToastUtil.showNormalToastText(activity, RUtil.getString(activity, "nt_string_qr_failed_tips"));
            }
        }
    }

    /**
     * Only REQUEST_CODE is handled; permission results with any other request code are ignored.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (PermissionDialogHelper.allGranted(grantResults)) {
                SdkLogger.infoJoined(TAG, "onRequestPermissionsResult granted result.");
                // Restarts with the callback stored by the first startScan, so the caller's
                // callback survives the permission round trip.
                startScan(activity, callBack);
            } else {
                SdkLogger.infoJoined(TAG, "onRequestPermissionsResult NOT granted result.show message dialog.");
                String permissionMsg = RUtil.getString(activity, "nt_string_user_permission_camra_tips_content");
                String permissionSetting = RUtil.getString(activity, "nt_string_user_permission_camra_tips_setting_content");
                PermissionDialogHelper.showPermissionRationale(activity, permissions, permissionMsg, permissionSetting, null, "");
            }
        }
    }

    /**
     * Returns null only when building the JSON object or reading its fields throws. For example,
     * the text {"uniqueCode":"abc","type":1} yields uniqueCode "abc" and type 1. Missing keys are
     * handled by the JsonUtils safe getters.
     */
    public final QrScanResult parseScanResult(String s) {
        try {
            QrScanResult qrScanResult = new QrScanResult();
            JSONObject content = new JSONObject(s);
            qrScanResult.setUniqueCode(JsonUtils.getStringSafe(content, "uniqueCode"));
            qrScanResult.setType(JsonUtils.getIntSafe(content, "type"));

            return qrScanResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both session and user info must be present. If either is null, the callback gets 2110 with
     * "Login failed" and no request is sent.
     */
    public final void handleScanResult(final Activity activity, QrScanResult result) {
        final HashMap<String, Object> params = new HashMap<>();
        ReportState reportState = LoginManager.getInstance().sessionInfo;
        LoginState loginState = LoginManager.getInstance().userInfo;
        if (reportState == null || loginState == null) {
            if (callBack != null) {
                callBack.onGenericCallBack(2110, "", "Login failed");
            }
            return;
        }
        RequestParams.putSession(params, reportState.getMessage(), reportState.getToken());
        RequestParams.putCommonParams(params);
        RequestParams.putClientParams(params);
        RequestParams.put(params, "cpUid", loginState.authToken);
        RequestParams.put(params, "type", String.valueOf(result.getType()));
        RequestParams.put(params, "showName", loginState.accountId);
        RequestParams.put(params, "uniqueCode", result.getUniqueCode());
        // The map is passed to sign only after every field has been put, so any new field belongs
        // above this line.
        RequestParams.sign(params);
        new BaseModel().postSafeApi("uout/auth/scan/code/login", params, new BaseCallback(activity, false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // status: 0 success, 1 invalid code, 2 code from another app
                int code = JsonUtils.getIntSafe(jsonObject, "status");
                // Status 0 reports 200 with "Success.". Statuses 1 and 2 and every other value
                // report 300, passing the Integer 300 as the third argument.
                if (code == 0) {
                    showMessageOnUiThread(activity, RUtil.getString(activity, "nt_string_qr_login_success_tips"));
                    if (callBack != null) {
                        callBack.onGenericCallBack(200, "", "Success.");
                    }
                } else if (code == 1) {
                    showMessageOnUiThread(activity, RUtil.getString(activity, "nt_string_qr_login_invailed_tips"));
                    if (callBack != null) {
                        callBack.onGenericCallBack(300, "", 300);
                    }
                } else if (code == 2) {
                    showMessageOnUiThread(activity, RUtil.getString(activity, "nt_string_qr_login_not_same_app_tips"));
                    if (callBack != null) {
                        callBack.onGenericCallBack(300, "", 300);
                    }
                } else {
                    // For an unlisted status such as 5, the failure text is shown with "5"
                    // appended.
                    showMessageOnUiThread(activity, RUtil.getString(activity, "nt_string_qr_login_failed_tips") + code);
                    if (callBack != null) {
                        callBack.onGenericCallBack(300, "", 300);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The base handling runs before the code-specific handling below.
                super.onFail(code, msg);
                // Code -4 is reported as 2110, the same code used for missing login data, and
                // shows a re-login toast. Any other code and message are passed through unchanged
                // and shown in a dialog with the code appended.
                if (code == -4) {
                    if (callBack != null) {
                        callBack.onGenericCallBack(2110, "", msg);
                    }
                    ToastUtil.showNormalToastText(activity, RUtil.getString(activity, "string_token_error_login_agin_tips_toast"));
                } else {
                    if (callBack != null) {
                        callBack.onGenericCallBack(code, "", msg);
                    }
                    showMessageOnUiThread(activity, RUtil.getString(activity, "nt_string_qr_login_failed_tips") + code);
                }
            }
        });

    }

    /**
     * Does nothing once the activity is finishing. Otherwise it posts the dialog to the UI thread,
     * so the network callbacks can call it from any thread.
     */
    public final void showMessageOnUiThread(final Activity activity, final String content) {
        try {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> showMessageDialog(activity, content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startScan(Activity activity, GenericCallBack callBack) {
        // The callback is stored before the permission check so that both the granted path and the
        // later result handlers can reach it.
        this.callBack = callBack;
        boolean hasPermission = PermissionDialogHelper.hasPermissions(activity, PERMISSIONS);
        SdkLogger.infoJoined(TAG, "start scan" + hasPermission);
        if (hasPermission) {
            launchCaptureActivity(activity);
        } else {
            // The outcome arrives through onRequestPermissionsResult, which restarts the scan if
            // the permission was granted.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public final void launchCaptureActivity(Activity activity) {
        Intent qrCodeIntent = new Intent(activity, CaptureActivity.class);
        // The scan text comes back through onActivityResult under the "SCAN_RESULT" extra.
        activity.startActivityForResult(qrCodeIntent, REQUEST_CODE);
    }
}

/*
 * Runs a server-driven supplement step during login and decides where the user goes next.
 * submitSupplement checks a switch config and posts the request. If the returned count matches
 * supplementMode, handleSupplementInfo picks one of three paths: a refund confirm dialog (via
 * prepareRefundPayments and showSupplementDialog), a tips dialog, or finishing login through
 * fetchSupplementLogin. State is shared through the LoginManager singleton's userInfo and
 * sessionInfo fields, through Preferences flags and through the local account table. Any path that
 * cannot finish sends the user back to a login screen through routeToLogin.
 */
package app.supplement;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.client.website.supplement.entity.RefundPayInfo;
import com.calvero.client.website.supplement.entity.SupplementInfo;
import com.calvero.client.website.supplement.view.SupplementActivity;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.client.website.user.view.AccountLoginActivity;
import com.calvero.client.website.user.view.InheritLoginActivity;
import com.calvero.client.website.user.view.LastLoginActivity;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DateUtils;
import com.calvero.common.utils.SdkLogger;

import app.api.SupplementApi;
import app.database.Account;
import app.database.AccountDao;
import app.login.OtherLoginModel;
import app.sdk2.AlertUtil;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.InputValidator;
import app.sdk2.JsonParser;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import app.sdkconfig.ChannelUtils;
import app.state.LoginState;
import app.state.ReportState;
import app.ui.ProgressDialogHelper;
import app.ui.UiUtil;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pay.PayManager;
import parse.ConfigUtil;
import platform.AppConstants;
import sdk.SdkManager;
import ui.ToastUtil;

public class SupplementManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public static volatile SupplementManager instance = null;
    /**
     * Compared with the count parsed from the submit response. With the default 2, only a response
     * whose count is 2 goes on to handleSupplementInfo; any other count shows message 1005 and
     * routes to login.
     */
    public static int supplementMode = 2;
    public static String supplementInfoKey = "supplementInfo";

    public static SupplementManager getInstance() {
        if (instance == null) {
            synchronized (SupplementManager.class) {
                if (instance == null) {
                    instance = new SupplementManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static so the confirm dialog's positive lambda can call it. The dialog is dismissed before
     * SupplementActivity is launched with info under supplementInfoKey. The caller is finished
     * only when it is an AbstractMvpActivity.
     */
    public static void openSupplementActivity(Activity activity, SupplementInfo info, DialogInterface dialog, int which) {
        dialog.dismiss();
        ApkUtils.startActivityWithSerializable(activity, SupplementActivity.class, supplementInfoKey, info);
        if (activity instanceof AbstractMvpActivity) {
            activity.finish();
        }
    }

    /**
     * Negative branch of the supplement confirm dialog: closes the dialog and falls back to the
     * normal login routing.
     */
    private void cancelAndLogin(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        routeToLogin(activity);
    }

    /**
     * initCode is reported as the login failure when the switch is off. tag is stored as the
     * parsed info's status, which fetchSupplementLogin later sends and compares with
     * deviceLoginType.
     */
    public void submitSupplement(Activity activity, int initCode, int tag, String tap, String gp, String time, String oneOrGreater, String type, String token, String data) {
        SwitchInfo info = SdkManager.getInstance().getSwitchInfo(activity);
        // Reads the allTag entry of the switch config. When the entry is absent, the default
        // switch value decides.
        boolean allow = ConfigUtil.getBoolean(info.getSwitchConfig(), AppConstants.allTag, info.getDefaultSwitch());
        SdkLogger.info(allow + "");
        if (allow) {
            // The progress dialog is shown here and dismissed in both callbacks, so every server
            // answer clears it.
            ProgressDialogHelper.showProgressSafely(activity);
            SupplementApi api = new SupplementApi();
            api.postSupplement(token, tag, tap, gp, time, oneOrGreater, type, data, new BaseCallback(activity) {
                @Override
                public void onFail(int errorCode, String errorMessage) {
                    super.onFail(errorCode, errorMessage);
                    ProgressDialogHelper.dismissProgressSafely(activity);
                    LoginManager.getInstance().onLoginFailed(activity, errorCode);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    ProgressDialogHelper.dismissProgressSafely(activity);
                    SupplementInfo info = JsonParser.parseSupplement(data);
                    // The response itself does not carry the login type, so the caller's tag is
                    // copied onto it here.
                    info.setStatus(tag);
                    SdkLogger.info("SP|succ" + info.getCount());
                    // Example: mode 2 and count 2 continue to handleSupplementInfo; count 1 toasts
                    // message 1005 and reopens login.
                    if (getSupplementMode() == info.getCount()) {
                        handleSupplementInfo(activity, info);
                    } else {
                        ToastUtil.showToastMessage(activity, ErrorMessageResolver.getMessage(activity, 1005));
                        routeToLogin(activity);
                    }
                }
            });
        } else {
            LoginManager.getInstance().onLoginFailed(activity, initCode);
        }
    }

    /**
     * Chooses a login fallback by build type and skips the step when the caller is already one of
     * the listed login screens, so no duplicate login screen is opened.
     */
    public void routeToLogin(Activity activity) {
        // Guest-only builds report failure code 1100 instead of opening a screen. Only a
        // SupplementActivity caller is closed.
        if (PlatInfo.isOnlyGuest()) {
            LoginManager.getInstance().onLoginFailed(activity, 1100);
            if (activity instanceof SupplementActivity) {
                activity.finish();
            }
        } else if (ChannelUtils.isGuestInherit()) {
            // Inherit builds still open the login screen from AccountLoginActivity; only
            // LastLoginActivity and InheritLoginActivity are skipped.
            if (!(activity instanceof LastLoginActivity)
                    && !(activity instanceof InheritLoginActivity)) {
                LoginManager.getInstance().openLoginScreen(activity);
                if (activity instanceof AbstractMvpActivity) {
                    activity.finish();
                }
            }
        } else {
            // Other builds also skip AccountLoginActivity.
            if (!(activity instanceof LastLoginActivity)
                    && !(activity instanceof AccountLoginActivity)
                    && !(activity instanceof InheritLoginActivity)) {
                LoginManager.getInstance().openLoginScreen(activity);
                if (activity instanceof AbstractMvpActivity) {
                    activity.finish();
                }
            }
        }
    }

    public static int getSupplementMode() {
        return supplementMode;
    }

    // Groups the refundable orders by the pay channels configured for this build
    public final boolean prepareRefundPayments(Activity activity, SupplementInfo info) {
        // One map per kind is shared by both channel blocks, so in a mixed build the second
        // setRefundsByType call stores a map that may hold both the tap and gp entries.
        Map<Integer, List<RefundPayInfo>> refundPayMap = new HashMap<>();
        Map<Integer, List<String>> codesMap = new HashMap<>();
        String channels = PayManager.getInstance().getPayChannels(activity, AppConstants.allTag);
        // Example: "taptap" takes the first branch, "taptap,googleplay" the second, and
        // "googleplay" or any other list the third. Matching is exact, so a value with spaces
        // around a name would not match.
        List<String> payChannels = Arrays.asList(channels.split(","));
        if (payChannels.size() == 1 && payChannels.get(0).equals("taptap")) {
            List<RefundPayInfo> tapList = info.getRefundPayList();
            if (tapList != null && tapList.size() > 0) {
                refundPayMap.put(AppConstants.loginTypeTap, tapList);
                info.setRefundsByType(refundPayMap);
                // Tap codes come from getImages, while gp codes below come from getTags.
                List<String> tagList = info.getImages();
                codesMap.put(AppConstants.loginTypeTap, tagList);
                info.setCodesByType(codesMap);
            } else {
                // In a tap-only build with no tap orders, gp orders only trigger an explanatory
                // dialog. Both cases return false, so no supplement dialog follows.
                List<RefundPayInfo> gpList = info.getPayList();
                if (gpList != null && gpList.size() > 0) {
                    UiUtil.showMessageDialogOnUiThread(activity, RUtil.getString(activity, "string_supplement_gp_tips_content"));
                }
                return false;
            }
        } else if (payChannels.contains("taptap") && payChannels.contains("googleplay")) {
            List<RefundPayInfo> tapList = info.getRefundPayList();
            List<RefundPayInfo> gpList = info.getPayList();
            // Returns false when neither list has orders, which leaves both maps unset on info.
            if ((tapList == null || tapList.size() == 0)
                    && (gpList == null || gpList.size() == 0)) {
                return false;
            }
            if (tapList != null && tapList.size() > 0) {
                refundPayMap.put(AppConstants.loginTypeTap, tapList);
                info.setRefundsByType(refundPayMap);
                List<String> tagList = info.getImages();
                codesMap.put(AppConstants.loginTypeTap, tagList);
                info.setCodesByType(codesMap);
            }
            if (gpList != null && gpList.size() > 0) {
                refundPayMap.put(AppConstants.loginTypeGp, gpList);
                info.setRefundsByType(refundPayMap);
                List<String> tagList = info.getTags();
                codesMap.put(AppConstants.loginTypeGp, tagList);
                info.setCodesByType(codesMap);
            }
        } else {
            // A build without taptap falls back to gp orders. Tap-only orders just show a tips
            // dialog and return false.
            List<RefundPayInfo> gpList = info.getPayList();
            if (gpList != null && gpList.size() > 0) {
                refundPayMap.put(AppConstants.loginTypeGp, gpList);
                info.setRefundsByType(refundPayMap);
                List<String> tagList = info.getTags();
                codesMap.put(AppConstants.loginTypeGp, tagList);
                info.setCodesByType(codesMap);
            } else {
                List<RefundPayInfo> tapList = info.getRefundPayList();
                if (tapList != null && tapList.size() > 0) {
                    UiUtil.showMessageDialogOnUiThread(activity, RUtil.getString(activity, "string_supplement_tap_tips_content"));
                }
                return false;
            }
        }
        // True means at least one non-empty order list was stored on info for the dialog to use.
        return true;
    }

    /**
     * A null info does nothing, leaving the progress dialog already dismissed and no screen
     * change.
     */
    public final void handleSupplementInfo(Activity activity, SupplementInfo info) {
        if (info != null) {
            List<RefundPayInfo> tapList = info.getRefundPayList();
            List<RefundPayInfo> gpList = info.getPayList();
            if ((tapList != null && tapList.size() > 0)
                    || (gpList != null && gpList.size() > 0)) {
                // Logout is flagged and auto-login disabled whenever orders exist, even when
                // prepareRefundPayments returns false and no dialog appears.
                Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
                Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
                if (prepareRefundPayments(activity, info)) {
                    showSupplementDialog(activity, info);
                }
            } else if (info.isChecked()) {
                Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
                Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
                UiUtil.showMessageDialogOnUiThread(activity, RUtil.getString(activity, "string_supplement_ios_tips_content"));
            } else {
                // The session info must be filled before the login request, which reads the same
                // tip and orderNo from info.
                saveSupplementAccount(info);
                fetchSupplementLogin(activity, info);
            }
        }
    }

    /**
     * Requests auth for the stored status, tip and orderNo. On success it builds the logged-in
     * state, hands it to LoginManager, updates the local account row and closes the caller.
     */
    public final void fetchSupplementLogin(Activity activity, SupplementInfo info) {
        SdkLogger.info("");
        ProgressDialogHelper.showProgressSafely(activity);
        OtherLoginModel model = new OtherLoginModel();
        model.getAuthInfo(info.getStatus(), info.getTip(), info.getOrderNo(), new BaseCallback(activity) {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                ProgressDialogHelper.dismissProgressSafely(activity);
                LoginManager.getInstance().onLoginFailed(activity, errorCode);
            }

            @Override
            public void onSuccess(JSONObject data) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                LoginState state = JsonParser.parseUserInfo(data);
                // An unparsable user payload calls BaseCallback's own onFail with -1000, not the
                // override above, so onLoginFailed is not called on this path.
                if (state == null) {
                    super.onFail(-1000, "Client Error!");
                } else {
                    // Device logins bump the stored guest login count (for example 3 becomes 4)
                    // and are marked not logged in; every other type is marked logged in.
                    if (info.getStatus() == AppConstants.deviceLoginType) {
                        int loginTimes = Preferences.getInt(SdkConstants.GUEST_LOGIN_TIMES_KEY, 0);
                        loginTimes++;
                        Preferences.putInt(SdkConstants.GUEST_LOGIN_TIMES_KEY, loginTimes);
                        state.setLoggedIn(false);
                    } else {
                        state.setLoggedIn(true);
                    }
                    // orderNo becomes the channel, tip the session key and status the count, so
                    // saveSupplementRecord can copy the channel into the account row.
                    state.setChannel(info.getOrderNo());
                    state.setSessionKey(info.getTip());
                    state.setCount(info.getStatus());
                    String displayName = InputValidator.getDisplayName(activity, state);
                    state.setAccountId(displayName);
                    // userInfo is assigned before finishLogin runs with code 200, and the account
                    // row is updated afterwards.
                    LoginManager.getInstance().userInfo = state;
                    LoginManager.getInstance().finishLogin(activity, 200, state);
                    saveSupplementRecord(activity, state, info);
                    if (activity instanceof AbstractMvpActivity) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Updates only an existing row matched by tip and returns it. When no row matches it returns
     * null and inserts nothing.
     */
    public final Account saveSupplementRecord(Activity activity, LoginState info, SupplementInfo supInfo) {
        DBHelper ac = DBHelper.getInstance(activity);
        AccountDao dao = ac.getAccountDao();
        // 根据tip查询是否存在
        Account record = dao.findByTip(supInfo.getTip());
        if (record != null) {
            String remark = supInfo.getTitle();
            // An empty title leaves the stored remark unchanged.
            if (!TextUtils.isEmpty(remark)) {
                record.setRemark(remark);
            }
            // Status is reset to 0. createTime comes from DateUtils, while loginTime comes from
            // the system clock in milliseconds.
            record.setStatus(0);
            record.setCreateTime(DateUtils.getCurrentDate().getTime());
            record.setLoginTime(System.currentTimeMillis());
            record.setChannel(info.getChannel());
            record.setAccountId(info.getAccountId());
            dao.update(record);
        }
        return record;
    }

    /**
     * Reuses the current sessionInfo when one exists, otherwise creates one. It is marked not
     * ready with version 0 and is then stored back on LoginManager.
     */
    public final void saveSupplementAccount(SupplementInfo info) {
        ReportState si = LoginManager.getInstance().sessionInfo;
        if (si == null) {
            si = new ReportState();
        }
        si.setReady(false);
        si.setMessage(info.getOrderNo());
        si.setToken(info.getTip());
        si.setPath(info.getTitle());
        si.setVersion(0);
        LoginManager.getInstance().sessionInfo = si;
    }

    /**
     * Positive opens SupplementActivity with info; negative dismisses and routes to login.
     */
    public final void showSupplementDialog(Activity activity, SupplementInfo info) {
        AlertUtil.showConfirmDialog(activity, RUtil.getString(activity, "string_supplement_tips_content"),
                RUtil.getString(activity, "string_supplement_positive_button"),
                (dialog, which) -> openSupplementActivity(activity, info, dialog, which),
                (dialog, which) -> cancelAndLogin(activity, dialog, which), false);
    }

}

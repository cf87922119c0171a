/*
 * Drives the SDK's login flow: it picks guest-only, inherit, automatic or manual login from
 * channel flags and two stored preference flags, opens the matching login screens, saves login
 * records, and runs the upgrade, bind and delete-account dialogs. One shared instance from
 * getInstance holds the current LoginState, ReportState and areaId that these methods read and
 * reset. Login results go through finishLogin to internalCallback. setLoginCallback points
 * internalCallback at onLoginResult, which updates AUTO_LOGIN_KEY and LOGOUT_KEY and then forwards
 * the result to the caller's loginCallback. Until setLoginCallback has been called, results go
 * nowhere. Account deletion is a fixed chain: deleteAccount, a warning dialog, then a dialog
 * asking for typed confirmation, then the server request.
 */
package com.calvero.client.website.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import callback.LoginCallback;

import platform.AppConstants;
import platform.ChannelHolder;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.client.website.user.view.AccountLoginActivity;
import com.calvero.client.website.user.view.BindTipsActivity;
import com.calvero.client.website.user.view.ChooseBindActivity;
import com.calvero.client.website.user.view.InheritLoginActivity;
import com.calvero.client.website.user.view.LastLoginActivity;
import com.calvero.client.website.user.view.UpgradeAccountActivity;
import com.calvero.client.website.user.view.WelcomeActivity;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.TimeUtils;

import app.sdk2.AlertUtil;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import app.sdk2.InputValidator;

import ui.ToastUtil;

import app.ui.GradientTextHelper;
import app.ui.ProgressDialogHelper;

import sdk.SdkManager;

import parse.ConfigUtil;

import app.sdkconfig.ChannelUtils;

import app.database.Account;
import app.database.AccountDao;
import app.database.ConfigDao;
import app.database.ConfigEntity;

import app.state.LoginState;
import app.state.ReportState;

import app.login.AccountInfoModel;
import app.login.presenter.CommonLoginPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login management class
 **/
public class LoginManager {
    public static final String TAG = "[LoginManager]";
    /**
     * Volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see a reference to a LoginManager that is not fully constructed.
     */
    public static volatile LoginManager instance;
    public SdkChannelInfo channelInfo;
    /**
     * Current login state; null means nobody is logged in, and logoutAccount, deleteAccount and
     * openChooseBind treat it that way. Its getCount() is compared with
     * AppConstants.deviceLoginType to tell a device (guest) login from a bound one.
     */
    public LoginState userInfo;
    /**
     * Built from a stored Account by restoreSessionInfo. saveLoginRecord reads its path when it
     * creates a new record, so it must be set before that call.
     */
    public ReportState sessionInfo;
    public LoginCallback loginCallback;
    /**
     * Set only by setLoginCallback, to onLoginResult; finishLogin delivers every result here and
     * skips delivery while it is null.
     */
    public LoginCallback internalCallback;
    /**
     * Maps a login type to the platform name placed into the upgrade dialog text. A type missing
     * from the map passes null as the format argument.
     */
    public static Map<Integer, String> platformNames = new HashMap<Integer, String>() {
        {
            put(AppConstants.facebookLoginType, "Facebook");
            put(AppConstants.twitterLoginType, "Twitter");
            put(AppConstants.googleLoginType, "Google");
            put(AppConstants.appleLoginType, "Apple");
        }
    };
    /**
     * Starts as AppConstants.allTag and changes only when parseAreaId finds a non-empty areaId;
     * the value then persists across later calls and is read by isAreaMatched.
     */
    public String areaId = AppConstants.allTag;

    public void startPlatformLogin(Context context, String loginInfo) {
        SdkLogger.infoJoined(TAG, "Start platform login.");
        // The cast requires an Activity context; passing any other Context throws
        // ClassCastException.
        CommonLoginPresenter presenter = new CommonLoginPresenter((Activity) context, true);

        // Guest-only channels skip stored accounts and the preference checks and log in as guest
        // directly.
        if (PlatInfo.isOnlyGuest()) {
            SdkLogger.infoJoined(TAG,"only guest login.");
            presenter.directGuestLogin();
            return;
        }

        // Guest-inherit channels go through platformLogin (inherit login or direct guest). All
        // others go through normalLogin, which also reads areaId from loginInfo.
        if (ChannelUtils.isGuestInherit()) {
            platformLogin(context, presenter);
        } else {
            normalLogin(context, loginInfo);
        }
    }

    public void startLogin(Activity activity, boolean isShowForceLogin) {
        boolean onlyGuestChannel = PlatInfo.isOnlyGuest();
        if (onlyGuestChannel) {
            // Clear the login record.
            clearUserInfo();
            // Status 3 makes onLoginResult call clearUserInfo again and then forward 3 to
            // loginCallback.
            finishLogin(activity, 3, null);
        } else {
            // True only while a user is in memory who logged in with the device (guest) login
            // type; a null userInfo counts as not a guest.
            boolean isLogoutGuest = userInfo != null && userInfo.getCount() == AppConstants.deviceLoginType;
            boolean needBindTips = ChannelUtils.isFunChannel("guest")
                    && !ChannelUtils.isGuestInherit();
            if (isLogoutGuest && needBindTips) {
                // On a guest channel without inheritance, a logged-in guest sees the tips dialog
                // instead, and this method neither clears state nor finishes login;
                // isShowForceLogin is handed to the dialog helper.
                AlertUtil.showGuestLogoutTips(activity, isShowForceLogin);
            } else {
                if (isShowForceLogin) {
                    // show the login page.
                    clearUserInfo();
                    openLoginScreen(activity);
                } else {
                    // finish the login.
                    finishLogin(activity, 3, null);
                }
            }
        }
    }

    public final void normalLogin(Context context, String loginInfo) {
        SdkLogger.infoJoined(TAG,"Start platform normalLogin.");
        // Must run before isAreaMatched below, which reads the areaId that this call may replace.
        parseAreaId(loginInfo);

        // AUTO_LOGIN_KEY defaults to true and LOGOUT_KEY to false, so a fresh install takes the
        // auto path. After clearUserInfo, onLoginFailed or a non-200/3/4 result, the flags are
        // false/true and the user gets the login screen instead of auto login.
        if (!isAutoLoginEnabled() && isPlatformLoginEnabled()) {
            openLoginScreen((Activity)context);
            return;
        }

        SdkLogger.infoJoined(TAG, "Start get the last login user info.");
        Account account = getLastLoginUser(context);
        CommonLoginPresenter presenter = new CommonLoginPresenter((Activity) context, true);
        if (null != account) {
            // sessionInfo is restored before autoLogin so the stored token and path are in memory
            // while the request runs.
            restoreSessionInfo(account);
            // There is a existed login user info.
            presenter.autoLogin(account.getLoginType(), account.getToken(),
                    account.getAccountId(), account.getExtraInfo());
        } else {
            // With no usable stored account, guest login happens only when isAreaMatched is false
            // and the guest channel is enabled; in every other case the login page opens.
            if ((!isAreaMatched(context)) && ChannelUtils.isFunChannel("guest")) {
                /* Do guest login */
                presenter.guestLogin();
            } else {
                /* Show the login page */
                openLoginPage((Activity)context);
            }
        }
    }

    public void finishLogin(Activity activity, int status, LoginState loginState) {
        SdkLogger.infoJoined(TAG,"L|done code " + status);

        // Show the welcome page when login success.
        if (200 == status) {
            // loginState must be non-null for status 200, because its account id is read here for
            // the welcome page.
            ApkUtils.startActivityWithExtra(activity, WelcomeActivity.class, WelcomeActivity.USERNAME_KEY,
                    loginState.getAccountId());
        }

        if (null != internalCallback) {
            internalCallback.onResult(status, loginState);
        }
    }

    public void onLoginFailed(Activity activity, int error) {
        // Sets the flags that make the next normalLogin or platformLogin open the login screen
        // instead of logging in automatically.
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);

        // Error 300 gets a fixed login-failed toast; any other code is turned into a message by
        // ErrorMessageResolver.
        if (error == 300) {
            ToastUtil.showToastText(activity,
                    RUtil.getString(activity,"string_error_login_failed_tips_toast"));
        } else {
            ToastUtil.showToastText(activity, ErrorMessageResolver.getErrorMessage(activity, error));
        }

        // Status 1100 falls into the default branch of onLoginResult, which writes the same two
        // flags again and forwards 1100.
        finishLogin(activity, 1100, null);
    }

    /**
     * Show upgrade dialog tip for new user
     */
    public static void showNewUserUpgradeDialog(final Activity mActivity, int loginCount) {
        // The loginCount login type selects the platform name for the message, for example the
        // Google type gives "Google".
        String tips = String.format(RUtil.getString(mActivity,"string_new_user_upgrade_acc_tips_content"),
                platformNames.get(loginCount));
        AlertDialog upgradeTips = new AlertDialog.Builder(mActivity)
                .setTitle(RUtil.getString(mActivity,"string_dialog_tips_title"))
                .setMessage(tips)
                .setPositiveButton(RUtil.getString(mActivity,"nt_string_dialog_sure_button"),
                        (dialog, which) -> dismissSureDialog(dialog, which))
                .create();
        // Touches outside the dialog do not dismiss it, so the positive button closes it.
        upgradeTips.setCanceledOnTouchOutside(false);
        upgradeTips.show();
    }

    public static void showOldUserUpgradeDialog(final Activity mActivity, int loginCount, boolean isGamePause) {
        String tips = String.format(RUtil.getString(mActivity,"string_old_user_upgrade_acc_tips_content"),
                platformNames.get(loginCount));
        AlertDialog upgradeTips = new AlertDialog.Builder(mActivity)
                .setTitle(RUtil.getString(mActivity,"string_dialog_tips_title"))
                .setMessage(tips)
                .setPositiveButton(RUtil.getString(mActivity,"nt_update_account_title"),
                        (dialog, which) -> openUpgradeAccount(mActivity, isGamePause, dialog, which))
                .create();
        upgradeTips.setCanceledOnTouchOutside(false);
        upgradeTips.show();
    }

    /**
     * isGamePause goes to the upgrade page as the FROM_PAGE_KEY extra. When it is false, the
     * current activity is finished so the upgrade page replaces it; when true, the activity stays.
     */
    public static void openUpgradeAccount(Activity mActivity, boolean isGamePause, DialogInterface dialog, int which) {
        ApkUtils.startActivityWithBoolean(mActivity, UpgradeAccountActivity.class,
                UpgradeAccountActivity.FROM_PAGE_KEY, isGamePause);

        if (!isGamePause) {
            mActivity.finish();
        }
    }

    /**
     * Signature matches DialogInterface.OnClickListener so it can back a button lambda.
     */
    public static void dismissSureDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissDeleteCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onLoginResult(int resultCode, LoginState loginState) {
        // Status 200 turns auto login on and the logout flag off; 3 clears user info (auto off,
        // logout on); 4 turns auto login on and leaves the logout flag as it was; any other code
        // sets auto off and logout on.
        switch (resultCode) {
            case 200: {
                Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, true);
                Preferences.putBoolean(SdkConstants.LOGOUT_KEY, false);
                break;
            }
            case 3: {
                clearUserInfo();
                break;
            }
            case 4: {
                Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, true);
                break;
            }
            default: {
                Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
                Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
            }
        }

        // Preferences are updated before the caller is told, so a caller that restarts login from
        // its callback already sees the new flags.
        if (loginCallback != null) {
            loginCallback.onResult(resultCode, loginState);
        }
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads from each creating an instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * set the Login callback.
     * @param loginCallback  login callback.
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        // Arms result delivery. Passing null still sets internalCallback, so preference updates in
        // onLoginResult still happen and only the forward is skipped.
        internalCallback = this::onLoginResult;
    }

    public void clearUserInfo() {
        // Clears in-memory state only; stored login records in the database are kept, so
        // openLoginScreen can still show the last-login page.
        userInfo = null;
        sessionInfo = null;

        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
    }

    /**
     * Copies the stored account id into the message field, plus the token and path, and replaces
     * any earlier sessionInfo.
     */
    public final void restoreSessionInfo(Account account) {
        ReportState reportState = new ReportState();
        reportState.setMessage(account.getAccountId());
        reportState.setToken(account.getToken());
        reportState.setPath(account.getPath());
        sessionInfo = reportState;
    }

    /**
     * Open the login page to login.
     * @param activity the activity
     */
    public final void openLoginPage(final Activity activity) {
        // Checked in order: a platAccount channel wins over inherit, and LastLoginActivity is the
        // fallback.
        if (ChannelUtils.isFunChannel("platAccount")) {
            ApkUtils.startActivity(activity, AccountLoginActivity.class);
        } else if (PlatInfo.isInherit()) {
            ApkUtils.startActivity(activity, InheritLoginActivity.class);
        } else {
            ApkUtils.startActivity(activity, LastLoginActivity.class);
        }
    }

    /**
     * show bind tips
     * @param activity activity
     */
    public void showBindTips(Activity activity) {
        // don't need to bind account.
        if (!LoginManager.getInstance().canUpgradeGuest()) {
            return;
        }

        // hasBoundAccount is also false when userInfo is null, so the bind tips page opens even
        // with nobody logged in.
        if (!hasBoundAccount()) {
            ApkUtils.startActivity(activity, BindTipsActivity.class);
        } else {
            SdkLogger.warnJoined(TAG,"you band account already.");
        }
    }

    public final void showCheckDeleteAccountOnUi(final Activity activity,
                                            final String reqPlatform, final GenericCallBack back) {
        // The dialog is posted only while the activity is alive; otherwise nothing happens and
        // back is never called.
        if (null != activity  && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(()->showCheckDeleteAccountDialog(activity, reqPlatform, back));
        }
    }

    public final void showDeleteAccountOnUi(final Activity activity, final String reqPlatform, final GenericCallBack back) {
        if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(() -> showDeleteAccountDialog(activity, reqPlatform, back));
        }
    }

    /**
     * Open the login screen.
     */
    public void openLoginScreen(final Activity activity) {
        // Accounts-only channels skip the record lookup and go straight to the account login page.
        if (PlatInfo.isOnlyPlatAcc()) {
            ApkUtils.startActivity(activity, AccountLoginActivity.class);
            return;
        }

        SdkLogger.infoJoined(TAG,"L|SV|LACC");
        List<Account> accounts = DBHelper.getInstance(activity).getAccountDao()
                .queryAll();
        // Any stored record leads to the last-login page; with none, openLoginPage picks a page
        // from the channel flags.
        if (accounts != null && accounts.size() > 0) {
            ApkUtils.startActivity(activity, LastLoginActivity.class);
        } else {
            openLoginPage(activity);
        }
    }

    /**
     * Save the login record.
     */
    public void saveLoginRecord(Context mContext, LoginState userInfo, Account record) {
        AccountDao recordDao = DBHelper.getInstance(mContext).getAccountDao();

            Account record2Add = record;
            // With no record passed in, a new one is built from userInfo plus the singleton's
            // sessionInfo path, so sessionInfo must be non-null on this path. The parameter
            // userInfo hides the field of the same name.
            if (null == record2Add) {
                record2Add = new Account();

                record2Add.setLoginType(userInfo.getCount());
                record2Add.setSessionKey(userInfo.getSessionKey());
                record2Add.setChannel(userInfo.getChannel());
                record2Add.setSessionPath(getInstance().sessionInfo.getPath());
            }
            // These fields are written on every save, whether the record was passed in or built
            // here.
            record2Add.setStatus(0);
            record2Add.setLoginTime(TimeUtils.now().getTime());
            record2Add.setUpdateTime(System.currentTimeMillis());
            record2Add.setDisplayName(InputValidator.getDisplayName(mContext, userInfo));

            // The row is matched by the session key of userInfo: an existing row with that key is
            // updated and any other case inserts a new row, so one session key gives one row.
            if (recordDao.queryBySessionKey(userInfo.getSessionKey()) != null) {
                recordDao.update(record2Add);
            } else {
                recordDao.insert(record2Add);
            }
    }

    /**
     * upgrade account
     * @param activity activity
     */
    public void upgradeAccount(Activity activity) {
        // don't need to upgrade enable.
        if (!LoginManager.getInstance().canUpgradeGuest()) {
            return;
        }
        // Upgrade needs a logged-in user whose verified flag is true; otherwise only a warning is
        // logged.
        if (null == userInfo || !userInfo.verified) {
            SdkLogger.warnJoined(TAG,"Plat account can't be upgrade!");
        } else {
            ApkUtils.startActivity(activity, UpgradeAccountActivity.class);
        }
    }

    /**
     * Open bind platform account page.
     * @param activity current activity.
     * @param platform binder platform.
     */
    public void openChooseBind(Activity activity, String platform) {
        // don't need to bind enable.
        if (!LoginManager.getInstance().canUpgradeGuest()) {
            return;
        }

        // A toast is shown only when nobody is logged in; an already bound account just logs a
        // warning.
        if (null == userInfo) {
            ToastUtil.showToastText(activity, RUtil.getString(activity,"string_check_no_login"));
            return;
        }
        if (!hasBoundAccount()) {
            ApkUtils.startActivityWithBoolean(activity, ChooseBindActivity.class,
                    SdkConstants.BIND_FROM_GAME_KEY, true);
        } else {
            SdkLogger.warnJoined(TAG,"you band account already.");
        }
    }

    public void logoutAccount(Context context, final GenericCallBack back) {
        // With nobody logged in, back gets 9999 at once and no request is sent; otherwise
        // checkToken handles the callback.
        if (null == userInfo) {
            if (null != back) {
                back.onGenericCallBack(9999, "", false);
            }
            return;
        }

        AccountInfoModel accountInfoModel = new AccountInfoModel();
        accountInfoModel.checkToken(context, back);
    }

    /**
     * Delete the current platform account.
     */
    public void deleteAccount(final Activity activity, final String reqPlatform, final GenericCallBack back) {
        // Code 2110 is also what confirmDeleteAccount reports when the server answers -4.
        if (null == userInfo) {
            SdkLogger.warnJoined(TAG,"deleteAccount mUserInfo is null.");
            if (back != null) {
                back.onGenericCallBack(2110, "", false);
            }

            return;
        }

        showDeleteAccountOnUi(activity, reqPlatform, back);
    }

    /**
     * Get the device id used for guest login, falling back to a device id
     * when no advertise id is stored.
     * @return device id.
     */
    public String getGuestLoginDeviceId() {
        Context context = ApkUtils.getContext().getApplicationContext();
        ConfigDao configDao = DBHelper.getInstance(context).getConfigDao();
        ConfigEntity config = SdkManager.getInstance().getConfigEntity(context);
        // The stored advertise id is used first. When it is empty, the DeviceUtils id is written
        // into the config as the advertise id, so later calls return that same value without
        // falling back again.
        String deviceId = config.getAdvertiseId();
        if (TextUtils.isEmpty(deviceId)) {
            SdkLogger.warnJoined(TAG, "Can't get advertise id.");
            deviceId = DeviceUtils.getDeviceId(context);
            config.setAdvertiseId(deviceId);
            configDao.update(config);
        }
        SdkLogger.debugJoined(TAG, "getGuestLoginDeviceId for debug = ", deviceId);
        return deviceId;
    }

    private void showDeleteAccountDialog(Activity activity, String reqPlatform, final GenericCallBack back) {
        try {
            LanguageUtil.updateApplicationLocale(activity);

            // First of two steps: this warning's positive button only dismisses it and opens the
            // typed-confirmation dialog through onDeleteAccountNext.
            AlertDialog remindDialog = new AlertDialog.Builder(activity)
                    .setTitle(RUtil.getString(activity,"string_remove_account"))
                    .setMessage(RUtil.getString(activity,"string_remove_account_tip"))
                    .setCancelable(false)
                    .setNegativeButton(RUtil.getString(activity,"nt_string_dialog_cancel_button"),
                            (dialog, which) -> dismissDeleteCancelDialog(dialog, which))
                    .setPositiveButton(RUtil.getString(activity,"string_forget_password_next_step_button"),
                            (dialog, which) -> onDeleteAccountNext(activity, reqPlatform, back, dialog, which))
                    .create();
            remindDialog.show();

        } catch (Exception e) {
            SdkLogger.errorJoined(TAG,"showDeleteAccDialog error",e.toString());
        }
    }

    private void showCheckDeleteAccountDialog(Activity activity, String reqPlatform, final GenericCallBack back) {
        try {
            LanguageUtil.updateApplicationLocale(activity);

            View myView = LayoutInflater.from(activity)
                    .inflate(RUtil.getLayoutId(activity, "nt_delete_dialog_layout"), null);
            EditText editText = myView.findViewById(RUtil.getViewId(activity, "nt_delete_dialog_input"));

            AlertDialog deleteDialog = new AlertDialog.Builder(activity)
                    .setTitle(RUtil.getString(activity,"string_remove_account"))
                    .setCancelable(false)
                    .setView(myView)
                    .setNegativeButton(RUtil.getString(activity,"nt_string_dialog_cancel_button"),
                            (dialog, which) -> dismissCancelDialog(dialog, which))
                    .setPositiveButton(RUtil.getString(activity,"string_remove_account"),
                            (dialog, which) -> confirmDeleteAccount(editText, activity, reqPlatform, back, dialog, which))
                    .create();
            deleteDialog.show();
            // Button colouring comes after show() because an AlertDialog's buttons are not
            // available before the dialog is shown.
            deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(GradientTextHelper.getColorByName(activity, "nt_long_btn_red"));
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG,"showCheckDeleteAccDialog error",e.toString());
            if (null != back) {
                back.onGenericCallBack(9999, "", false);
            }
        }
    }

    private void confirmDeleteAccount(EditText editText, Activity activity, String reqPlatform,
                                      GenericCallBack back, DialogInterface dialog, int which) {
        String remindTip = RUtil.getString(activity,"string_remove_account_verify");
        String inputVal = editText.getText().toString().trim();

        // Deletion needs the trimmed input to equal the verification string exactly; an empty or
        // different input shows an error toast and sends no request.
        if (TextUtils.isEmpty(inputVal) || (!inputVal.equals(remindTip))) {
            ToastUtil.showNormalToastText(activity, RUtil.getString(activity,
                    "string_remove_account_verify_error"));
            return;
        }

        SdkLogger.infoJoined(TAG,"Confirm to deleteAccount");
        dialog.dismiss();
        AccountInfoModel accountInfoModel = new AccountInfoModel();
        // The progress dialog is dismissed first in both onFail and onSuccess.
        ProgressDialogHelper.showProgressSafely(activity);
        accountInfoModel.deletePlatformAccount(reqPlatform, new BaseCallback(activity) {
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);

                ProgressDialogHelper.dismissProgressSafely(activity);

                // Server code -4 is reported to back as 2110 without a toast; any other failure
                // shows a toast and passes its own code through.
                if (code == -4) {
                    if (null != back) {
                        back.onGenericCallBack(2110, "",false);
                    }
                } else {
                    ToastUtil.showToastText(activity, RUtil.getString(activity,
                            "string_remove_account_failure"));

                    if (null != back) {
                        back.onGenericCallBack(code, "", false);
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                ProgressDialogHelper.dismissProgressSafely(activity);

                // On success, in-memory login state is cleared, the channel is logged out and
                // stored accounts for the current region are deleted, and only then does back
                // receive 200 with true.
                LoginManager.this.clearUserInfo();

                // Do logout
                FunChannelIml.logout(activity);
                // 清理数据库信息
                DBHelper.getInstance(activity).getAccountDao().deleteByRegion(ChannelHolder.getRegion());

                if (null != back) {
                    back.onGenericCallBack(200, "", true);
                }
            }
        });
    }

    private void onDeleteAccountNext(Activity activity, String reqPlatform,
                                     GenericCallBack back, DialogInterface dialog, int which) {
        dialog.dismiss();
        showCheckDeleteAccountOnUi(activity, reqPlatform, back);
    }

    public Account getLastLoginUser(Context mContext) {
        // Query login record from local device db.
        List<Account> accounts = DBHelper.getInstance(mContext).getAccountDao()
                .queryAll();
        if (accounts != null && accounts.size() > 0) {
            // Only the first element of queryAll is checked: if it has an empty account id, null
            // is returned even when later records have ids.
            Account first = accounts.get(0);
            if ((first != null)
                    && (!TextUtils.isEmpty(first.getAccountId()))){
                return first;
            }
        }

        return null;
    }

    /**
     * Parse the area id.
     * @param data server data.
     * @return area id.
     */
    public final String parseAreaId(String data) {
        // The previous areaId is kept when data is empty, is not valid JSON, or has a missing or
        // empty areaId; parse errors are printed and swallowed. For example, {"areaId":"x"} sets
        // "x", while "" leaves allTag.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonInfo = new JSONObject(data);
                String tmpVal = JsonUtils.getStringSafe(jsonInfo, "areaId");
                if (!TextUtils.isEmpty(tmpVal)) {
                    areaId = tmpVal;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return areaId;
    }

    /**
     * Do platform login.
     * @param context context.
     * @param loginPresenter login request presenter.
     */
    public final void platformLogin(Context context, CommonLoginPresenter loginPresenter) {
        // Same preference check as normalLogin. A stored account leads to inherit login; with
        // none, guest login runs directly, with no area or channel check.
        if ((!isAutoLoginEnabled()) && isPlatformLoginEnabled()) {
            openLoginScreen((Activity) context);
            return;
        }

        Account account = getLastLoginUser(context);
        if (null != account) {
            restoreSessionInfo(account);
            loginPresenter.inheritLogin(account.getLoginType(), account.getToken(),
                    account.getAccountId(), account.getExtraInfo());
        } else {
            loginPresenter.directGuestLogin();
        }
    }

    /**
     * Mark the login as failed and show the new user upgrade dialog.
     */
    public void showLoginFailedDialog(int loginCount, final Activity activity) {
        // Writes the same flags as onLoginFailed but does not call finishLogin, so no result
        // reaches the callbacks from here.
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);

        // The flags are written on the calling thread; only the dialog is posted to the UI thread.
        activity.runOnUiThread(() -> showNewUserUpgradeDialog(activity, loginCount));
    }

    public void showOldUserUpgradeOnUi(final int loginCount, final Activity mActivity, final boolean isGamePause) {
        mActivity.runOnUiThread(() -> showOldUserUpgradeDialog(mActivity, loginCount, isGamePause));
    }

    public boolean isAutoLoginEnabled() {
        // Defaults to true when never written.
        return Preferences.getBoolean(SdkConstants.AUTO_LOGIN_KEY, true);
    }

    public boolean isPlatformLoginEnabled() {
        // Despite the method name, this reads the logout flag, which defaults to false; true after
        // clearUserInfo or any failure result.
        return Preferences.getBoolean(SdkConstants.LOGOUT_KEY, false);
    }

    public boolean isAreaMatched(Context context) {
        SwitchInfo switchInfo = SdkManager.getInstance().getSwitchInfo(context);
        // The result depends on the areaId most recently set by parseAreaId, together with the
        // switch info's dialog flags and silent value.
        return ConfigUtil.getBoolean(switchInfo.getDialogFlags(), areaId,
                switchInfo.getSilent());
    }

    /**
     * 当前渠道是否可升级游客用户
     * @return 是否可以
     */
    public boolean canUpgradeGuest() {
        // 1 单渠道
        if (ChannelUtils.isSingleFunChannel()) return false;

        // Guest-inherit channels are excluded as well.
        if (ChannelUtils.isGuestInherit()) return false;

        // 3 不是游客渠道
        if (!ChannelUtils.isFunChannel("guest")) return false;

        // 4 默认可以
        return true;
    }

    public boolean hasLoginRecords(Context context) {
        // Query login record from local device db.
        List<Account> accounts = DBHelper.getInstance(context).getAccountDao().queryAll();
        // True when at least one login record is stored; records of every region are counted.
        return accounts != null && accounts.size() > 0;
    }

    public boolean hasBoundAccount() {
        // Bound means logged in with any type other than the device login type; a null userInfo
        // counts as not bound.
        return (null != userInfo) && (userInfo.getCount() != AppConstants.deviceLoginType);
    }
}

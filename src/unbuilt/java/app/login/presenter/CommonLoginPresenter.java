/*
 * Runs the SDK's login flows: email and password, the facebook, googlegame and twitter channels,
 * and guest device login. It turns server replies into the session and user state stored on the
 * LoginManager singleton. A channel login registers callbacks, starts the channel, then sends the
 * channel's token to the server and applies the result in handleLoginResult. A guest login first
 * asks which account the device is tied to, then routes to that channel or to device login. The
 * keepOpen flag and a shared retry counter decide whether the activity stays open, whether results
 * go to the view or are saved directly, and when -4 retries stop.
 */
package app.login.presenter;

import android.app.Activity;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.view.AccountLoginActivity;
import com.calvero.client.website.user.view.BindTipsActivity;
import com.calvero.client.website.user.view.InheritLoginActivity;
import com.calvero.client.website.user.view.LastLoginActivity;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

import app.login.OtherLoginModel;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.JsonParser;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import app.sdk2.InputValidator;
import app.sdkconfig.ChannelUtils;
import app.service.AuthCallback;
import app.service.AuthService;
import app.service.BaseAuthService;
import app.state.LoginState;
import app.state.ReportState;
import app.database.Account;
import app.supplement.SupplementManager;
import app.ui.ProgressDialogHelper;
import contract.CommonLoginContract;
import info.ArticleInfo;
import parse.ConfigUtil;
import parse.RequestParams;
import platform.AppConstants;
import sdk.SdkManager;
import ui.ToastUtil;
import mvp.BasePresenter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The model type passed to BasePresenter is fixed to OtherLoginModel. Subclasses return narrower
 * models from createModel and cast getModel() to reach their own requests.
 */
public class CommonLoginPresenter<V extends CommonLoginContract.View, M extends CommonLoginContract.Model> extends BasePresenter<CommonLoginContract.View, OtherLoginModel> implements CommonLoginContract.Presenter {

    public static final String TAG = "[CommonLoginPresenter]";
    /**
     * When true, the hosting activity is left open after login. Results are saved directly, and a
     * guest's related channel is logged into at once. When false, the view is informed and the
     * activity is finished.
     */
    public boolean keepOpen;
    /**
     * This cap applies to retryLogin. retryCount is per presenter and only increases here,
     * starting from 0. With the cap at 3, the first three -4 failures retry (the counter goes 1,
     * 2, 3), and the fourth reports the failure.
     */
    public static int MAX_RETRY_COUNT = 3;
    public int retryCount = 0;
    public Activity activity;

    public CommonLoginPresenter(Activity activity, boolean keepOpen) {
        this.activity = activity;
        this.keepOpen = keepOpen;
    }

    /**
     * Copies the server's login result into a ReportState, which becomes LoginManager's
     * sessionInfo in both branches. A finished result starts the old-user upgrade flow. Otherwise
     * a LoginState is built and installed, login completes with code 200, and a login record is
     * saved. Reports are uploaded, and the activity is finished unless keepOpen is set.
     */
    public void handleLoginResult(ArticleInfo articleInfo, int loginType) {
        ReportState sessionInfo = new ReportState();
        sessionInfo.setMessage(articleInfo.getContent());
        sessionInfo.setToken(String.valueOf(articleInfo.getUpdateTime()));
        sessionInfo.setVersion(articleInfo.getPageNo());
        sessionInfo.setSessionId(articleInfo.getTitle());
        sessionInfo.setStartTime(articleInfo.getEndTime());
        sessionInfo.setEndTime(articleInfo.getDuration());
        sessionInfo.setReady(articleInfo.isEnabled());
        sessionInfo.setActive(articleInfo.isVisible());
        // The same URL goes into the session info and, further down, into the saved Account
        // record.
        String cbUrl = articleInfo.getUrl();
        sessionInfo.setPath(cbUrl);
        sessionInfo.setEnabled(articleInfo.isFinished());

        LoginManager.getInstance().sessionInfo = sessionInfo;
        if (articleInfo.isFinished()) {
            LoginManager.getInstance().showOldUserUpgradeOnUi(loginType, activity, keepOpen);
        } else {
            LoginState userInfo = new LoginState();

            userInfo.setCount(loginType);
            userInfo.setAccountId(articleInfo.getAuthor());
            userInfo.setSessionKey(String.valueOf(articleInfo.getUpdateTime()));
            userInfo.setAuthToken(String.valueOf(articleInfo.getStartTime()));
            userInfo.setChannel(articleInfo.getContent());
            userInfo.setVerified(articleInfo.isVisible());
            userInfo.setLoggedIn(true);
            userInfo.setCallback(articleInfo.getImageUrl());
            LoginManager.getInstance().userInfo = userInfo;
            // userInfo is stored on LoginManager before finishLogin, so both hold the same object.
            LoginManager.getInstance().finishLogin(activity, 200, userInfo);

            Account userRecord = new Account();
            userRecord.setLoginType(loginType);
            userRecord.setSessionKey(userInfo.getSessionKey());
            userRecord.setChannel(userInfo.getChannel());
            userRecord.setUrl(cbUrl);
            userRecord.setExtra("");
            userRecord.setAccountId(userInfo.getAccountId());
            LoginManager.getInstance().saveLoginRecord(activity, userInfo, userRecord);
            // upload report
            if (sessionInfo.isReady()) {
                FunChannelIml.uploadRegister(loginType, userInfo.getSessionKey());
            }

            // This upload runs for every login type that reaches this branch, not only facebook.
            FunChannelIml.uploadFacebookLogin(loginType);
            if (!keepOpen) {
                activity.finish();
            }
        }
    }

    @Override
    public void accountLogin(String email, String password) {
        try {
            getView().showLoading();
            getModel().loginWithEmail(email, password, new BaseCallback(getView().getContext()) {
                @Override
                public void onFail(int returnCode, String message) {
                    getView().hideLoading();
                    super.onFail(returnCode, message);
                    ToastUtil.showToastText(activity, ErrorMessageResolver.getErrorMessage(activity, returnCode));
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    getView().hideLoading();
                    ReportState tokenInfo = JsonParser.parseAccessToken(jsonObject);
                    if (tokenInfo == null) {
                        // super.onFail skips the overridden onFail, so this case shows no toast.
                        // Loading was already hidden above.
                        super.onFail(-1000, "Client Error!");
                        return;
                    }
                    getView().onLoginSuccess(tokenInfo, AppConstants.accountLoginType);
                    // upload register report
                    if (tokenInfo.isReady()) {
                        FunChannelIml.uploadRegister(AppConstants.accountLoginType, tokenInfo.getToken());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only logged, and no callback
            // reaches the view.
            SdkLogger.errorJoined(TAG, "accountLogin error:",e.toString());
        }
    }

    @Override
    public void loginFacebook() {
        setChannelCallbacks(AppConstants.facebookLoginType);

        SdkChannel channel = ChannelUtils.getChannel("facebook");
        if (channel != null) {
            channel.login(activity, String.valueOf(false));
        } else {
            handleMissingChannel();
        }
    }

    /**
     * With keepOpen, the login record is saved again, pairing this user with the last stored login
     * user. Otherwise the view decides what to do with the user.
     */
    public final void applyUserInfo(LoginState userInfo) {
        if (keepOpen) {
            LoginManager.getInstance().saveLoginRecord(activity, userInfo, LoginManager.getInstance().getLastLoginUser(activity));
        } else {
            getView().onUserInfoLoaded(userInfo);
        }
    }

    /**
     * Returns false for single-channel setups, for guest-inherit mode, and for any channel other
     * than guest. For guest it is true once the stored guest login count, which requestUserInfo
     * raises on each device login, exceeds the limit ConfigUtil.getLong derives from the switch
     * counters, the allTag key and the cache TTL. For example, a count of 4 against a limit of 3
     * returns true.
     */
    public boolean needBindTips(Activity activity) {
        if (ChannelUtils.isSingleFunChannel() || ChannelUtils.isGuestInherit()) {
            return false;
        }
        if (ChannelUtils.isFunChannel("guest")) {
            int loginTimes = Preferences.getInt(SdkConstants.GUEST_LOGIN_TIMES_KEY, 0);
            SwitchInfo sdkSwitch = SdkManager.getInstance().getSwitchInfo(activity);
            return loginTimes > ConfigUtil.getLong(sdkSwitch.getCounters(), AppConstants.allTag, sdkSwitch.getCacheTtl());
        } else {
            return false;
        }
    }

    /**
     * With keepOpen, the login for the related account type starts immediately. Otherwise the view
     * chooses how to offer it.
     */
    public final void routeLoginType(int loginType) {
        if (keepOpen) {
            loginByType(loginType);
        } else {
            getView().showRelateLogin(loginType);
        }
    }

    /**
     * Only facebook, Google game and twitter start a channel login. Apple and any unrecognised
     * type show an explanatory toast and fall back to openLoginActivity.
     */
    public final void loginByType(int relateType) {
        if (relateType == AppConstants.facebookLoginType) {
            loginFacebook();
        } else if (relateType == AppConstants.googleLoginType) {
            loginGoogleGame();
        } else if (relateType == AppConstants.twitterLoginType) {
            loginTwitter();
        } else if (relateType == AppConstants.appleLoginType) {
            ToastUtil.showToastText(activity, RUtil.getString(activity, "string_login_guest_related_dialog_apple_msg"));
            openLoginActivity();
        } else {
            ToastUtil.showToastText(activity, RUtil.getString(activity, "string_login_guest_related_plat_account_dialog_msg"));
            openLoginActivity();
        }
    }

    @Override
    public void loginGoogleGame() {
        setChannelCallbacks(AppConstants.googleLoginType);

        SdkChannel channel = ChannelUtils.getChannel("googlegame");
        if (channel != null) {
            channel.login(activity, String.valueOf(false));
        } else {
            handleMissingChannel();
        }
    }

    /**
     * Turns off auto-login and sets the logout flag in preferences. It then toasts the localized
     * failure text with a fixed suffix.
     */
    public void handleMissingChannel() {
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
        ToastUtil.showToastText(activity, RUtil.getString(activity, "string_error_login_failed_tips_toast") + " fun channel is null!");
    }

    @Override
    public void loginTwitter() {
        setChannelCallbacks(AppConstants.twitterLoginType);

        SdkChannel channel = ChannelUtils.getChannel("twitter");
        if (channel != null) {
            channel.login(activity, String.valueOf(false));
        } else {
            handleMissingChannel();
        }
    }

    /**
     * Sends a channel's third-party credentials to the server. A null channelInfo fails at once
     * with 1100. The login type is set statically on BaseAuthService before the request. The
     * secret travels in the extra parameters, and token, user id and name travel as arguments. A
     * success is handled by handleLoginResult. Failures are routed by code: -4 retries, 1005 opens
     * the supplement flow with the same credentials, 1011 shows the failed dialog, and any other
     * code goes to the view. An exception while starting the request fails with 1101.
     */
    public void requestLoginWithChannelInfo(SdkChannelInfo channelInfo, int loginType) {
        if (channelInfo == null) {
            SdkLogger.errorJoined(TAG, "req|cau|cinfo empty");
            LoginManager.getInstance().onLoginFailed(activity, 1100);
            return;
        }
        try {
            ProgressDialogHelper.showProgressSafely(activity);
            AuthService userControl = new AuthService();
            BaseAuthService.setLoginType(loginType);
            HashMap<String, Object> extraParams = new HashMap<>();
            String thirdSecret = channelInfo.getThirdSecret();
            RequestParams.put(extraParams, "thirdSecret", thirdSecret);
            String thirdToken = channelInfo.getThirdToken();
            String thirdName = channelInfo.getThirdName();
            String thirdUserId = channelInfo.getThirdUserId();
            userControl.requestChannelLogin(activity, thirdToken, thirdUserId, thirdName, "", extraParams,
                    new AuthCallback() {
                        @Override
                        public void onSuccess(ArticleInfo articleInfo, JSONObject jsonObject) {
                            ProgressDialogHelper.dismissProgressSafely(activity);
                            handleLoginResult(articleInfo, loginType);
                        }

                        @Override
                        public void onFailed(int returnCode, String returnMsg) {
                            SdkLogger.errorJoined(TAG, "req|fail|" + returnCode);
                            // login failed
                            ProgressDialogHelper.dismissProgressSafely(activity);
                            if (returnCode == -4) {
                                // The version is 0 here, so retryLogin takes the inherit-screen
                                // branch only when guest inherit is enabled.
                                retryLogin(returnCode, loginType, 0);
                            } else if (returnCode == 1005) {
                                SupplementManager.getInstance().submitSupplement(activity, returnCode, loginType, "", "", thirdToken, thirdName, thirdUserId, thirdSecret, "");
                            } else if (returnCode == 1011) {
                                LoginManager.getInstance().showLoginFailedDialog(loginType, activity);
                            } else {
                                getView().onChannelLoginFailed(returnCode, loginType);
                            }
                        }
                    });
        } catch (Exception e) {
            LoginManager.getInstance().onLoginFailed(activity, 1101);
            e.printStackTrace();
        }
    }

    /**
     * Once retryCount reaches MAX_RETRY_COUNT, the original code is reported as a login failure.
     * Otherwise the counter is incremented and the retry chosen. A guest-only platform repeats the
     * guest login. Version 1 or guest-inherit mode shows the -4 message and opens the inherit
     * screen. Any other case retries by channel type.
     */
    public void retryLogin(int returnCode, int channelType, int version) {
        if (retryCount >= MAX_RETRY_COUNT) {
            LoginManager.getInstance().onLoginFailed(activity, returnCode);
        } else {
            SdkLogger.infoJoined(TAG, "L|R" + channelType);
            retryCount = retryCount + 1;
            if (PlatInfo.isOnlyGuest()) {
                requestGuestLogin();
            } else if (version == 1 || ChannelUtils.isGuestInherit()) {
                ToastUtil.showToastText(activity, ErrorMessageResolver.getErrorMessage(activity, -4));
                ApkUtils.startActivity(activity, InheritLoginActivity.class);
            } else {
                retryGetTokenByType(channelType);
            }
        }
    }

    public final void retryGetTokenByType(int type) {
        SdkLogger.infoJoined(TAG, "repeatGetTokenWitch2Show type = " + type);
        // A device login on the guest channel first re-asks which account the device is tied to,
        // instead of logging in as the device directly.
        if (type == AppConstants.deviceLoginType && ChannelUtils.isFunChannel("guest")) {
            queryRelateType();
            return;
        }
        if (type == AppConstants.googleLoginType || type == AppConstants.facebookLoginType || type == AppConstants.twitterLoginType) {
            loginByType(type);
        } else {
            ToastUtil.showToastText(activity, ErrorMessageResolver.getErrorMessage(activity, -4));
            openLoginActivity();
        }
    }

    /**
     * Installs a fresh callback on each channel except the website channel, capturing loginType.
     * Each call replaces the callbacks from the previous call. Cancel finishes login with 1200 and
     * no user. Channel info is parsed and sent to the server. A channel failure passes its code to
     * onLoginFailed. Failing to enumerate channels reports 1101.
     */
    public void setChannelCallbacks(final int loginType) {
        try {
            List<SdkChannel> channelList = ChannelUtils.getAllChannels();
            for (SdkChannel channel : channelList) {
                if (AppConstants.WEBSITE_CHANNEL.equals(channel.getChannelName())) {
                    continue;
                }
                channel.setUserCallBack(new UserCallBackWrapper() {
                    @Override
                    public void onLoginCancel(int returnCode, String desc) {
                        SdkLogger.warnJoined(TAG, "onLoginCancel:" + returnCode, desc);
                        LoginManager.getInstance().finishLogin(activity, 1200, null);
                    }

                    @Override
                    public void onLoginChannelInfo(int returnCode, String result) {
                        SdkLogger.infoJoined(TAG, " onLoginChannelInfo: " + returnCode);
                        SdkLogger.debugJoined(TAG, "onLoginChannelInfo: code = " + returnCode);
                        SdkChannelInfo channelInfo = SdkChannelInfo.parseJson(result);
                        requestLoginWithChannelInfo(channelInfo, loginType);
                    }

                    @Override
                    public void onLoginFail(int returnCode, String desc, String data) {
                        SdkLogger.errorJoined(TAG, "fun|lc|fail:" + returnCode, " msg" + desc, "type:" + loginType);
                        LoginManager.getInstance().onLoginFailed(activity, returnCode);
                    }
                });
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "fun|lc|e:",e.toString());
            LoginManager.getInstance().onLoginFailed(activity, 1101);
        }
    }

    /**
     * A device login on the guest channel, with any version other than 1, goes through the
     * related-type query. Every other case requests user info directly.
     */
    public void loginOrCheckType(int loginType, String channel, String accountId, int version) {
        if (loginType == AppConstants.deviceLoginType && ChannelUtils.isFunChannel("guest") && version != 1) {
            queryRelateType();
        } else {
            requestUserInfo(loginType, channel, accountId, version);
        }
    }

    /**
     * On the platAccount channel, the account login screen opens, and this activity is finished
     * unless keepOpen is set. For inherit or any other channel, a screen opens only with keepOpen.
     * Without keepOpen nothing happens here.
     */
    public final void openLoginActivity() {
        if (ChannelUtils.isFunChannel("platAccount")) {
            ApkUtils.startActivity(activity, AccountLoginActivity.class);
            if (!keepOpen) {
                activity.finish();
            }
        } else if (PlatInfo.isInherit()) {
            if (keepOpen) {
                ApkUtils.startActivity(activity, InheritLoginActivity.class);
            }
        } else {
            if (keepOpen) {
                ApkUtils.startActivity(activity, LastLoginActivity.class);
            }
        }
    }

    @Override
    public OtherLoginModel createModel() {
        return new OtherLoginModel();
    }

    /**
     * returnCode carries a login type here; requestGuestLogin passes deviceLoginType, the token
     * and the message. Guest logins that pass needBindTips show the bind-tips screen. Every other
     * call goes on to continueLogin.
     */
    @Override
    public void onLoginResult(int returnCode, String desc, String data) {
        if (needBindTips(activity) && returnCode == AppConstants.deviceLoginType) {
            ApkUtils.startActivity(activity, BindTipsActivity.class);
            if (!keepOpen) {
                activity.finish();
            }
        } else {
            continueLogin(returnCode, desc, data);
        }
    }

    @Override
    public void queryRelateType() {
        SdkLogger.infoJoined(TAG, "start to checkType.");
        ProgressDialogHelper.showProgressSafely(activity);
        createModel().getRelateType(LoginManager.getInstance().getGuestDeviceId(), new BaseCallback(activity) {
            @Override
            public void onFail(int returnCode, String desc) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                super.onFail(returnCode, desc);
                if (returnCode == 1004) {
                    requestGuestLogin();
                } else {
                    LoginManager.getInstance().onLoginFailed(activity, returnCode);
                }
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                int relateType = jObject.optInt("relateType");
                routeLoginType(relateType);
            }
        });
    }

    @Override
    public void requestUserInfo(final int loginType, final String channel, final String accountId, final int version) {
        ProgressDialogHelper.showProgressSafely(activity);
        createModel().getAuthInfo(loginType, channel, accountId, new BaseCallback(activity) {
            @Override
            public void onSuccess(JSONObject jObject) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                LoginState userInfo = JsonParser.parseUserInfo(jObject);
                if (userInfo == null) {
                    onFail(-1000, "Client Error!");
                    return;
                }
                if (userInfo.isEnabled()) {
                    LoginManager.getInstance().showOldUserUpgradeOnUi(loginType, activity, keepOpen);
                } else {
                    // Each device login raises the guest login count that needBindTips compares
                    // against its limit. For example, a stored 2 becomes 3. Device users are
                    // marked not logged in, and every other type is marked logged in.
                    if (loginType == AppConstants.deviceLoginType) {
                        int loginTimes = Preferences.getInt(SdkConstants.GUEST_LOGIN_TIMES_KEY, 0);
                        Preferences.putInt(SdkConstants.GUEST_LOGIN_TIMES_KEY, loginTimes + 1);
                        userInfo.setLoggedIn(false);
                    } else {
                        userInfo.setLoggedIn(true);
                    }
                    userInfo.setChannel(accountId);
                    userInfo.setSessionKey(channel);
                    userInfo.setCount(loginType);
                    // The account id is replaced by the display name that InputValidator derives
                    // from the filled-in user.
                    userInfo.setAccountId(InputValidator.getDisplayName(activity, userInfo));

                    String cbUrl = userInfo.getCallback();
                    userInfo.setCallback(cbUrl);
                    LoginManager.getInstance().userInfo = userInfo;
                    LoginManager.getInstance().finishLogin(activity, 200, userInfo);

                    applyUserInfo(userInfo);
                }
            }

            @Override
            public void onFail(int returnCode, String desc) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                super.onFail(returnCode, desc);
                SdkLogger.error("getUserInfo error code" + returnCode);
                // -4 retries with the caller's version, so version 1 leads to the inherit screen.
                // 1005 opens the supplement flow with the channel and account id, and with the
                // third-party fields left empty.
                if (returnCode == -4) {
                    retryLogin(returnCode, loginType, version);
                } else if (returnCode == 1005) {
                    SupplementManager.getInstance().submitSupplement(activity, returnCode, loginType, channel, accountId, "", "", "", "", null);
                } else if (returnCode == 1011) {
                    LoginManager.getInstance().showLoginFailedDialog(loginType, activity);
                } else {
                    LoginManager.getInstance().onLoginFailed(activity, returnCode);
                }
            }
        });
    }

    @Override
    public void requestGuestLogin() {
        ProgressDialogHelper.showProgressSafely(activity);
        createModel().loginAsDevice(new BaseCallback(activity) {
            @Override
            public void onFail(int returnCode, String desc) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                super.onFail(returnCode, desc);
                LoginManager.getInstance().onLoginFailed(activity, returnCode);
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                ReportState tokenInfo = JsonParser.parseAccessToken(jObject);
                if (tokenInfo == null) {
                    onFail(-1000, "Client Error!");
                    return;
                }
                if (keepOpen) {
                    onLoginResult(AppConstants.deviceLoginType, tokenInfo.getToken(), tokenInfo.getMessage());
                } else {
                    getView().onLoginSuccess(tokenInfo, AppConstants.deviceLoginType);
                }
                // upload register report
                if (tokenInfo.isReady()) {
                    FunChannelIml.uploadRegister(AppConstants.deviceLoginType, tokenInfo.getToken());
                }
            }
        });
    }

}

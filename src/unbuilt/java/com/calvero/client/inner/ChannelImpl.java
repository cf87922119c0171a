/*
 * Connects the SDK's channel calls (login, logout, pay, share, lifecycle events, agreement texts
 * and achievements) to singleton managers, to FunChannelIml and to other registered channels.
 * onCreate stores the activity, initialises SdkManager and registers a login-state listener that
 * turns each state code into a call on mUserCallBack. On a successful login that listener keeps
 * the LoginState in mUserInfo, copies its channel, subChannel and region into ChannelHolder, and
 * sends a Base64-encoded JSON summary of the user. pay proceeds only after such a login, and every
 * method that reads mActivity depends on onCreate having run first. Lifecycle callbacks are
 * forwarded in a fixed order to the superclass, FunChannelIml, SdkManager and the QR helper.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import platform.AppConstants;
import platform.ChannelHolder;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.website.sdk.entity.AgreementInfo;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.PrefsObjectUtils;

import app.sdk2.ApiUrls;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import app.feedback.FeedbackManager;
import app.qr.QrScanHelper;
import app.sdkconfig.ChannelUtils;
import app.service.AuthService;
import app.service.CommonService;
import app.service.OtherManager;
import app.share.ShareHelper;
import app.state.LoginState;
import app.ui.ActivityStack;
import app.ui.UiUtil;
import app.web.CustomerServiceUtil;
import pay.PayManager;
import sdk.SdkManager;
import share.ShareManager;
import web.WebManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the 24 names accepted by isMethodSupported, 23 are public methods declared below. Most of
 * them take an Object or Object[] context, a GenericCallBack and a pass-through string.
 */
public class ChannelImpl extends SdkChannel {
    private static final String TAG = "[ChannelImpl." + "overseas]";
    /**
     * Starts barcode scans. It also receives the activity results and permission results forwarded
     * by onActivityResult and onRequestPermissionsResult, so a scan that leaves the activity can
     * complete.
     */
    QrScanHelper qrManager;
    /**
     * Assigned only in onCreate. Before that it is null, so getExtInfo, isCanShowScoreTask,
     * showBindTipsView and the two share*ToApps methods must not run earlier.
     */
    private Activity mActivity;
    /**
     * Set only when the login listener receives state 200. pay refuses to start while this is
     * null.
     */
    private LoginState mUserInfo;

    public ChannelImpl() {
        this.qrManager = new QrScanHelper();
        this.mUserInfo = null;
    }

    /**
     * Collects the login state plus the global channel id into a JSON string. The getExtInfo call
     * matters only for its side effect of adding an "ext" object, because both of its results
     * return the same string. A JSONException yields "", which the caller still Base64-encodes.
     */
    private String buildJson(LoginState loginState) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("token", loginState.getToken());
            jSONObject.put("longUid", loginState.getLongUid());
            jSONObject.put("uid", loginState.getUid());
            jSONObject.put("showName", loginState.getShowName());
            jSONObject.put("isRelated", loginState.isRelated());
            jSONObject.put("isCanUpgrade", loginState.isCanUpgrade());
            jSONObject.put("channelId", PlatInfo.getChannelId());
            jSONObject.put("registerChannelId", loginState.getRegisterChannelId());
            jSONObject.put("loginType", loginState.getLoginType());
            if (!getExtInfo(jSONObject, loginState.getLoginType())) {
                return jSONObject.toString();
            } else {
                return jSONObject.toString();
            }
        } catch (JSONException e) {
            // The failure is logged and an empty string is returned, so the login callback still
            // fires, with an empty payload.
            SdkLogger.errorJoined(TAG, "b uinfo e", e.toString());
            return "";
        }
    }

    /**
     * Adds an "ext" object with the third-party profile (avatar, gender, name, avatar size) for
     * logins that are neither device nor local type. The profile comes from LoginManager's
     * channelInfo and falls back to the serialized copy in preferences. Returns true only when
     * neither source has one. It returns false both when the type is skipped and when "ext" was
     * added. For example, deviceLoginType returns false with no "ext".
     */
    private boolean getExtInfo(JSONObject jSONObject, int i) throws JSONException {
        if (i == AppConstants.deviceLoginType || i == AppConstants.localLoginType) {
            return false;
        }
        SdkChannelInfo sdkChannelInfo = LoginManager.getInstance().channelInfo;
        if (sdkChannelInfo == null) {
            Context applicationContext = this.mActivity.getApplicationContext();
            String str = SdkConstants.CHANNEL_INFO_FILE;
            // The same constant serves as both the preferences file name and the key inside it.
            Object serializable = PrefsObjectUtils.getSerializable(applicationContext, str, str);
            if (serializable != null) {
                sdkChannelInfo = (SdkChannelInfo) serializable;
            }
        }
        if (sdkChannelInfo == null) {
            return true;
        }
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("imageUrl", sdkChannelInfo.getAvatarUrl());
        jSONObject2.put("gender", sdkChannelInfo.getGender());
        jSONObject2.put("nickName", sdkChannelInfo.getThirdName());
        jSONObject2.put("width", sdkChannelInfo.getAvatarWidth());
        jSONObject2.put("height", sdkChannelInfo.getAvatarHeight());
        // putOpt skips null values, but jSONObject2 is never null here, so "ext" is always added
        // on this path.
        jSONObject.putOpt("ext", jSONObject2);
        return false;
    }

    /**
     * Turns agreement markup into plain text by parsing it as HTML and keeping only the
     * characters. A null parse result becomes "" and is logged.
     */
    private String getHtmlString(String str) {
        Spanned fromHtml = Html.fromHtml(str);
        if (fromHtml == null) {
            SdkLogger.errorJoined(TAG, "read agreement info error!");
            return "";
        }
        return fromHtml.toString();
    }

    /**
     * Treats the login extra string as JSON and reads its "areaId". When that is non-empty and
     * SdkManager allows it, the double-service screen is shown again. An empty string skips the
     * check. Malformed JSON or any other exception is logged and swallowed so that login still
     * proceeds.
     */
    private void ifShowServiceAgain(Activity activity, String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                String stringSafe = JsonUtils.getStringSafe(new JSONObject(str), "areaId");
                if (!TextUtils.isEmpty(stringSafe) && SdkManager.getInstance().canShowDoubleService(activity, stringSafe)) {
                    SdkManager.getInstance().showDoubleServiceAgain(activity, stringSafe);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "login Exception");
        }
    }

    /**
     * Publishes the logged-in user's channel, subChannel and region through ChannelHolder. Does
     * nothing while mUserInfo is null.
     */
    private void setUserInfo() {
        LoginState loginState = this.mUserInfo;
        if (loginState != null) {
            ChannelHolder.setChannel(loginState.channel);
            ChannelHolder.setSubChannel(this.mUserInfo.subChannel);
            ChannelHolder.setRegion(this.mUserInfo.region);
        }
    }

    /**
     * Like the other Object[] methods below, it treats the first element as the Context. A null
     * array only logs, while an empty array would throw ArrayIndexOutOfBoundsException.
     */
    public void attentionFbFanPage(Object[] objArr, GenericCallBack genericCallBack, String str) {
        if (objArr == null) {
            SdkLogger.errorJoined(TAG, "attentionFbFanPage ", "The context can't be null!");
        } else {
            OtherManager.getInstance().openFanPage((Context) objArr[0], genericCallBack);
        }
    }

    @Override
    public void bindAccount(Activity activity, String str) {
        LoginManager.getInstance().openChooseBind(activity, str);
    }

    /**
     * Goes by the code: it calls LoginManager.logoutAccount with the context and callback.
     */
    public void checkTokenValid(Object[] objArr, GenericCallBack genericCallBack, String str) {
        if (objArr == null) {
            SdkLogger.errorJoined(TAG, "checkTokenValid ", "The context can't be null!");
        } else {
            LoginManager.getInstance().logoutAccount((Context) objArr[0], genericCallBack);
        }
    }

    @Override
    public void deleteAccount(Activity activity, String str, GenericCallBack genericCallBack) {
        LoginManager.getInstance().deleteAccount(activity, str, genericCallBack);
    }

    /**
     * Tells the stored exit callback that this channel has no exit dialog of its own. Nothing
     * happens if no callback was registered.
     */
    @Override
    public void exit(Activity activity, String str) {
        ExitCallBackWrapper exitCallback = this.mExitCallback;
        if (exitCallback != null) {
            exitCallback.onNoChannelExiter();
        }
    }

    /**
     * Same as the overload above, but reports to the callback passed in instead of the stored one.
     */
    @Override
    @Deprecated
    public void exit(Activity activity, ExitCallBack exitCallBack, String str) {
        if (exitCallBack != null) {
            exitCallBack.onNoChannelExiter();
        }
    }

    /**
     * obj must be an Activity, otherwise the cast throws ClassCastException.
     */
    public void getAnnoSetting(Object obj, GenericCallBack genericCallBack, String str) {
        FeedbackManager.getInstance().fetchNotice((Activity) obj, genericCallBack, str);
    }

    /**
     * str is passed on to queryCbtActivity, and the result arrives through genericCallBack.
     */
    public void getCbtActivityInfo(Object obj, GenericCallBack genericCallBack, String str) {
        if (obj == null) {
            SdkLogger.errorJoined(TAG, "Activity can not be null.");
        } else {
            new CommonService().queryCbtActivity((Context) obj, str, genericCallBack);
        }
    }

    @Override
    public String getChannelName() {
        // Reads the "ChannelName" config entry and falls back to AppConstants.defaultChannelName.
        return CALVERO.getInstance().getConfigValue("ChannelName", AppConstants.defaultChannelName);
    }

    /**
     * Shares its pattern with the other three agreement getters. With a cached AgreementInfo in
     * preferences (appParamsName / agreementInfoKey), it answers at once with 200 and the plain
     * text. Otherwise it requests the agreement and answers 200 with the text, or 300 with "" when
     * the request yields null. A null callback gets no answer, but the request is still made.
     */
    public void getCommodityTradingInfo(@NonNull Object obj, GenericCallBack genericCallBack, String str) {
        Object serializable = PrefsObjectUtils.getSerializable((Context) obj, AppConstants.appParamsName, AppConstants.agreementInfoKey);
        if (serializable == null) {
            SdkLogger.errorJoined(TAG, "read agreement info is null!");
            // No cached agreement yet: request it and answer once it arrives
            SdkManager.getInstance().requestAgreement((Context) obj, (i, agreementInfo) -> {
                if (genericCallBack != null) {
                    if (agreementInfo != null) {
                        genericCallBack.onGenericCallBack(200, str, getHtmlString(agreementInfo.getCommodityTradingText()));
                    } else {
                        genericCallBack.onGenericCallBack(300, str, "");
                    }
                }
            });
        } else if (genericCallBack != null) {
            genericCallBack.onGenericCallBack(200, str, getHtmlString(((AgreementInfo) serializable).getCommodityTradingText()));
        }
    }

    /**
     * Runs through the "facebook" channel's open call "getFacebookFriendInfo". If that channel is
     * not registered, the callback is never invoked.
     */
    public void getFriendInfo(String str, GenericCallBack genericCallBack, String str2) {
        SdkLogger.infoJoined(TAG, "getFriendInfo...");
        SdkChannel channel = ChannelUtils.getChannel("facebook");
        if (channel != null) {
            channel.handleOpenCall("getFacebookFriendInfo", str, genericCallBack, str2);
        }
    }

    /**
     * Same cache-or-request flow as getCommodityTradingInfo, returning the agreement summary text.
     */
    public void getFundSettlementInfo(@NonNull Object obj, GenericCallBack genericCallBack, String str) {
        Object serializable = PrefsObjectUtils.getSerializable((Context) obj, AppConstants.appParamsName, AppConstants.agreementInfoKey);
        if (serializable == null) {
            SdkLogger.errorJoined(TAG, "read agreement info is null!");
            SdkManager.getInstance().requestAgreement((Context) obj, (i, agreementInfo) -> {
                if (genericCallBack != null) {
                    if (agreementInfo != null) {
                        genericCallBack.onGenericCallBack(200, str, getHtmlString(agreementInfo.getSummary()));
                    } else {
                        genericCallBack.onGenericCallBack(300, str, "");
                    }
                }
            });
        } else if (genericCallBack != null) {
            genericCallBack.onGenericCallBack(200, str, getHtmlString(((AgreementInfo) serializable).getSummary()));
        }
    }

    public void getNewMessageNum(Object obj, GenericCallBack genericCallBack, String str) {
        OtherManager.getInstance().queryNewMessageCount((Activity) obj, genericCallBack, str);
    }

    /**
     * Same flow, returning the privacy text. Here the cache hit is also logged, and the request
     * branch returns early instead of using else.
     */
    public void getPrivacyInfo(@NonNull Object obj, GenericCallBack genericCallBack, String str) {
        Object serializable = PrefsObjectUtils.getSerializable((Context) obj, AppConstants.appParamsName, AppConstants.agreementInfoKey);
        if (serializable == null) {
            SdkLogger.errorJoined(TAG, "read agreement info is null!");
            SdkManager.getInstance().requestAgreement((Context) obj, (i, agreementInfo) -> {
                if (genericCallBack != null) {
                    if (agreementInfo != null) {
                        genericCallBack.onGenericCallBack(200, str, getHtmlString(agreementInfo.getPrivacyText()));
                    } else {
                        genericCallBack.onGenericCallBack(300, str, "");
                    }
                }
            });
            return;
        }
        SdkLogger.infoJoined(TAG, "getPrivacyInfo：has agreement.");
        if (genericCallBack != null) {
            genericCallBack.onGenericCallBack(200, str, getHtmlString(((AgreementInfo) serializable).getPrivacyText()));
        }
    }

    /**
     * Forwards to the "facebook" channel's "fbSocialInfo" open call. Nothing answers if that
     * channel is absent.
     */
    public void getSocialInfo(String str, GenericCallBack genericCallBack, String str2) {
        SdkLogger.infoJoined(TAG, "getSocialInfo...");
        SdkChannel channel = ChannelUtils.getChannel("facebook");
        if (channel != null) {
            channel.handleOpenCall("fbSocialInfo", str, genericCallBack, str2);
        }
    }

    /**
     * Same cache-or-request flow, returning the protocol (use regulations) text.
     */
    public void getUseRegulationsInfo(@NonNull Object obj, GenericCallBack genericCallBack, String str) {
        Object serializable = PrefsObjectUtils.getSerializable((Context) obj, AppConstants.appParamsName, AppConstants.agreementInfoKey);
        if (serializable == null) {
            SdkLogger.errorJoined(TAG, "read agreement info is null!");
            SdkManager.getInstance().requestAgreement((Context) obj, (i, agreementInfo) -> {
                if (genericCallBack != null) {
                    if (agreementInfo != null) {
                        genericCallBack.onGenericCallBack(200, str, getHtmlString(agreementInfo.getProtocolText()));
                    } else {
                        genericCallBack.onGenericCallBack(300, str, "");
                    }
                }
            });
        } else if (genericCallBack != null) {
            genericCallBack.onGenericCallBack(200, str, getHtmlString(((AgreementInfo) serializable).getProtocolText()));
        }
    }

    /**
     * Asks OtherManager whether str is in its server list, using mActivity as the context.
     */
    public boolean isCanShowScoreTask(String str) {
        return OtherManager.getInstance().isServerInList(this.mActivity, str);
    }

    @Override
    public boolean isMethodSupported(String str) {
        return "showBindTipsView".equals(str) || "getNewMessageNum".equals(str) || "getAnnoSetting".equals(str) || "shareLinkToApps".equals(str) || "shareImageToApps".equals(str) || "openFAQWeb".equals(str) || "showScoreDialog".equals(str) || "showExistDialog".equals(str) || "getSocialInfo".equals(str) || "getFriendInfo".equals(str) || "attentionFbFanPage".equals(str) || "isCanShowScoreTask".equals(str) || "openStoreScore".equals(str) || "notifyInitFinish".equals(str) || "checkTokenValid".equals(str) || "logoutWithTokenValid".equals(str) || "openFAQWebSubmit".equals(str) || "upgradeAccount".equals(str) || "getUseRegulationsInfo".equals(str) || "getPrivacyInfo".equals(str) || "getFundSettlementInfo".equals(str) || "getCommodityTradingInfo".equals(str) || "getCbtActivityInfo".equals(str) || "launchBarcodeScanner".equals(str);
    }

    /**
     * The scan result reaches genericCallBack through qrManager.
     */
    public void launchBarcodeScanner(Object[] objArr, GenericCallBack genericCallBack, String str) {
        if (objArr == null) {
            SdkLogger.errorJoined(TAG, "The context can not be null!");
        } else {
            this.qrManager.startScan((Activity) objArr[0], genericCallBack);
        }
    }

    /**
     * Any repeat of the service screen is decided before the platform login starts, from the same
     * extra string.
     */
    @Override
    public void login(@NonNull Activity activity, @Nullable String str) {
        ifShowServiceAgain(activity, str);
        SdkLogger.infoJoined(TAG, "L|", getChannelName());
        LoginManager.getInstance().startPlatformLogin(activity, str);
    }

    /**
     * Signs out in FunChannelIml and reopens login with flag false. switchAccount passes true
     * instead.
     */
    @Override
    public void logout(Activity activity, String str) {
        FunChannelIml.logout(activity);
        LoginManager.getInstance().startLogin(activity, false);
    }

    /**
     * Clears the stored user and finishes login with state 3. That is the code the listener
     * registered in onCreate maps to onLogoutFinish(200, "").
     */
    @Override
    public void logoutAnyway(Activity activity, String str) {
        FunChannelIml.logout(activity);
        LoginManager.getInstance().clearUserInfo();
        LoginManager.getInstance().finishLogin(activity, 3, null);
    }

    /**
     * Only clears LoginManager's user, turns off auto-login and sets the logout flag in
     * preferences. mUserInfo and ChannelHolder are left as they are.
     */
    public void logoutWithTokenValid() {
        LoginManager.getInstance().userInfo = null;
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
    }

    /**
     * Every result goes to both FunChannelIml and qrManager, whatever the requestCode.
     */
    @Override
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        SdkLogger.infoJoined(TAG, getChannelName() + " onActivityResult: requestCode:" + i + "  resultCode :" + i2);
        FunChannelIml.onActivityResult(activity, i, i2, intent);
        this.qrManager.onActivityResult(activity, i, i2, intent);
    }

    /**
     * Hands the base context to SdkManager early, before onApplicationCreate calls fetchAll.
     */
    @Override
    public void onApplicationAttachBaseContext(Context context) {
        super.onApplicationAttachBaseContext(context);
        SdkManager.getInstance().setAppContext(context);
    }

    @Override
    public void onApplicationCreate(Context context) {
        super.onApplicationCreate(context);
        FunChannelIml.onApplicationCreate(context);
        SdkManager.getInstance().fetchAll(context);
        DeviceUtils.initAdId(context);
    }

    /**
     * The order is: store the activity, push it on ActivityStack, init SdkManager, init
     * FunChannelIml, register the listener, report init success. An exception at any step becomes
     * onInitFail(1000). If mUserCallBack is null, the success call throws, the catch logs it, and
     * its null check skips onInitFail.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity);
        this.mActivity = activity;
        ActivityStack.getInstance().addActivity(activity);
        try {
            SdkManager.getInstance().init(activity);
            FunChannelIml.onCreate(activity, bundle);
            LoginManager.getInstance().setLoginStateListener(new LoginManager.LoginStateListener() {
                // Maps LoginManager states to user callbacks: 3 means logout finished, 1200 means
                // cancelled, and 200 and 4 mean success. Any other state fails with 1100 and the
                // state as text. For example, state 500 gives onLoginFail(1100, "Login failed",
                // "500").
                public void onLoginStateChanged(int i, LoginState loginState) {
                    try {
                        if (i == 3) {
                            ChannelImpl.this.mUserCallBack.onLogoutFinish(200, "");
                            return;
                        }
                        if (i == 1200) {
                            ChannelImpl.this.mUserCallBack.onLoginCancel(1200, "");
                        } else if (i == 200) {
                            // Stored before setUserInfo runs, because setUserInfo reads the field
                            // rather than the parameter.
                            ChannelImpl.this.mUserInfo = loginState;
                            ChannelImpl.this.setUserInfo();
                            SdkLogger.infoJoined(ChannelImpl.TAG, "uinfo.name:", loginState.getShowName(), loginState.getUid());
                            // Only the token's presence is logged, never its value.
                            SdkLogger.debugJoined(ChannelImpl.TAG, "uinfo", TextUtils.isEmpty(loginState.getToken()) ? "no token" : "token present");
                            ChannelImpl.this.mUserCallBack.onLoginSuccess(200, AuthService.encodeBase64(ChannelImpl.this.buildJson(loginState)));
                        } else if (i == 4) {
                            // State 4 is reported as success with code 4, but unlike 200 it leaves
                            // mUserInfo and ChannelHolder unchanged.
                            ChannelImpl.this.mUserCallBack.onLoginSuccess(4, AuthService.encodeBase64(ChannelImpl.this.buildJson(loginState)));
                        } else {
                            ChannelImpl.this.mUserCallBack.onLoginFail(1100, "Login failed", String.valueOf(i));
                        }
                    } catch (Exception e) {
                        SdkLogger.errorWithThrowable("Login failed", e);
                        if (ChannelImpl.this.mUserCallBack != null) {
                            ChannelImpl.this.mUserCallBack.onLoginFail(1100, "Login failed", String.valueOf(i));
                        }
                    }
                }
            });
            this.mUserCallBack.onInitSuccess(200, "Success.", null);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable("Init failed", e);
            if (this.mUserCallBack != null) {
                this.mUserCallBack.onInitFail(1000, "Init failed", null);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Tears down the superclass first, then SdkManager and FunChannelIml for this activity.
        super.onDestroy(activity);
        SdkManager.getInstance().destroy(activity);
        FunChannelIml.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        FunChannelIml.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int i, String[] strArr, int[] iArr) {
        // Every permission result goes to all three handlers regardless of the request code.
        SdkManager.getInstance().onPermissionResult(activity, i, strArr, iArr);
        FunChannelIml.onRequestPermissionsResult(activity, i, strArr, iArr);
        this.qrManager.onRequestPermissionsResult(activity, i, strArr, iArr);
    }

    @Override
    public void onResume(Activity activity) {
        // SdkManager resumes before the superclass and FunChannelIml, the reverse of the order
        // used by onStart and onPause.
        SdkManager.getInstance().onResume(activity);
        super.onResume(activity);
        FunChannelIml.onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        // Only FunChannelIml receives the state; the superclass is not called here.
        FunChannelIml.onSaveInstanceState(activity, bundle);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        FunChannelIml.onStart(activity);
        // Each time the activity starts, message and store-score timeouts are checked after the
        // superclass and FunChannelIml.
        OtherManager.getInstance().checkMessageTimeout(activity);
        OtherManager.getInstance().checkStoreScoreTimeout(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        FunChannelIml.onStop(activity);
    }

    public void openFAQWeb(Object[] objArr, GenericCallBack genericCallBack, String str) {
        if (objArr == null) {
            SdkLogger.error("The context can't be null");
        } else {
            // str is passed to the web page opener; the callback is not used.
            WebManager.getInstance().openBaseWeb((Activity) objArr[0], str);
        }
    }

    public void openFAQWebSubmit(Object[] objArr, GenericCallBack genericCallBack, String str) {
        if (objArr == null) {
            SdkLogger.error("The context can't be null");
            return;
        }
        // Opens the FAQ submit page with isPortrait=1 appended, plus customer-service parameters
        // built from "yes" and str.
        CALVERO.getInstance().openPlatWebActivity((Activity) objArr[0], ApiUrls.FAQ_SUBMIT_URL + "?isPortrait=1", CustomerServiceUtil.buildCenterParams("yes", str));
    }

    public void openStoreScore(Object[] objArr, GenericCallBack genericCallBack, String str) {
        if (objArr == null) {
            SdkLogger.errorJoined(TAG, "openStoreScore ", "The context can't be null!");
        } else {
            // Store-score results are reported through genericCallBack by OtherManager.
            OtherManager.getInstance().openStoreScore((Context) objArr[0], genericCallBack);
        }
    }

    @Override
    public void openUserCenter(Activity activity, String str) {
        WebManager.getInstance().openCenterWeb(activity, str);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // mUserInfo is set only by a state-200 login. Without it, this only logs and payCallBack
        // is never invoked.
        if (this.mUserInfo != null) {
            SdkLogger.infoJoined(TAG, "create order finished, prepare overseas pay method");
            SdkLogger.infoJoined(TAG, "Created SDK order successfully, start to channel pay.");
            try {
                // The manager's integer result code is routed to handlePayResult together with the
                // original PayInfo.
                PayManager.getInstance().startPayWithLoginCheck(activity, payInfo, i -> handlePayResult(payCallBack, payInfo, i));
            } catch (Exception e) {
                SdkLogger.errorWithThrowable("error in pay", e);
                // A synchronous exception is reported as failure code 2000 with "-1" as the
                // channel code and the exception message appended.
                payCallBack.onPayFail(payInfo, new PayResult(2000, "Pay failed", payInfo.getGameTradeNo(), "", "-1", "pay failed " + e.getMessage()));
            }
        } else {
            SdkLogger.errorJoined(TAG, "请检查是否登录");
        }
    }

    /**
     * Code 200 is a success. Any other code fails with that code both as the number and as text.
     * For example, 1300 gives PayResult(1300, "Pay failed", tradeNo, "", "1300", "Pay Failed!").
     */
    private static void handlePayResult(PayCallBack payCallBack, PayInfo payInfo, int i) {
        if (i == 200) {
            payCallBack.onPaySuccess(payInfo, new PayResult(200, "Pay Successed!", payInfo.getGameTradeNo()));
        } else {
            payCallBack.onPayFail(payInfo, new PayResult(i, "Pay failed", payInfo.getGameTradeNo(), "", String.valueOf(i), "Pay Failed!"));
        }
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> list, String str, String str2, SkuDetailCallback skuDetailCallback) {
        SdkLogger.infoJoined(TAG, "querySkuDetails...");
        // The product list, both strings and the callback go unchanged to PayManager.
        PayManager.getInstance().querySkuDetails(activity, list, str, str2, skuDetailCallback);
    }

    @Override
    public void releaseResource(Activity activity, String str) {
        // Performs the same SdkManager and FunChannelIml teardown as onDestroy, after the
        // superclass release.
        super.releaseResource(activity, str);
        SdkManager.getInstance().destroy(activity);
        FunChannelIml.onDestroy(activity);
    }

    @Override
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // Returns true even for a null ShareInfo, so callers cannot tell from the return value
        // whether the share started.
        if (shareInfo == null) {
            SdkLogger.error("Shareinfo can not be null!");
            return true;
        }
        FunChannelIml.share(activity, shareInfo, shareCallBack);
        return true;
    }

    public void shareImageToApps(ShareInfo shareInfo, GenericCallBack genericCallBack, String str) {
        final GenericCallBack genericCallBack2 = genericCallBack;
        final String str2 = str;
        if (shareInfo != null) {
            // Uses mActivity, not a caller-supplied activity. A null shareInfo means no share and
            // no callback.
            new ShareManager().shareImage(this.mActivity, shareInfo, new ShareCallBack() {
                @Override
                public void onShareCancel(Object obj) {
                    // A cancel is handed to ShareHelper together with this callback object. Fail
                    // maps to 1600 and success to 200, both echoing str2.
                    ShareHelper.share(this, obj);
                }

                @Override
                public void onShareFail(Object obj) {
                    if (genericCallBack2 != null) {
                        genericCallBack2.onGenericCallBack(1600, str2, obj);
                    }
                }

                @Override
                public void onShareSuccess(Object obj) {
                    if (genericCallBack2 != null) {
                        genericCallBack2.onGenericCallBack(200, str2, obj);
                    }
                }
            });
        }
    }

    /**
     * Same flow as shareImageToApps but for links. The ShareManager is created even when shareInfo
     * is null.
     */
    public void shareLinkToApps(ShareInfo shareInfo, GenericCallBack genericCallBack, String str) {
        SdkLogger.infoJoined(TAG, "plugin shareLinkToApps...");
        ShareManager shareManager = new ShareManager();
        final GenericCallBack genericCallBack2 = genericCallBack;
        final String str2 = str;
        if (shareInfo != null) {
            // Cancel goes to ShareHelper, failure to code 1600 and success to 200, each passing
            // the share result object.
            shareManager.shareLink(this.mActivity, shareInfo, new ShareCallBack() {
                @Override
                public void onShareCancel(Object obj) {
                    ShareHelper.share(this, obj);
                }

                @Override
                public void onShareFail(Object obj) {
                    if (genericCallBack2 != null) {
                        genericCallBack2.onGenericCallBack(1600, str2, obj);
                    }
                }

                @Override
                public void onShareSuccess(Object obj) {
                    if (genericCallBack2 != null) {
                        genericCallBack2.onGenericCallBack(200, str2, obj);
                    }
                }
            });
        }
    }

    @Override
    public void showAchievement(ShowAchivementCallback showAchivementCallback, String str) {
        // The base implementation runs first. The "googlegame" channel is then asked to show
        // achievements only if it is registered.
        super.showAchievement(showAchivementCallback, str);
        SdkChannel channel = ChannelUtils.getChannel("googlegame");
        if (channel != null) {
            channel.showAchievement(showAchivementCallback, str);
        }
    }

    public void showBindTipsView() {
        // Uses mActivity, so this needs onCreate to have run.
        LoginManager.getInstance().showBindTips(this.mActivity);
    }

    @Override
    public void showDoubleService(Activity activity, String str) {
        SdkLogger.infoJoined(TAG, "start showDoubleService...");
        SdkLogger.debugJoined(TAG, "showDoubleService zoneId:", str);
        // An empty or null zone id is replaced by AppConstants.allTag before SdkManager shows the
        // screen.
        if (TextUtils.isEmpty(str)) {
            str = AppConstants.allTag;
        }
        SdkManager.getInstance().showDoubleService(activity, str);
    }

    public void showExistDialog(Object[] objArr) {
        if (objArr == null) {
            SdkLogger.error("The context can't be null");
        } else {
            // The first element must be an Activity, because the exit dialog needs one.
            UiUtil.showExitDialog((Activity) objArr[0]);
        }
    }

    public void showScoreDialog(Object[] objArr, GenericCallBack genericCallBack, String str) {
        if (objArr == null) {
            SdkLogger.error("The context can't be null");
        } else {
            // str and the callback are handed to FeedbackManager with the first element as the
            // Context.
            FeedbackManager.getInstance().showScoreDialog((Context) objArr[0], genericCallBack, str);
        }
    }

    @Override
    public void switchAccount(Activity activity, String str) {
        // Reopens login with flag true, unlike logout's false.
        LoginManager.getInstance().startLogin(activity, true);
    }

    @Override
    public void updateAchievement(AchivementInfo achivementInfo, UpdateAchivementCallback updateAchivementCallback) {
        // The base update runs first, then the "googlegame" channel's update if that channel is
        // registered.
        super.updateAchievement(achivementInfo, updateAchivementCallback);
        SdkChannel channel = ChannelUtils.getChannel("googlegame");
        if (channel != null) {
            channel.updateAchievement(achivementInfo, updateAchivementCallback);
        }
    }

    /**
     * obj must be an Activity. A null only logs, and nothing reports back.
     */
    public void upgradeAccount(Object obj) {
        SdkLogger.infoJoined(TAG, "update account.");
        if (obj == null) {
            SdkLogger.errorJoined(TAG, "The Context can't be null!");
        } else {
            LoginManager.getInstance().upgradeAccount((Activity) obj);
        }
    }
}

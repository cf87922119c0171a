/*
 * Binds a third-party account to the current user in three stages. A loginX method first installs
 * a user callback on every non-website channel and then starts that channel's own login. When the
 * channel reports its info, the callback routes it by type to the matching bindX method. That
 * method sends the third-party credentials through the model and, on success, calls
 * requestLoginWithChannelInfo for a channel login through AuthService. A successful login removes
 * the stored account for the current token, passes the result to handleLoginResult and tells the
 * view the bind succeeded. Failures at each stage go through onBindFailed.
 */
package app.login.presenter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.SdkLogger;

import java.util.HashMap;

import org.json.JSONObject;

import contract.BaseLoginContract;
import contract.ThirdPartyLoginContract;
import info.ArticleInfo;
import app.login.ThirdPartyLoginModel;
import parse.RequestParams;
import platform.AppConstants;
import app.sdkconfig.ChannelUtils;
import app.service.AuthCallback;
import app.service.AuthService;
import app.service.BaseAuthService;
import ui.ToastUtil;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;

/**
 * 第三方帐号绑定
 */
public class BindPresenter
        extends CommonLoginPresenter<ThirdPartyLoginContract.View, ThirdPartyLoginContract.Model>
        implements ThirdPartyLoginContract.Presenter
{
    public static final String LOG_TAG = "[BindPresenter]";
    /**
     * Activity given at construction. It serves as the context for every network callback, channel
     * login and toast, and getActivity returns it to the anonymous callbacks.
     */
    public Activity activity21;
    public BindPresenter(Activity activity, boolean isLoading) {
        super(activity, isLoading);
        activity21 = activity;

    }

    /**
     * Sends the Google game credentials to the server in the order thirdUserId, thirdToken,
     * thirdName. Unlike the Twitter and Facebook paths, its success does not hide loading; the
     * indicator stays up until the channel login succeeds or fails.
     */
    @Override
    public void bindGoogleGame(final SdkChannelInfo channelInfo) {
        ThirdPartyLoginModel googleModel = getBindModel(channelInfo);
        // A null model means channelInfo or the presenter's model was missing. getBindModel has
        // already logged it, so the method stops without telling the view.
        if (googleModel == null) {
            return;
        }
        String uId = channelInfo.getThirdName();
        String token = channelInfo.getThirdToken();
        String uName = channelInfo.getThirdUserId();
        getView().showLoading();
        googleModel.loginWithThirdToken(uName, token, uId, new BaseCallback(activity21) {
            @Override
            public void onSuccess(JSONObject response) {
                requestLoginWithChannelInfo(channelInfo, AppConstants.googleLoginType);
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                super.onFail(statusCode, errorMsg);
                onBindFailed(statusCode);
            }
        });
    }


    @Override
    public ThirdPartyLoginModel createModel() {
        return new ThirdPartyLoginModel();
    }


    /**
     * Registration must come before the channel login, because the channel reports its result only
     * through the user callback that registerCallbacks installs.
     */
    @Override
    public void loginFacebook() {
        registerCallbacks(AppConstants.facebookLoginType);
        SdkChannel sdkChannel = ChannelUtils.getChannel("facebook");
        if (sdkChannel != null) {
            sdkChannel.login(activity21, "false");
        } else {
            onChannelUnavailable();
        }
    }

    @Override
    public void bindTwitter(final SdkChannelInfo channelInfo) {
        ThirdPartyLoginModel twitterModel = getBindModel(channelInfo);
        if (twitterModel == null) {
            return;
        }
        String uId = channelInfo.getThirdName();
        String uName = channelInfo.getThirdUserId();
        getView().showLoading();
        // Twitter sends only the third name and user id, not the token.
        twitterModel.loginWithTwitter(uId, uName, new BaseCallback(activity21) {

            @Override
            public void onSuccess(JSONObject response) {
                // Loading is hidden before the channel login, which does not show it again.
                getViewTwitter(BindPresenter.this).hideLoading();
                requestLoginWithChannelInfo(channelInfo, AppConstants.twitterLoginType);
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                super.onFail(statusCode, errorMsg);
                onBindFailed(statusCode);
            }
        });
    }


    @Override
    public void loginGoogleGame() {
        registerCallbacks(AppConstants.googleLoginType);
        final SdkChannel sdkChannel = ChannelUtils
                .getChannel("googlegame");
        if (sdkChannel != null) {
            sdkChannel.login(activity21, "false");
        } else {
            onChannelUnavailable();
        }
    }

    /**
     * Does the final channel login. It sets the shared login type on BaseAuthService before
     * sending the request, and passes the third secret in an extra params map.
     */
    @Override
    public void requestLoginWithChannelInfo(SdkChannelInfo sdkChannelInfo, final int type) {
        try {
            final AuthService loginService = new AuthService();
            BaseAuthService.setLoginType(type);
            String channelTag = "";
            final HashMap<String, Object> params = new HashMap<>();
            RequestParams.put(params, "thirdSecret",
                    sdkChannelInfo.getThirdSecret());

            String cid = sdkChannelInfo.getThirdToken();
            String cToken = sdkChannelInfo.getThirdName();
            String cName = sdkChannelInfo.getThirdUserId();
            // Argument order is cid, cName, cToken, which carry thirdToken, thirdUserId and
            // thirdName in that order.
            loginService.requestChannelLogin(activity21, cid, cName, cToken,
                    channelTag, params, new AuthCallback() {

                        @Override
                        public void onSuccess(ArticleInfo userInfo, JSONObject response) {
                            // Exceptions in these steps are caught and only logged, so
                            // onBindSuccess is skipped and the view is not told of a failure.
                            try {
                                SdkLogger.errorJoined(LOG_TAG,"req|rca|sccu");
                                getViewBind(BindPresenter.this).hideLoading();

                                // The token is read from LoginManager's current user at this
                                // point, before handleLoginResult runs.
                                DBHelper.getInstance(getActivity(BindPresenter.this))
                                        .getAccountDao().removeAccount(LoginManager.getInstance().userInfo.getToken());
                                handleLoginResult(userInfo, type);
                                getViewBindDone(BindPresenter.this).onBindSuccess();
                            } catch (Exception e) {
                                SdkLogger.errorJoined(LOG_TAG,"rca=",e.toString());
                            }
                        }

                        @Override
                        public void onFailed(int statusCode, String errorMsg) {
                            // onBindFailed hides the loading shown by the bind step and reports
                            // the status code.
                            onBindFailed(statusCode);
                        }

                    });
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are logged here and do not
            // reach onBindFailed.
            SdkLogger.errorJoined(LOG_TAG, "req|ca",e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void loginTwitter() {
        registerCallbacks(AppConstants.twitterLoginType);
        SdkChannel sdkChannel = ChannelUtils.getChannel("twitter");
        if (sdkChannel != null) {
            sdkChannel.login(activity21, "false");
        } else {
            onChannelUnavailable();
        }
    }

    @Override
    public void bindFacebook(final SdkChannelInfo channelInfo) {
        ThirdPartyLoginModel facebookModel = getBindModel(channelInfo);
        if (facebookModel == null) {
            return;
        }
        String uId = channelInfo.getThirdName();
        String token = channelInfo.getThirdToken();
        getView().showLoading();
        facebookModel.loginWithFacebook(token, uId, new BaseCallback(activity21) {
            @Override
            public void onSuccess(JSONObject response) {
                getViewFacebook(BindPresenter.this).hideLoading();
                requestLoginWithChannelInfo(channelInfo, AppConstants.facebookLoginType);
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                super.onFail(statusCode, errorMsg);
                onBindFailed(statusCode);
            }
        });
    }

    /**
     * Routes channel info to the bind method for its type, for example twitterLoginType to
     * bindTwitter. Any other type binds nothing but is still logged.
     */
    public final void dispatchBind(SdkChannelInfo channelInfo, final int type) {
        if (type == AppConstants.facebookLoginType) {
            bindFacebook(channelInfo);
        } else if (type == AppConstants.googleLoginType) {
            bindGoogleGame(channelInfo);
        } else if (type == AppConstants.twitterLoginType) {
            bindTwitter(channelInfo);
        }
        SdkLogger.infoJoined(LOG_TAG,"bind login type = " + type);
    }


    /**
     * Returns the presenter's model cast to ThirdPartyLoginModel. It returns null after logging
     * when channelInfo or the model is null, and callers treat null as a signal to stop.
     */
    @Nullable
    public final ThirdPartyLoginModel getBindModel(SdkChannelInfo channelInfo) {
        if (channelInfo == null) {
            SdkLogger.errorJoined(LOG_TAG,"channelInfo!");
            return null;
        }
        if (getModel() == null) {
            SdkLogger.errorJoined(LOG_TAG,"getModel() is null!");
            return null;
        }
        ThirdPartyLoginModel bindModel = (ThirdPartyLoginModel) getModel();
        return bindModel == null ? createModel() : bindModel;
    }

    /**
     * Sets the logout flag and disables auto-login before touching the view, so both flags are
     * stored even if the view calls throw. Exceptions from the view are caught and logged.
     */
    public final void onBindFailed(int code) {
        SdkLogger.errorJoined(LOG_TAG, "bind|fail" + code);
        try {
            Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
            Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
            getView().hideLoading();
            ((ThirdPartyLoginContract.View) getView()).showBindError(code);
        } catch (Exception e) {
            SdkLogger.errorJoined(LOG_TAG, "bind|fail|e",e.toString());
        }
    }

    /**
     * Installs a new user callback on every channel except the website channel, replacing the
     * callback each one had. The captured type decides which bind method onLoginChannelInfo calls
     * later, so the callback must be registered again for each login. An exception stops the loop
     * and is logged, which leaves later channels with their old callbacks.
     */
    public final void registerCallbacks(final int type) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (AppConstants.WEBSITE_CHANNEL.equals(channel.getChannelName())) {
                    continue;
                }
                channel.setUserCallBack(new UserCallBackWrapper() {

                    @Override
                    public void onLoginCancel(int resCode, String msg) {
                        SdkLogger.warnJoined(LOG_TAG,"onLoginCancel:" + resCode);
                        // A cancel only disables auto-login and leaves the logout flag as it was.
                        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
                    }

                    @Override
                    public void onLoginFail(int resCode, String msg, String subCode) {
                        SdkLogger.errorJoined(LOG_TAG,"setFunChannelLoginCallback onLoginFail:"
                                + resCode, " msg:" + msg);
                        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
                        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
                        // Code 300 shows a fixed login-failed text from resources. Any other code
                        // is turned into text by ErrorMessageResolver.
                        if (resCode == 300) {
                            ToastUtil.showToastText(getActivity(BindPresenter.this),
                                    RUtil.getString(getActivity(BindPresenter.this), "string_error_login_failed_tips_toast"));
                        } else {
                            ToastUtil.showToastText(getActivity(BindPresenter.this),
                                    ErrorMessageResolver.resolve(getActivity(BindPresenter.this), resCode));
                        }
                    }

                    @Override
                    public void onLoginChannelInfo(int resCode, String msg) {
                        SdkLogger.infoJoined(LOG_TAG," onLoginChannelInfo: " + resCode);
                        // The channel info carries third-party tokens and secrets, so it is not logged
                        SdkLogger.debugJoined(LOG_TAG,"onLoginChannelInfo: "+"code = " + resCode);
                        // The parsed info is passed on unchecked. If parsing yields null, the bind
                        // method's getBindModel logs it and stops.
                        final SdkChannelInfo channelInfo = SdkChannelInfo.parseJson(msg);
                        dispatchLoginCallback(BindPresenter.this,channelInfo,type);
                    }
                });
            }
        } catch (Exception e) {
            SdkLogger.warnJoined(LOG_TAG,"fun|c|e:",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * These static helpers let the anonymous callbacks reach the activity, or the view cast to the
     * contract type each call needs.
     */
    private static Activity getActivity(BindPresenter bindPresenter) {
        return bindPresenter.activity21;
    }

    private static void dispatchLoginCallback(BindPresenter bindPresenter, SdkChannelInfo channelInfo, int type) {
        bindPresenter.dispatchBind(channelInfo,type);
    }

    private static BaseLoginContract.View getViewFacebook(BindPresenter bindPresenter) {
        return (BaseLoginContract.View) bindPresenter.getView();
    }

    private static BaseLoginContract.View getViewTwitter(BindPresenter bindPresenter) {
        return (BaseLoginContract.View) bindPresenter.getView();
    }

    private static BaseLoginContract.View getViewBind(BindPresenter bindPresenter) {
        return (BaseLoginContract.View) bindPresenter.getView();
    }

    private static ThirdPartyLoginContract.View getViewBindDone(BindPresenter bindPresenter) {
        return (ThirdPartyLoginContract.View) bindPresenter.getView();
    }
}

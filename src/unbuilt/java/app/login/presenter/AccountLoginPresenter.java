/*
 * Runs an account login in two network steps. First the id and channel are sent through
 * AccountLoginModel and the response is parsed into a token and a message. Then that token fetches
 * user info through OtherLoginModel, and the result goes to the caller's callback. Each step shows
 * a progress dialog at its start and dismisses it in both outcomes. Every failure, including a
 * response that cannot be parsed, reaches LoginManager's onLoginFailed with its status code.
 */
package app.login.presenter;

import android.app.Activity;

import com.calvero.client.website.user.LoginManager;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.SdkLogger;

import org.json.JSONObject;

import callback.LoginResultCallback;
import app.ui.ProgressDialogHelper;
import app.login.AccountLoginModel;
import app.login.OtherLoginModel;
import platform.AppConstants;
import app.state.LoginState;
import app.state.ReportState;
import app.sdk2.JsonParser;

public class AccountLoginPresenter
{
    public static final String LOG_TAG = "[AccountLoginPresenter] ";

    /**
     * Only starts the chain; the caller hears of success only through the callback passed to
     * fetchUserInfo.
     */
    public void login(final Activity activity, final String id, final String channel, final LoginResultCallback login) {
        ProgressDialogHelper.showProgressSafely(activity);
        createModel().loginWithEmail(id, channel, new BaseCallback(activity) {

            @Override
            public void onSuccess(JSONObject response) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                ReportState reportState = JsonParser.parseAccessToken(response);
                // A null parse result is reported as code -1000 through the onFail override
                // below, so onLoginFailed is notified.
                if (reportState== null)
                {
                    onFail(-1000, "Client Error!");
                    return;
                }
                // The parsed message becomes the type argument, which fetchUserInfo later stores
                // as the login state's channel.
                fetchUserInfo(activity, reportState.getToken(), reportState.getMessage(), login);
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                ProgressDialogHelper.dismissProgressSafely(activity);
                super.onFail(statusCode, errorMsg);
                LoginManager.getInstance().onLoginFailed(activity,statusCode);
            }
        });
    }

    public final void fetchUserInfo(final Activity activity, final String userId,
                                    final String type, final LoginResultCallback callBack) {
        ProgressDialogHelper.showProgressSafely(activity);
        // Always requests with the account login type, whatever channel the first step used.
        new OtherLoginModel().getAuthInfo(AppConstants.accountLoginType, userId, type,
                new BaseCallback(activity) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        ProgressDialogHelper.dismissProgressSafely(activity);
                        LoginState loginState = JsonParser.parseUserInfo(response);
                        if (loginState == null)
                        {
                            // Same as the first step: this goes to the onFail override, so it is
                            // logged and onLoginFailed is called.
                            onFail(-1000, "Client Error!");
                            return;
                        }
                        // With a null callback the parsed state is dropped and nothing is
                        // reported.
                        if (null != callBack) {
                            loginState.setChannel(type);
                            callBack.onResult(loginState.getLevel(), loginState);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String errorMsg) {
                        ProgressDialogHelper.dismissProgressSafely(activity);
                        super.onFail(statusCode, errorMsg);
                        SdkLogger.errorJoined(LOG_TAG, "getUserInfo error code" + statusCode);
                        LoginManager.getInstance().onLoginFailed(activity,statusCode);
                    }
                });
    }

    /**
     * Builds a new model on every login call; a subclass can override this to supply another
     * model.
     */
    public AccountLoginModel createModel() {
        return new AccountLoginModel();
    }
}

/*
 * Logs in with an email and password against a given path. The model's loginWithEmailToPath
 * request runs first. On success, the stored account for the current token is removed and
 * accountLogin continues with the password and path. Loading is shown before the request and
 * hidden in both outcomes, and a failure shows the login error with its status code.
 */
package app.login.presenter;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.okhttp.BaseCallback;

import org.json.JSONObject;

import contract.BaseLoginContract;
import contract.CredentialLoginContract;
import app.login.EmailLoginModel;
import app.login.OtherLoginModel;

public class CredentialLoginPresenter
        extends CommonLoginPresenter<CredentialLoginContract.View, CredentialLoginContract.Model>
        implements CredentialLoginContract.Presenter {

    public CredentialLoginPresenter(Activity activity, boolean isLoading) {
        super(activity, isLoading);
    }

    /**
     * login casts getModel() to EmailLoginModel, so an override must return that type or a
     * subclass of it.
     */
    @Override
    public OtherLoginModel createModel() {
        return new EmailLoginModel();
    }

    @Override
    public void login(final String email, final String password, final String path) {
        getView().showLoading();
        ((EmailLoginModel) getModel()).loginWithEmailToPath(email, password, path, new BaseCallback(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                getViewFor(CredentialLoginPresenter.this).hideLoading();

                // Runs before accountLogin, so the removed account is the one stored under the
                // token LoginManager holds at this moment.
                DBHelper.getInstance(getContextOf(CredentialLoginPresenter.this))
                        .getAccountDao().removeAccount(LoginManager.getInstance().userInfo.getToken());

                // Only the password and path go on to accountLogin; the email is not passed.
                accountLogin(password, path);
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                super.onFail(statusCode, errorMsg);
                getViewForRetry(CredentialLoginPresenter.this).hideLoading();
                getViewForFail(CredentialLoginPresenter.this).showLoginError(statusCode);
            }
        });
    }

    /**
     * Static helpers used from the anonymous callback to reach the context, or the view cast to
     * the needed contract type.
     */
    private static BaseLoginContract.View getViewFor(CredentialLoginPresenter presenter) {
        return (BaseLoginContract.View) presenter.getView();
    }

    private static Context getContextOf(CredentialLoginPresenter presenter) {
        return presenter.getContext();
    }

    private static BaseLoginContract.View getViewForRetry(CredentialLoginPresenter presenter) {
        return (BaseLoginContract.View) presenter.getView();
    }

    private static CredentialLoginContract.View getViewForFail(CredentialLoginPresenter presenter) {
        return (CredentialLoginContract.View) presenter.getView();
    }
}

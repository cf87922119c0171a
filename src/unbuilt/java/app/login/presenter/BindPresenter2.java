/*
 * Registers an account from an email and a password, and reports a successful result to the view
 * as an account-type login. It builds on CommonLoginPresenter with keepOpen fixed to false. It
 * casts the model to EmailRegisterModel, which createModel returns. Failures are shown as a toast
 * of the resolved error message instead of going to the view.
 */
package app.login.presenter;

import android.app.Activity;

import com.calvero.common.okhttp.BaseCallback;

import app.login.EmailRegisterModel;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.JsonParser;
import app.state.ReportState;
import platform.AppConstants;
import ui.ToastUtil;

import org.json.JSONObject;

import contract.CommonLoginContract;
import contract.EmailRegisterContract;

public class BindPresenter2 extends CommonLoginPresenter<CommonLoginContract.View,EmailRegisterContract.Model>implements EmailRegisterContract.Presenter {
    /**
     * This field hides the activity field of CommonLoginPresenter. The constructor sets both to
     * the same Activity, so the two stay equal unless one of them is reassigned.
     */
    public Activity activity;

    public BindPresenter2(Activity activity) {
        super(activity, false);
        this.activity = activity;
    }

    @Override
    public void resetPassword(String email, String password) {
        try {
            getView().showLoading();
            ((EmailRegisterModel) getModel()).registerWithEmail(email, password, new BaseCallback(getContext()) {
                @Override
                public void onFail(int returnCode, String desc) {
                    // Any exception thrown while hiding loading or showing the toast is dropped,
                    // so a failure report can never throw out of the callback.
                    try {
                        getView().hideLoading();
                        super.onFail(returnCode, desc);
                        ToastUtil.showToastText(activity, ErrorMessageResolver.getErrorMessage(activity, returnCode));
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onSuccess(JSONObject jObject) {
                    getView().hideLoading();
                    ReportState tokenInfo = JsonParser.parseAccessToken(jObject);
                    if (tokenInfo == null) {
                        // This calls the overridden onFail above, not the base one. A response
                        // that does not parse to a token therefore hides loading again and toasts
                        // the message resolved for -1000.
                        onFail(-1000, "Client Error!");
                        return;
                    }
                    getView().onLoginSuccess(tokenInfo, AppConstants.accountLoginType);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here. They are printed, and
            // no callback reaches the view.
            e.printStackTrace();
        }
    }

    @Override
    public EmailRegisterModel createModel() {
        return new EmailRegisterModel();
    }
}

/*
 * Logs in to an inherited account with an email and a password, and hands the parsed token to the
 * view. It reuses CommonLoginPresenter's state, passing keepOpen through from its caller. It casts
 * the model to InheritLoginModel, which createModel returns. Failures go to the view's
 * inherit-specific failure callback with the server code.
 */
package app.login.presenter;

import android.app.Activity;

import com.calvero.common.okhttp.BaseCallback;

import app.login.InheritLoginModel;
import app.sdk2.JsonParser;
import app.state.ReportState;
import contract.InheritLoginContract;

import org.json.JSONObject;

public class EmailBindPresenter extends CommonLoginPresenter<InheritLoginContract.View, InheritLoginContract.Model> implements InheritLoginContract.Presenter {

    public EmailBindPresenter(Activity activity, boolean keepOpen) {
        super(activity,keepOpen);
    }

    @Override
    public void bindAccount(String email, String password) {
        getView().showLoading();
        ((InheritLoginModel) getModel()).loginInherit(email,password, new BaseCallback(getContext()) {
            @Override
            public void onFail(int returnCode, String desc) {
                // Unlike the other presenters, this one runs the base failure handling before
                // hiding loading.
                super.onFail(returnCode, desc);
                getView().hideLoading();
                ((InheritLoginContract.View) getView()).onInheritLoginFailed(returnCode);
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                getView().hideLoading();
                ReportState tokenInfo = JsonParser.parseAccessToken(jObject);
                if (tokenInfo == null) {
                    // This goes through the overridden onFail, so a response that does not parse
                    // reaches onInheritLoginFailed(-1000).
                    onFail(-1000, "Client Error!");
                    return;
                }
                // The login type reported to the view is taken from the parsed token's retry
                // count, not from a fixed constant.
                getView().onLoginSuccess(tokenInfo, tokenInfo.getRetryCount());
            }
        });
    }

    @Override
    public InheritLoginModel createModel() {
        return new InheritLoginModel();
    }
}

/*
 * Logs in with a verification code, a phone number and a caller-chosen login type, and hands the
 * parsed token to the view. It builds on CommonLoginPresenter with keepOpen fixed to false. It
 * casts the model to QuickLoginModel, which createModel returns. Server failures reach the view
 * with the code and login type, so the attempt can be repeated.
 */
package app.login.presenter;

import android.app.Activity;

import com.calvero.common.okhttp.BaseCallback;

import app.login.QuickLoginModel;
import app.sdk2.JsonParser;
import app.state.ReportState;

import org.json.JSONObject;

import contract.QuickLoginContract;

public class ThirdPartyPresenter extends CommonLoginPresenter<QuickLoginContract.View, QuickLoginContract.Model> implements QuickLoginContract.Presenter {

    public ThirdPartyPresenter(Activity activity) {
        super(activity,false);
    }

    @Override
    public void loginWithCode(final String code, String phoneNum, final int loginType) {
        getView().showLoading();
        ((QuickLoginModel) getModel()).loginQuick(code,phoneNum, loginType, new BaseCallback(getView().getContext()) {

            @Override
            public void onSuccess(JSONObject jObject) {
                getView().hideLoading();
                ReportState tokenInfo = JsonParser.parseAccessToken(jObject);
                if (tokenInfo == null) {
                    // super.onFail skips the overridden onFail below. A response that does not
                    // parse therefore never reaches onQuickLoginFailed; only the base handling
                    // runs.
                    super.onFail(-1000, "Client Error!");
                    return;
                }
                getView().onLoginSuccess(tokenInfo, loginType);

            }

            @Override
            public void onFail(int returnCode, String desc) {
                getView().hideLoading();
                super.onFail(returnCode, desc);
                ((QuickLoginContract.View) getView()).onQuickLoginFailed(returnCode,code, loginType);
            }
        });
    }



    @Override
    public QuickLoginModel createModel() {
        return new QuickLoginModel();
    }
}

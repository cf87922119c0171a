/*
 * Verifies an email code and sends email codes for the forgotten-password flow, reporting each
 * result to the view. Each request shows loading, calls the model with a BaseCallback, then hides
 * loading before any view callback. On failure the base callback runs first and the view gets the
 * numeric code. On success the view gets either the verified uid or the address the code was sent
 * to.
 */
package app.login.presenter;

import android.text.TextUtils;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.JsonUtils;

import app.login.ForgetPasswordModel;
import contract.ForgetPasswordContract;
import mvp.BasePresenter;

import org.json.JSONObject;

public class AccountPresenter extends BasePresenter<ForgetPasswordContract.View, ForgetPasswordModel> implements ForgetPasswordContract.Presenter {

    @Override
    public void loginWithAccount(final String email, String emailCode) {
        getView().showLoading();
        getModel().checkEmailCode(email,emailCode, new BaseCallback(getContext()) {
            @Override
            public void onFail(int returnCode, String desc) {
                getView().hideLoading();
                super.onFail(returnCode, desc);
                getView().onRequestFailed(returnCode);
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                getView().hideLoading();
               String  uid = JsonUtils.getStringSafe(jObject, "uid");
                // TextUtils.isEmpty covers both a missing key and an empty value. For example,
                // {"uid":""} is reported as onRequestFailed(-1000), and onEmailCodeVerified is not
                // called.
                if (TextUtils.isEmpty(uid)) {
                    getView().onRequestFailed(-1000);
                    return;
                }
                getView().onEmailCodeVerified(uid);
            }
        });
    }

    @Override
    public void sendEmailCode(final String email) {
        getView().showLoading();
        getModel().sendEmailCode(email,new BaseCallback(getContext()) {
            @Override
            public void onFail(int returnCode, String desc) {
                getView().hideLoading();
                super.onFail(returnCode, desc);
                getView().onRequestFailed(returnCode);
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                getView().hideLoading();
               String sendEmail = JsonUtils.getStringSafe(jObject, "sendEmail");
                if (TextUtils.isEmpty(sendEmail)) {
                    sendEmail = email;
               }
               getView().onEmailCodeSent(sendEmail);


            }
        });
    }

    @Override
    public ForgetPasswordModel createModel() {
        return new ForgetPasswordModel();
    }
}

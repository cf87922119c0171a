/*
 * Submits a captcha code and a new password to reset a password. The result is reported to the
 * view as success or failure with a code. Loading is hidden before either view callback, and the
 * base failure handling runs first. The success body is not read.
 */
package app.login.presenter;

import com.calvero.common.okhttp.BaseCallback;

import org.json.JSONObject;

import app.login.ResetPasswordModel;
import mvp.BasePresenter;

import contract.ResetPasswordContract;

public class VerifyCodePresenter extends BasePresenter<ResetPasswordContract.View, ResetPasswordModel> implements ResetPasswordContract.Presenter {

    @Override
    public void submitVerifyCode(String captchaCode, String newPassword) {
        getView().showLoading();
        getModel().resetPassword(captchaCode,newPassword, new BaseCallback(getContext()) {
            @Override
            public void onFail(int returnCode, String desc) {
                getView().hideLoading();
                super.onFail(returnCode, desc);
                getView().onResetFailed(returnCode);
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                getView().hideLoading();
                getView().onResetSuccess();
            }
        });
    }

    @Override
    public ResetPasswordModel createModel() {
        return new ResetPasswordModel();
    }
}

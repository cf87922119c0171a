/*
 * Holds the two requests of the password-recovery flow, which extend BaseModel directly.
 * sendEmailCode asks for a code to be sent to an email address, and checkEmailCode submits that
 * code for checking. Both add verify params and post a gzip-packed map.
 */
package app.login;

import app.contract.ForgetPasswordContract;
import app.params.UniversalRequestParams;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码&找回密码model
 */

public class ForgetPasswordModel extends BaseModel implements ForgetPasswordContract.Model {

    public static final String logTag = "[ForgetPasswordModel]";

    /**
     * 发送邮箱验证码
     */
    @Override
    public void sendEmailCode(final String email, final BaseCallback callback) {
        // The send request carries the email, uid, language and verify params.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        UniversalRequestParams.addUid(params);
        params.put("language", LanguageUtil.getSupportedLanguage(ApkUtils.getApplication().getApplicationContext()));
        UniversalRequestParams.addVerifyParams(params);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/email/sendCode", params, callback);
    }

    /**
     * 检验邮箱验证码
     */
    @Override
    public void checkEmailCode(final String email, final String code, final BaseCallback callback) {
        // The check request carries only the email, the code and the verify params, with no uid or
        // language. The caller must pass the same email that sendEmailCode used.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        UniversalRequestParams.addVerifyParams(params);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/email/checkCode", params, callback);
    }

}

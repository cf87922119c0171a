/*
 * Registers an account by email. It sends the email, password, supported language, device params
 * and uid, gzip-packed, as a POST to the email register endpoint.
 */
package app.login;

import app.contract.EmailRegisterContract;
import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱注册
 */
public class EmailRegisterModel extends OtherLoginModel implements EmailRegisterContract.Model {
    @Override
    public void registerWithEmail(final String email,  final String pw, final BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", pw);
        // The method gets no Context, so the language is read through ApkUtils' application
        // context.
        params.put("language", LanguageUtil.getSupportedLanguage(ApkUtils.getApplication().getApplicationContext()));

        RequestParams.addDeviceParams(params);

        UniversalRequestParams.addUid(params);

        UniversalRequestParams.gzip(params);

        postSafeApi("uout/auth/email/register", params, callback);

    }

}

/*
 * Handles email login to an endpoint the caller chooses. Unlike AccountLoginModel, it also adds
 * RequestParams.addLoginParams, and it posts the gzip-packed map to the given path.
 */
package app.login;

import app.contract.EmailLoginContract;
import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱登录
 */
public class EmailLoginModel extends OtherLoginModel implements EmailLoginContract.Model {
    @Override
    public void loginWithEmailToPath(String path, final String email, final String pw, final BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", pw);
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);
        RequestParams.addLoginParams(params);
        UniversalRequestParams.gzip(params);
        // The path is used as given, with no prefix added, so the caller supplies the full
        // endpoint.
        postSafeApi(path, params, callback);
    }
}

/*
 * Logs in quickly with a refresh code. It sends the refresh code, the caller's uid, the auth type,
 * device params and the addUid value, gzip-packed, as a POST to the quick login endpoint.
 */
package app.login;

import app.contract.QuickLoginContract;
import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 快速登录
 */
public class QuickLoginModel extends OtherLoginModel implements QuickLoginContract.Model {


    @Override
    public void loginQuick(String uid, String refreshCode, int authType,  BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        UniversalRequestParams.putParam(params, "refreshCode", refreshCode);
        UniversalRequestParams.putParam(params, "uid", uid);
        // authType travels as a decimal string, for example 2 becomes "2".
        UniversalRequestParams.putParam(params, "authType", String.valueOf(authType));
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/quick/login", params, callback);
    }

}

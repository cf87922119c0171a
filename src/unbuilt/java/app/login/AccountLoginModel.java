/*
 * Handles email login for the account-login contract. It sends the email, password, device params
 * and uid, gzip-packed, as a POST to the email login endpoint. Its steps match the inherited
 * OtherLoginModel.loginWithEmail exactly.
 */
package app.login;

import app.contract.AccountLoginContract;
import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginModel extends OtherLoginModel implements AccountLoginContract.Model {
    public static final String logTag2 = "[AccountLoginModel]";

    @Override
    public void loginWithEmail(final String email, final String pw, final BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", pw);
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/email/login", params, callback);
    }


}

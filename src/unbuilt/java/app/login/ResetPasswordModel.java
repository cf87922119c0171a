/*
 * Resets a password. It extends BaseModel directly and posts a gzip-packed map with account info,
 * the new password and device params to the reset endpoint, without calling addUid.
 */
package app.login;

import app.contract.ResetPasswordContract;
import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码model
 */

public class ResetPasswordModel extends BaseModel implements ResetPasswordContract.Model {


    @Override
    public void resetPassword(final String uid, final String newPw, final BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();

        // The first account-info slot is left empty and the second gets the caller's uid.
        UniversalRequestParams.addAccountInfo(params, "", uid);

        params.put("newPw", newPw);
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/resetPw", params, callback);
    }

}

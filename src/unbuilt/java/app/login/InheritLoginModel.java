/*
 * Logs in with an inherit account. It sends device params, the uid from addUid, and the caller's
 * password and uid set through putParam, gzip-packed, as a POST to the inherit login endpoint.
 */
package app.login;

import app.contract.InheritLoginContract;
import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 传承登录
 *
 */
public class InheritLoginModel extends OtherLoginModel implements InheritLoginContract.Model {




    @Override
    public void loginInherit(String uid,String password, BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);
        UniversalRequestParams.putParam(params, "password", password);
        UniversalRequestParams.putParam(params, "uid", uid);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/inherit/login", params, callback);
    }
}

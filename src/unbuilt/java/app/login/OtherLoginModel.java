/*
 * Base request model for login. AccountLoginModel, EmailLoginModel, EmailRegisterModel,
 * InheritLoginModel, QuickLoginModel and ThirdPartyLoginModel extend it and inherit these calls.
 * It covers email login, relate-type lookup, auth info lookup and device login. Each call fills a
 * fresh map and gzips it last: lookups use gzipQuery with sendSafeApi, and logins use gzip with
 * postSafeApi.
 */
package app.login;

import app.contract.OtherLoginContract;
import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录第三方渠道模块
 *
 */
public class OtherLoginModel extends BaseModel implements OtherLoginContract.Model {
    public static final String logTag = "[OtherLoginModel]";

    @Override
    public void loginWithEmail(String email, String pw, BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", pw);
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/email/login", params, callback);
    }

    @Override
    public void getRelateType(String deviceId, BaseCallback callback) {

    	// The relate-type lookup carries only the given deviceId and the uid.
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", deviceId);
        UniversalRequestParams.addUid(params);
        UniversalRequestParams.gzipQuery(params);
        sendSafeApi("uout/info/relateType", params, callback);

    }

    @Override
    public void getAuthInfo(int type, String uid, String orderId, BaseCallback callback) {

    	Map<String, Object> params = new HashMap<String, Object>();
        // The int type is sent as its decimal string, for example 3 becomes "3".
        UniversalRequestParams.putParam(params, "authType", String.valueOf(type));
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);

        // orderId and uid fill the two account-info slots that AccountInfoModel fills with channel
        // and region.
        UniversalRequestParams.addAccountInfo(params, orderId, uid);
        UniversalRequestParams.gzipQuery(params);
        sendSafeApi("uout/info/get", params, callback);
    }

    /**
     * Device login carries only device params and the uid, with no user credentials.
     */
    @Override
    public void loginAsDevice( BaseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/auth/device", params, callback);
    }
}

package app.login;

import app.contract.ThirdPartyLoginContract;
import app.params.UniversalRequestParams;
import app.sdk2.ApiUrls;
import app.sdk2.RequestParams;

import com.calvero.common.okhttp.BaseCallback;

import java.util.HashMap;
import java.util.Map;

import platform.AppConstants;

/**
 * 第三方登录
 */
public class ThirdPartyLoginModel extends OtherLoginModel implements ThirdPartyLoginContract.Model {
    /**
     * Facebook login. The endpoint path and functionId both use AppConstants.facebookLoginType, so
     * the path suffix and the functionId always name the same type.
     */
    @Override
    public void loginWithFacebook(String facebookId, String nickName, BaseCallback callback) {

        // This depends on addUid(null) returning a map that the later calls fill.
        Map<String, Object> params = UniversalRequestParams.addUid(null);
        UniversalRequestParams.putParam(params, "facebookId", facebookId);
        UniversalRequestParams.putParam(params, "nickName", nickName);
        UniversalRequestParams.putParam(params, "functionId", String.valueOf(AppConstants.facebookLoginType));
        RequestParams.addDeviceParams(params);
        RequestParams.addLoginParams(params);
        UniversalRequestParams.gzip(params);
        postSafeApi(ApiUrls.RELATE_BIND_PATH + AppConstants.facebookLoginType, params, callback);
    }

    @Override
    public void loginWithTwitter(String nickName, String twitterUserName, BaseCallback callback) {

        // Twitter login, built the same way as the Facebook request.
        Map<String, Object> params = UniversalRequestParams.addUid(null);
        RequestParams.addDeviceParams(params);
        RequestParams.addLoginParams(params);
        // The twitterUserName argument is sent under the "twitterId" key.
        UniversalRequestParams.putParam(params, "twitterId", twitterUserName);
        UniversalRequestParams.putParam(params, "nickName", nickName);
        UniversalRequestParams.putParam(params, "functionId", String.valueOf(AppConstants.twitterLoginType));
        UniversalRequestParams.gzip(params);
        postSafeApi(ApiUrls.RELATE_BIND_PATH + AppConstants.twitterLoginType, params, callback);

    }

    /**
     * Token login for a third-party account. Its map starts as a plain HashMap, and addUid is
     * added after the caller's fields.
     */
    @Override
    public void loginWithThirdToken(String thirdUid, String access_token, String nickName,
            BaseCallback callback) {

        Map<String, Object> params = new HashMap<>();
        UniversalRequestParams.putParam(params, "thirdUid", thirdUid);
        UniversalRequestParams.putParam(params, "thirdToken", access_token);
        UniversalRequestParams.putParam(params, "nickName", nickName);
        // The functionId and the path suffix always use googleLoginType, whatever account the
        // token belongs to.
        UniversalRequestParams.putParam(params, "functionId", String.valueOf(AppConstants.googleLoginType));
        RequestParams.addDeviceParams(params);
        UniversalRequestParams.addUid(params);
        RequestParams.addLoginParams(params);
        UniversalRequestParams.gzip(params);
        postSafeApi(ApiUrls.RELATE_BIND_PATH + AppConstants.googleLoginType, params, callback);
    }


}

/*
 * Fills request parameter maps with session and device values. Both methods create a HashMap when
 * given null, add entries in place and return the same map, so they can be chained on one map.
 */
package app.sdk2;

import app.state.ReportState;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;

import parse.ParamsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数.
 */

public class RequestParams {

    /**
     * 添加session信息参数.
     *
     * @param params
     * @return
     */
    public static Map<String, Object> addLoginParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap();
        }
        // Set by JsonParser.parseAccessToken; while it is null, no token parameters are added and
        // the map comes back unchanged.
        ReportState sessionInfo = LoginManager.getInstance().sessionInfo;
        if (sessionInfo != null) {
            String message = sessionInfo.getMessage();
            String token = sessionInfo.getToken();
            ParamsHelper.putTokenParams(params, message, token);
        }
        return params;
    }

    /**
     * Adds the guest device ID, app parameters and advertising ID, in that order.
     */
    public static Map<String, Object> addDeviceParams(Map<String, Object> paramMap) {
        if (paramMap == null) {
            paramMap = new HashMap();
        }

        // 获取设备号
        String deviceToken = LoginManager.getInstance().getGuestDeviceId();
        ParamsHelper.putValue(paramMap, "deviceId", deviceToken);

        //api信息
        ParamsHelper.putAppParams(paramMap);

        //获取广告ID
        String adid = DeviceUtils.getAdId(ApkUtils.getApplication().getApplicationContext());
        ParamsHelper.putValue(paramMap, "adid", adid);
        return paramMap;
    }
}

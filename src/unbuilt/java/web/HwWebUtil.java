/*
 * Builds the JSON string of custom parameters handed to the web pages. Any supplied JSON is parsed
 * and then extended with the app id, channel id, time zone name, the center flag and showHeader
 * "1". Parse or put failures are logged and turned into an empty string.
 */
package web;

import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.SdkLogger;

import org.json.JSONObject;

/**
 * Utility class that handles WebView related utils.
 */

public class HwWebUtil {
    public static final String TAG = "[HwWebUtil]";

    public static String buildCenterCustomParams(String isCenter, String customParams) {
        try {
            JSONObject o = null;
            // An empty or null input starts a fresh object instead of parsing.
            if (TextUtils.isEmpty(customParams)) {
                o = new JSONObject();
            } else {
                o = new JSONObject(customParams);
            }
            //添加网页需要的参数
            o.put("appId", PlatInfo.getAppId());
            o.put("appChannel",PlatInfo.getChannelId());
            o.put("displayName",DeviceUtils.getTimeZoneName());
            // Later puts replace any key of the same name already present in customParams.
            o.put("isCenter", isCenter);
            o.put("showHeader", "1");
            return  o.toString();
        }
        catch (Exception ex) {
            SdkLogger.errorJoined(TAG, "getCenterCustomParams error!", ex.getLocalizedMessage());
            ex.printStackTrace();
        }
        // Reached only after an exception, so callers get "" rather than null.
        return "";
    }
}

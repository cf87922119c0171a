/*
 * Builds the customer-service center URLs and the JSON parameter string handed to that center
 * page. The base URL is chosen once, from the SDK environment, when the class is first loaded, and
 * the FAQ and email-submit URLs are built from it.
 */
package app.web;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.SdkLogger;

import org.json.JSONObject;

public class CustomerServiceUtil {
    public static final String TAG = "[CSUtil]";
    /**
     * Runs during class initialization, before the two lines below that read it, so CALVERO's
     * instance must already be usable the first time this class is touched, and a later
     * environment change does not alter these URLs.
     */
    public static final String baseUrl = resolveBaseUrl();
    public static final String faqUrl = baseUrl + "/faq";
    public static final String emailSubmitUrl = baseUrl + "/faq/emailSubmit";

    public static String getFaqUrl(boolean useFaq) {
        return useFaq ? faqUrl : emailSubmitUrl;
    }

    /**
     * Parses params as a JSON object, or starts an empty one if it is null or empty, then sets the
     * app, channel, display and header keys, overwriting any with the same names. For example,
     * params {"a":1} with isCenter "1" keeps "a" and adds isCenter "1" and showHeader "1". Invalid
     * JSON or any other exception is logged and yields an empty string.
     */
    public static String buildCenterParams(String isCenter, String params) {
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(params)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(params);
            }
            jsonObject.put("appId", PlatInfo.getAppId());
            jsonObject.put("appChannel", PlatInfo.getChannelId());
            jsonObject.put("displayName", DeviceUtils.getDisplayName());

            jsonObject.put("isCenter", isCenter);
            jsonObject.put("showHeader", "1");

            return jsonObject.toString();
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getCenterCustomParams error!", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Environment 2 selects the dev host, 1 the QA host, and any other value the production host.
     */
    public static String resolveBaseUrl() {
        int env = CALVERO.getInstance().getEnv();
        if (env == 2) {
            return "https://center-dev.service.example";
        } else if (env == 1) {
            return "https://center-qa.service.example";
        }
        return "https://center.service.example";
    }
}

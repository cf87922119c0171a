/*
 * Looks up per-key settings in maps that may carry a wildcard entry under AppConstants.allTag,
 * reads the saved SwitchInfo from preferences, and turns a trade-result JSON object into a
 * NoticeInfo. Each map getter tries the exact key first, then the allTag entry, then the caller's
 * default. A null or empty map, or an empty or absent key with no allTag entry, yields the
 * default.
 */
package parse;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.PrefsObjectUtils;

import info.NoticeInfo;
import platform.AppConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfigUtil {

    /**
     * An exact key holding null gives defaultValue, and a null allTag value also keeps
     * defaultValue. The allTag entry is consulted only when the key is empty or absent. Example:
     * map {allTag: true}, key "x" and default false return true.
     */
    public static boolean getBoolean(Map<String, Boolean> configMap, String configKey, boolean defaultValue) {
        if (null != configMap && configMap.size() > 0) {
            if (!TextUtils.isEmpty(configKey) && configMap.containsKey(configKey)) {
                Boolean value = configMap.get(configKey);
                return value != null ? value : defaultValue;
            } else {
                if (configMap.containsKey(AppConstants.allTag)) {
                    Boolean allValue = configMap.get(AppConstants.allTag);
                    if (allValue != null) {
                        defaultValue = allValue;
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Falls back to a freshly built SwitchInfo when nothing is stored or the stored object is
     * null, so the returned value is never null.
     */
    public static SwitchInfo getSwitchInfo(Context context) {
        SwitchInfo defaultSwitchInfo = new SwitchInfo();
        SwitchInfo value = (SwitchInfo) PrefsObjectUtils.getSerializable(context.getApplicationContext(), AppConstants.switchInfoKey, AppConstants.sdkConfigParamsKey);
        return value != null ? value : defaultSwitchInfo;
    }

    /**
     * Unlike getBoolean, a matched key or allTag entry is returned as stored, so a null list in
     * the map reaches the caller instead of defaultValue.
     */
    public static List<String> getStringList(Map<String, List<String>> configMap, String configKey, List<String> defaultValue) {
        if (null != configMap && configMap.size() > 0) {
            if (!TextUtils.isEmpty(configKey) && configMap.containsKey(configKey)) {
                return configMap.get(configKey);
            } else {
                if (configMap.containsKey(AppConstants.allTag)) {
                    return configMap.get(AppConstants.allTag);
                }
            }
        }
        return defaultValue;
    }

    /**
     * A matched key or allTag entry holding null returns 0L, not defaultValue; defaultValue is
     * used only when neither key is present. Example: {allTag: null} with default 5 returns 0.
     */
    public static long getLong(Map<String, Long> configMap, String configKey, long defaultValue) {
        if (null != configMap && configMap.size() > 0) {
            if (!TextUtils.isEmpty(configKey) && configMap.containsKey(configKey)) {
                Long value = configMap.get(configKey);
                return value != null ? value : 0L;
            } else {
                if (configMap.containsKey(AppConstants.allTag)) {
                    Long allValue = configMap.get(AppConstants.allTag);
                    return allValue != null ? allValue : 0L;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Same lookup order as getStringList; a stored null is returned unchanged.
     */
    public static String getString(Map<String, String> configMap, String configKey, String defaultValue) {
        if (null != configMap && configMap.size() > 0) {
            if (!TextUtils.isEmpty(configKey) && configMap.containsKey(configKey)) {
                return configMap.get(configKey);
            } else {
                if (configMap.containsKey(AppConstants.allTag)) {
                    return configMap.get(AppConstants.allTag);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Status starts at 0 and becomes 2010 if any step throws, so fields copied before the failure
     * stay on the returned object. markSuccess is reached only when all three reads succeed.
     */
    public static NoticeInfo parseTradeResult(JSONObject sdkParams) {
        NoticeInfo info = new NoticeInfo();
        try {
            info.setStatus(0);

            String tradeNo = JsonUtils.getStringSafe(sdkParams, "tradeNo");
            info.setToken(tradeNo);

            String channelTradeNo = JsonUtils.getStringSafe(sdkParams, "channelTradeNo");
            info.setTitle(channelTradeNo);

            String extInfo = JsonUtils.getStringSafe(sdkParams, "extInfo");
            info.setMessage(extInfo);

            LogFileUtils.markSuccess();

        } catch (Exception e) {
            LogUtil.e("parse sdk server ret failed, data = " + sdkParams, e);
            info.setStatus(2010);
        }

        return info;
    }

}
